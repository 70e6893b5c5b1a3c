/*
 * Fills the score map on the first score request with each vertex's JUNG degree count; any edge
 * weights are ignored.
 */
package algorithm.metrics.centrality;

import measure.graph.centrality.GraphVertexScorer;

import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;

import java.util.HashMap;

/**
 * Degree centrality: the number of edges at a vertex.
 */
public class Degree<V, E> extends GraphVertexScorer<V, E> {

	protected void initializeAllScores() {
		vertexScores = new HashMap<V, Double>();
		DegreeScorer<V> scorer = new DegreeScorer<V>(graph);
		// The integer degree is widened to double to fit the score map.
		for (V v : graph.getVertices())
			vertexScores.put(v, scorer.getVertexScore(v).doubleValue());
	}

	public String toString() {
		return "Degree";
	}
}
