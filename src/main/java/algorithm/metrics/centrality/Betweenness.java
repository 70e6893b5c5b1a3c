package algorithm.metrics.centrality;

import edu.uci.ics.jung.graph.Graph;

public class Betweenness<V, E> implements Centrality<V, E> {
	public V findCentroid(Graph<V, E> graph) {
		throw new UnsupportedOperationException("TODO");
	}
}
