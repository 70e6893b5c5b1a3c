package algorithm.cm;

import data.Communities;

import edu.uci.ics.jung.graph.Graph;

import org.apache.commons.collections15.Transformer;

/**
 * Finds communities in a graph from its edge weights.
 */
public abstract class CommunityMiner<V, E> {

	public abstract Communities<V> findCommunities(Graph<V, E> graph,
			Transformer<E, ? extends Number> weights);

	/**
	 * Mines each weakly connected component on its own and returns all their clusters together,
	 * with the modularity of that partition on the whole graph.
	 */
	public Communities<V> findCommunitiesInDisconnectedGraph(Graph<V, E> graph,
			Transformer<E, ? extends Number> weights) {
		throw new UnsupportedOperationException("TODO");
	}
}
