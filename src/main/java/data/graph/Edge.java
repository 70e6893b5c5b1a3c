/*
 * Base for weighted edges that raise their graph's MAX_WEIGHT whenever a larger weight is set;
 * lowering a weight never lowers it.
 */
package data.graph;

public class Edge {
	float weight;
	WeightedGraph<?, ? extends Edge> contGraph;

	public Edge(float w, WeightedGraph<?, ? extends Edge> contGraph) {
		weight = w;
		this.contGraph = contGraph;
		if (w > contGraph.MAX_WEIGHT)
			contGraph.MAX_WEIGHT = w;
	}

	public float getWeight() {
		return weight;
	}

	/**
	 * Divides by the largest weight seen so far; weight 3 with max 6 gives 0.5.
	 */
	public float getNormalizedWeight() {
		return getWeight() / contGraph.MAX_WEIGHT;
	}

	public void setWeight(float w) {
		weight = w;
		if (w > contGraph.MAX_WEIGHT)
			contGraph.MAX_WEIGHT = w;
	}

}
