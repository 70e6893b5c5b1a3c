/*
 * Edge built with an explicit weight, which raises the graph's maximum like any Edge.
 */
package data.graph.term.community;

import data.graph.Edge;
import data.graph.WeightedGraph;

public class Belongness extends Edge {
	public Belongness(float w, WeightedGraph<?, ? extends Edge> contGraph) {
		super(w, contGraph);
	}
}
