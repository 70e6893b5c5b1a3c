package algorithm.metrics.criteria;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

/**
 * The Dunn metric, maximizing the minimum inter-cluster distance while 
 * minimizing the maximum intra-cluster distances
 */
public class Dunn<V, E> extends Criteria<V, E> {

	public Dunn() {
	}

	// Whole set of partitions
	public Dunn(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}

	@Override
	public double evaluate() {
		// Null marks that nothing was seen yet, so an empty or all-skipped input returns zero.
		Double maxDiameter = null;
		Double minDistance = null;
		
		for (Graph<V, E> community: communities) {
			// An infinite diameter from a disconnected community drives the score to zero.
			double commDiameter = findDiameter(community, distanceMethod);
			if (maxDiameter == null || commDiameter > maxDiameter) {
				maxDiameter = commDiameter;
			}
			for (Graph<V, E> secondComm: communities) {
				if (secondComm == community) {
					continue;
				}
				// Centroids of both communities
				V firstCentroid = centrality.findCentroid(community);
				V secondCentroid = centrality.findCentroid(secondComm);
				if (firstCentroid == null || secondCentroid == null) {
					continue; // ignore bad case
				}
				Number distance = distanceMethod.getDistance(firstCentroid, secondCentroid);
				if (distance == null) {
					continue; // ignore bad case
				}
				// Smallest centroid-to-centroid distance over both orderings of each pair.
				if (minDistance == null || distance.doubleValue() < minDistance) {
					minDistance = distance.doubleValue();
				}
			}
		}
		
		if (minDistance == null || maxDiameter == null) {
			return 0;
		} else {
			return (minDistance / maxDiameter);
		}
	}
	
	/**
	 * Returns the maximum distance among any vertex pair belonging to the same cluster
	 */
	public double findDiameter(Graph<V, E> community, Distance<V> distanceMethod) {
		Double maxDistance = null;
		for(V vertex1: community.getVertices()){
			for(V vertex2: community.getVertices()){
				Number distance = distanceMethod.getDistance(vertex1, vertex2);
				// Any unreachable pair ends the scan at once.
				if (distance == null) {
					// infinite distance and therefore bad classification
					return Double.POSITIVE_INFINITY;
				}
				if(maxDistance == null || distance.doubleValue() > maxDistance) {
					maxDistance = distance.doubleValue();
				}
			}
		}
		
		// Empty or single-point communities report 1.0 so the Dunn ratio never divides by zero.
		if(maxDistance == null || maxDistance == 0) 
			return 1.0;
		
		return maxDistance;
	}
	
	@Override
	public String toString() {
		return "Dunn";
	}

}
