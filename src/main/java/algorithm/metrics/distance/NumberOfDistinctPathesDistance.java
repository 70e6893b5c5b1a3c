package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;

import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 *	Distance based on the number of distinct pathes between two nodes; both methods currently return null.
 */
	
public class NumberOfDistinctPathesDistance<V, E> implements Distance<V> {
	
	private Hypergraph<V, E> g;
	private Transformer<E, ? extends Number> edgeTransformer;

	/**
	 * This returns null rather than a number, so callers must handle a null result.
	 */
	public Number getDistance(V source, V target) {
		return null;
	}

	/**
	 * This also returns null, not an empty map.
	 */
	public Map<V, Number> getDistanceMap(V source) {
		return null;
	}

}
