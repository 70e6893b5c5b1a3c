/*
 * Scores a partition as a between-to-within ratio, using the centroid finder and distance method
 * inherited from Criteria. The numerator adds, for each community, its vertex count times the
 * squared distance from its centroid to the graph centroid. The denominator adds the squared
 * distances from every vertex to its own community centroid.
 */
package algorithm.metrics.criteria;

import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

public class BOverW<V, E> extends Criteria<V, E> {

	public BOverW() {
		this.type = DIFFERENCE_LIKE;
	};

	public BOverW(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}
	
	@Override
	public double evaluate() {
		double wSum = 0;
		double bSum = 0;
		
		V graphCentroid = centrality.findCentroid(graph);
		// Without a graph centroid there is no between term, so the score is 0.
		if (graphCentroid == null) {
			return 0;
		}
		
		// iterate over vectors of graph objects
		for (Graph<V, E> community: communities) {
			double wComSum = 0;
			// A graph means something different than a cluster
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
				// Squaring the distance means distances 1 and 2 add 1+4=5.
				wComSum += distanceToCent.doubleValue() * distanceToCent.doubleValue();
			}
			wSum += wComSum;

			// compute inside summ for between
			Number centToCent = distanceMethod.getDistance(centroid, graphCentroid);
			if(centToCent != null){
				bSum += community.getVertexCount() * centToCent.doubleValue() * centToCent.doubleValue();
			}
		}
		
		// This avoids dividing by zero when every within distance is 0 or skipped.
		if (wSum == 0) {
			return 0;
		} else {
			return bSum/wSum;
		}
	}
	
	@Override
	public String toString() {
		return "BOverW";
	}

}
