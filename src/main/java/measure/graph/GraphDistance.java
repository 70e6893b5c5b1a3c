/*
 * Base for vertex proximities computed on a JUNG graph, optionally weighted by an edge
 * transformer. getProximity rejects vertices not in the graph, delegates to computeMeasure and
 * shifts the result by epsilon. A null result maps to 1/epsilon, and negative results are only
 * logged.
 */
package measure.graph;

import edu.uci.ics.jung.graph.Graph;

import java.util.Arrays;

import measure.base.Proximity;

import org.apache.commons.collections15.Transformer;

//methods and such for implementing a per-graph distance
public abstract class GraphDistance<V, E> extends Proximity<V> {
	protected Graph<V, E> graph;
	protected Transformer<E, ? extends Number> weights;

	protected boolean weighted() {
		if (weights != null)
			return true;
		else
			return false;
	}

	public GraphDistance(Graph<V, E> g) {
		this(g, null);
	}

	public GraphDistance(Graph<V, E> g, Transformer<E, ? extends Number> weights) {
		graph = g;
		this.weights = weights;
	}

	/**
	 * A null edge weighs 0, and without a transformer every edge weighs 1.
	 */
	protected double W(E e) {
		if (e==null)
			return 0;
		return weighted() ? weights.transform(e).doubleValue() : 1;
	}

	protected void checkInput(V v) {
		if (!graph.containsVertex(v))
			throw new IllegalArgumentException("Specified target vertex " + v + " is not part of graph " + graph);
	}

	// small positive shift added to every computed distance
	double epsilon=0.0000001;

	@Override
	public Number getProximity(V source, V target) {
		checkInput(target);
		checkInput(source);
		Number res = computeMeasure(source, target);
		if (res==null) {
			System.err.println("Distance Null Exeption " + this);
			System.err.println(Arrays.toString(java.lang.Thread.currentThread().getStackTrace()));
			// A missing measure is reported as a very large distance, 1/epsilon = 10^7.
			return 1/epsilon;
		}
		// The shift turns a zero result, such as a vertex compared with itself, into a small
		// positive value.
		double dist=res.doubleValue()+epsilon;
		if (dist<0) {
			System.err.println(" Distance Negative Exeption: "+ dist + " from : "+ this);
			System.err.println(Arrays.toString(java.lang.Thread.currentThread().getStackTrace()));
		}
		return dist;
	}

	public abstract Number computeMeasure(V source, V target);
}
