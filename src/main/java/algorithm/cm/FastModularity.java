package algorithm.cm;

import data.Communities;

import edu.uci.ics.jung.graph.Graph;

import org.apache.commons.collections15.Transformer;

public class FastModularity<V, E> extends CommunityMiner<V, E> {
	@Override
	public Communities<V> findCommunities(Graph<V, E> graph, Transformer<E, ? extends Number> weights) {
		throw new UnsupportedOperationException("TODO");
	}
}
