package algorithm.metrics.centrality;

import measure.graph.centrality.GraphVertexScorer;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.algorithms.shortestpath.UnweightedShortestPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Closeness estimated from a sample of vertices: the mean inverse shortest-path distance from
 * the sampled vertices other than the scored one, unreachable ones counting zero.
 */
public class EstimatedCloseness<V, E> extends GraphVertexScorer<V, E> {

	protected void initializeAllScores() {
		vertexScores = new HashMap<V, Double>();
		Distance<V> distance = weighted() ? new DijkstraDistance<V, E>(graph, weights) : new UnweightedShortestPath<V, E>(graph);
		List<V> vertices = new ArrayList<V>(graph.getVertices());
		// Every step-th vertex in the graph's own order, about sqrt(n) of them, so the same graph
		// always gives the same sample; e.g. 8 vertices sample the 1st, 4th and 7th.
		int step = (int) Math.ceil(Math.sqrt(vertices.size()));

		for (V v : vertices) {
			double sum = 0;
			int count = 0;
			for (int i = 0; i < vertices.size(); i += step) {
				V s = vertices.get(i);
				// The scored vertex is not counted. With 8 vertices, a sampled vertex averages
				// over 2 others and the rest over 3.
				if (s == v)
					continue;
				count++;
				Number d = distance.getDistance(s, v);
				// A null distance means unreachable. It adds nothing to sum but still counts.
				if (d != null)
					sum += 1 / d.doubleValue();
			}
			// count is 0 only for a one-vertex graph.
			vertexScores.put(v, count == 0 ? 0 : sum / count);
		}
	}

	public String toString() {
		return "EstimatedCloseness";
	}
}
