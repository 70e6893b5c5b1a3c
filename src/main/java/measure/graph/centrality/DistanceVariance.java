/*
 * Scores each vertex by the inverse variance of its shortest-path distances to the vertices it
 * reaches. It uses Dijkstra when weights are set and hop counts otherwise. All scores are computed
 * on first lookup and then cached.
 */
package measure.graph.centrality;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.algorithms.shortestpath.UnweightedShortestPath;

import java.util.HashMap;
import java.util.Map;

public class DistanceVariance<V, E> extends GraphVertexScorer<V, E> {

	// score is the inverse of the variance of shortest-path distances to the other vertices
	public void initializeAllScores() {
		vertexScores = new HashMap<V, Double>();
		Distance<V> distance = weighted() ? new DijkstraDistance<V, E>(graph, weights) : new UnweightedShortestPath<V, E>(graph);

		for (V v : graph.getVertices()) {
			Map<V,Number> v_distances = new HashMap<V, Number>(distance.getDistanceMap(v));
			
			// Dropping the source's own zero distance keeps it out of the mean and variance.
			v_distances.remove(v);
			
			Double score=0.;
			Double mean;
			for (Number d : v_distances.values())
				score = score + d.doubleValue();
			mean = score /     v_distances.values().size();
			
			score=0.;
			for (Number d : v_distances.values())
				score = score + (d.doubleValue() - mean)*(d.doubleValue() - mean);
			// For example, distances 1, 2 and 3 give mean 2 and squared deviations summing to 2,
			// so the score is 3/2 = 1.5.
			score = v_distances.size()/score ;

			vertexScores.put(v, score);
		}
	}

	public Double getVertexScore(V v) {
		if (vertexScores == null)
			initializeAllScores();
		return vertexScores.get(v);
	}
	public String toString() {
		return "DistanceVariance";
	}
}
