/*
 * Fills the score map on the first score request from JUNG's betweenness scorer, weighted when
 * edge weights are set; toString gives the measure's name.
 */
package algorithm.metrics.centrality;

import measure.graph.centrality.GraphVertexScorer;

import edu.uci.ics.jung.algorithms.scoring.BetweennessCentrality;

import java.util.HashMap;

/**
 * Betweenness centrality: how many shortest paths between other vertices pass through a vertex.
 */
public class Betweenness<V, E> extends GraphVertexScorer<V, E> {

	protected void initializeAllScores() {
		vertexScores = new HashMap<V, Double>();
		// Without weights every edge counts as one step on a path.
		BetweennessCentrality<V, E> scorer = weighted() ? new BetweennessCentrality<V, E>(graph, weights)
				: new BetweennessCentrality<V, E>(graph);
		for (V v : graph.getVertices())
			vertexScores.put(v, scorer.getVertexScore(v));
	}

	public String toString() {
		return "Betweenness";
	}
}
