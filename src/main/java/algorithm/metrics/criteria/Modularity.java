package algorithm.metrics.criteria;

import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

/**
 * Newman's modularity of the communities within the graph, the edges counted without weights
 * and without direction: the sum over communities of L_c/m - (d_c/2m)^2, where m is the number
 * of edges of the graph, L_c the number of edges inside the community and d_c the summed degrees
 * of its vertices in the graph. A graph without edges gives 0.
 */
public class Modularity<V, E> extends Criteria<V, E> {

	public Modularity() {
	}

	public Modularity(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}

	@Override
	public double evaluate() {
		double m = graph.getEdgeCount();
		if (m == 0) {
			return 0;
		}
		double q = 0;
		for (Graph<V, E> community : communities) {
			double degrees = 0;
			for (V vertex : community.getVertices()) {
				// Degrees are taken in the whole graph, so edges leaving the community also count
				// in d_c.
				degrees += graph.degree(vertex);
			}
			// e.g. a one-edge graph whose community holds both ends gives 1/1 - (2/2)^2 = 0.
			q += community.getEdgeCount() / m - (degrees / (2 * m)) * (degrees / (2 * m));
		}
		return q;
	}

	@Override
	public String toString() {
		return "Modularity";
	}

}
