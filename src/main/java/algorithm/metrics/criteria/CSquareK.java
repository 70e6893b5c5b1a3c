package algorithm.metrics.criteria;

import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

public class CSquareK<V, E> extends Criteria<V, E> {

	public CSquareK() {
	}

	public CSquareK(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}

	@Override
	public double evaluate() {
		// SST sums the squared distances from the graph centroid to every vertex
		V centroidOfGraph = centrality.findCentroid(graph);
		// Without a graph centroid SST is undefined, so zero is returned.
		if (centroidOfGraph == null) {
			// If the graph doesn't have enough edges for geodesic distance
			// we score zero by default
			// TODO: Punish maximum
			return 0.0;
		}
		
		double SST = 0.0;
		double SSW = 0.0;
		for (Graph<V, E> comm: communities) {
			V centroidOfCluster = centrality.findCentroid(comm);
			for(V vertex: comm.getVertices()) {
				Number distance = distanceMethod.getDistance(centroidOfGraph, vertex); // check from centroid to all other 
				if(distance == null) {
					continue;
				}
				SST += distance.doubleValue() * distance.doubleValue(); // total
				// A vertex still adds to SST when its own community has no centroid.
				if(centroidOfCluster == null) {
					continue;
				}
				// Distance between a vertex and its cluster centroid
				Number centDistance = distanceMethod.getDistance(centroidOfCluster, vertex);
				if(centDistance == null) {
					continue;
				}
				SSW += centDistance.doubleValue() * centDistance.doubleValue(); // within cluster
			}
		}
		double SSB = SST - SSW;
		// Scaled by 1/sqrt(k) for k communities; SST of zero gives NaN, and no communities gives
		// division by zero.
		double value = ((1.0/Math.sqrt(communities.size()))) * Math.sqrt(SSB/SST); // normalized
		
		return value; // no default flipping needed (large is good)
	}

	@Override
	public String toString() {
		return "CSquareK";
	}

}
