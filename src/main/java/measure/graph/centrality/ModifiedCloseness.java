/*
 * Computes a closeness score for each vertex from weighted or hop-count shortest paths, caching
 * all scores on the first getVertexScore call.
 */
package measure.graph.centrality;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.algorithms.shortestpath.UnweightedShortestPath;

import java.util.HashMap;
import java.util.Map;

//Closeness variant: mean of the inverse shortest-path distances to the other vertices
public class ModifiedCloseness<V, E> extends GraphVertexScorer<V, E> {

	protected void initializeAllScores() {
		vertexScores = new HashMap<V, Double>();
		Distance<V> distance = weighted() ? new DijkstraDistance<V, E>(graph, weights) : new UnweightedShortestPath<V, E>(graph);

		for (V v : graph.getVertices()) {
			Map<V,Number> v_distances = new HashMap<V, Number>(distance.getDistanceMap(v));
			
			// Removing the source keeps its zero distance from adding an infinite term.
			v_distances.remove(v);
			
			Double score=0.;
			for (Number d : v_distances.values())
				score = score +  1/d.doubleValue();
			// Dividing by the full vertex count minus one makes unreachable vertices count as
			// zero, so four vertices with reached distances 1 and 2 give (1+0.5)/3 = 0.5.
			score = score *(1.0/ (graph.getVertexCount()-1));
			vertexScores.put(v, score);
		}
	}

	public Double getVertexScore(V v) {
		if (vertexScores == null)
			initializeAllScores();
		return vertexScores.get(v);
	}

	public String toString() {
		return "Closeness";
	}
}
