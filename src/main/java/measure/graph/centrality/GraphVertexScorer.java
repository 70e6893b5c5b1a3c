package measure.graph.centrality;

import algorithm.metrics.centrality.Centrality;

import edu.uci.ics.jung.algorithms.scoring.VertexScorer;
import edu.uci.ics.jung.graph.Graph;

import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 * Base of the project's vertex scorers: scores every vertex of a graph at once, weighted when
 * edge weights are given. As a Centrality, its centroid is the top-scoring vertex.
 */
public abstract class GraphVertexScorer<V, E> implements VertexScorer<V, Double>, Centrality<V, E> {
	protected Graph<V, E> graph;
	protected Transformer<E, ? extends Number> weights;
	protected Map<V, Double> vertexScores;

	protected boolean weighted() {
		// Nothing here sets weights, so scores stay unweighted unless a subclass assigns it.
		return weights != null;
	}

	protected abstract void initializeAllScores();

	public Double getVertexScore(V v) {
		// All vertices are scored on the first lookup and kept until findCentroid clears them.
		if (vertexScores == null)
			initializeAllScores();
		return vertexScores.get(v);
	}

	/**
	 * Scores the given graph anew; the first of equally scored vertices wins, and a vertex
	 * scored NaN only when no other has a number.
	 */
	public V findCentroid(Graph<V, E> graph) {
		this.graph = graph;
		// Cleared after the graph is set, so the next lookup scores the new graph.
		vertexScores = null;
		V centroid = null;
		for (V v : graph.getVertices())
			if (centroid == null || getVertexScore(v) > getVertexScore(centroid) || getVertexScore(centroid).isNaN())
				centroid = v;
		return centroid;
	}
}
