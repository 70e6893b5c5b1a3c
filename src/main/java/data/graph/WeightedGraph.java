/*
 * JUNG sparse multigraph that stores the largest edge weight, which Edge keeps updated.
 */
package data.graph;

import edu.uci.ics.jung.graph.SparseMultigraph;

public class WeightedGraph<V, E> extends SparseMultigraph<V, E> {

	public float MAX_WEIGHT;

}
