package algorithm.metrics.centrality;

import edu.uci.ics.jung.graph.Graph;

/**
 * A centrality measure that picks a graph's most central vertex; toString names the measure.
 */
public interface Centrality<V, E> {
	/**
	 * @return the most central vertex, or null for a graph with no vertex
	 */
	public V findCentroid(Graph<V, E> graph);
}
