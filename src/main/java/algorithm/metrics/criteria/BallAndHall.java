/*
 * Averages the unsquared distances from each community's vertices to that community's centroid.
 * Communities without a centroid and unreachable vertices add nothing to the sum.
 */
package algorithm.metrics.criteria;

import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

public class BallAndHall<V, E> extends Criteria<V, E> {

	public BallAndHall() {
		this.type = DIFFERENCE_LIKE;
	};

	public BallAndHall(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}
	
	@Override
	public double evaluate() {
		double wSum = 0;
		
		// iterate over vectors of graph objects
		for (Graph<V, E> community: communities) {
			double wComSum = 0;
			V centroid = centrality.findCentroid(community);
			if (centroid == null) {
				continue;
			}
			// compute inside sum for within
			for (V vertex : community.getVertices()) {
				Number distanceToCent = distanceMethod.getDistance(vertex, centroid);
				if (distanceToCent == null) {
					continue;
				}
				wComSum += distanceToCent.doubleValue();
			}
			wSum += wComSum;
		}
		
		// Divides by the whole graph's vertex count rather than by the number of distances
		// actually summed.
		return wSum / graph.getVertexCount(); 
	}
	
	@Override
	public String toString() {
		return "BallAndHall";
	}

}
