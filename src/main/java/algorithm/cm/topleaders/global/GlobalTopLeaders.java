package algorithm.cm.topleaders.global;

import data.Partitioning;

import edu.uci.ics.jung.graph.Graph;

import org.apache.commons.collections15.Transformer;

public class GlobalTopLeaders<V, E> {
	public GlobalTopLeaders(int k, int a, int b, double c) {
	}

	public void setDistanceMeasureType(int type) {
	}

	public Partitioning<V> transform(Graph<V, E> graph, Transformer<E, ? extends Number> weights) {
		throw new UnsupportedOperationException("TODO");
	}
}
