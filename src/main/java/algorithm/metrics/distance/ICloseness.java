package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Iterative closeness in a weighted neighborhood
 * By default, iCloseness is limited to nodes within 3 degrees (neighborhoodThreshold = 3)
 * 
 */
public class ICloseness<V, E> implements Distance<V> {

	int neighborhoodThreshold = 3;

	private Hypergraph<V, E> graph;				// the input graph
	private Transformer<E, ? extends Number> weights;	// weights of each edge

	HashMap<V, HashMap<V, Double>> neighborhoods;				// cached neighborhoods for each nodes

	public static final int UNWEIGHTEDVERSION = 0;
	public static final int WEIGHTEDVERSION = 1;

	/**
	 * Creates a <code>ICloseness</code> for the specified graph
	 * <code>G</code> and where all edge weights have value 1.
	 * 
	 * @param g
	 *            the graph for which distances are calculated
	 */
	public ICloseness(Hypergraph<V, E> g) {
		this(g, null);
	}

	/**
	 * Creates a <code>ICloseness</code> for the specified graph
	 * <code>G</code> and the specified edge weights.
	 * 
	 * @param g
	 *            the graph for which distances are calculated
	 * @param weight
	 *            the edge weights
	 */
	public ICloseness(Hypergraph<V, E> g, Transformer<E, ? extends Number> weight) {
		this(3, g, weight);
	}

	public ICloseness(int neighborhoodThreshold, Hypergraph<V, E> g,
			Transformer<E, ? extends Number> weight) {

		this.graph = g;
		if (weight != null)
			this.weights = weight;
		else
			this.weights = new Transformer<E, Double>() {
				public Double transform(E arg0) {
					return new Double(1);
				}
			};

		this.neighborhoods = new HashMap<V, HashMap<V, Double>>();

		this.neighborhoodThreshold = neighborhoodThreshold;
	}

	/**
	 * @param n
	 *            the node
	 * @return the weighted neighborhood of node n within neighborhoodThreshold steps, without n itself
	 */
	public HashMap<V, Double> getNeighbors(V n) {
		if (this.neighborhoods.containsKey(n)) {
			return this.neighborhoods.get(n);
		}

		HashMap<V, Double> neighbors = new HashMap<V, Double>();
		// The seed value for n is its plain degree, and this mass is spread outward along the
		// edges.
		neighbors.put(n, graph.degree(n) * 1.0);

		// simple BFS
		HashSet<E> explored = new HashSet<E>();

		HashMap<V, Double> newly_neighbours = new HashMap<V, Double>();		
		HashSet<E> newly_explored = new HashSet<E>();
		
		// Each round goes one step further out, so neighborhoodThreshold rounds reach nodes up to
		// that many edges away.
		for (int i = 1; i <= this.neighborhoodThreshold; i++) {
			// Every node found so far propagates in every round, not only the newest frontier, so
			// the edges it has already used are skipped through explored.
			for (V v : neighbors.keySet()) {
				double weightedDegree = 0;
				for (E e : graph.getIncidentEdges(v))
					weightedDegree += this.weights.transform(e).doubleValue();
				for (E e : graph.getIncidentEdges(v)) {
					if (explored.contains(e)) {
						continue;
					}
					
					newly_explored.add(e);
					
					for (V m : graph.getIncidentVertices(e)) {
						if (m == v) {
							continue;
						}
						if (newly_neighbours.containsKey(m)) {
							// A node reached from several sources adds up the shares: the source
							// value times the edge weight divided by the source's weighted degree.
							// Example: value 3 and incident weights 1 and 2 send 1 and 2 to the
							// two neighbors.
							newly_neighbours.put(m, newly_neighbours.get(m).doubleValue() + neighbors.get(v)
									* this.weights.transform(e).doubleValue() / weightedDegree);
						} else {							
							newly_neighbours.put(m, neighbors.get(v)
									* this.weights.transform(e).doubleValue() / weightedDegree);
						}
					}
				}
			}
			
			neighbors.putAll(newly_neighbours);	
			// Edges are marked explored only after the round, so all nodes in a round can still
			// use edges found in that same round.
			explored.addAll(newly_explored);
		}
		// n is dropped only at the end because it is needed as the seed of every round.
		neighbors.remove(n);

		// The cached map is returned directly, so callers that change it also change later
		// results.
		this.neighborhoods.put(n, neighbors);

		return neighbors;
	}

	/**
	 * Calculate iCloseness for v1 and v2
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public double iCloseness(V v1, V v2) {
		HashMap<V, Double> Nv1 = getNeighbors(v1);
		HashMap<V, Double> Nv2 = getNeighbors(v2);

		double res = 0;
		for (V v : Nv1.keySet()) {
			if (Nv2.get(v) == null)
				continue;
			res += Nv1.get(v) * Nv2.get(v);
		}
		// Adjacent pairs receive a fixed bonus of 2 on top of the overlap product.
		if (this.graph.getNeighbors(v2).contains(v1))
			res += 2.0;

		return res;
	}

	/**
	 * Calculate the density of a group of nodes
	 * 
	 * @param nodes
	 * @return
	 */
	private double density(Set<V> nodes) {
		if (nodes.size() <= 1)
			return 0;

		double den = 0;
		for (V v : nodes)
			for (E e : this.graph.getIncidentEdges(v))
				if (nodes.containsAll(this.graph.getIncidentVertices(e)))
					den++;

		// Each edge inside the set is counted once from each endpoint; example: a triangle gives 6
		// / (2*3*2) = 0.5.
		return den / (2 * nodes.size() * (nodes.size() - 1));
	}

	public Double getDistance(V source, V target) {
		return iCloseness(source, target);
	}

	public Map<V, Number> getDistanceMap(V source) {
		if (this.graph.containsVertex(source) == false) {
			throw new IllegalArgumentException("Specified source vertex "
					+ source + " is not part of graph " + graph);
		}

		Map<V, Number> ds = new HashMap<V, Number>();
		// The targets are the neighbors of neighbors, so only nodes within twice the threshold get
		// an entry.
		for (V sn : getNeighbors(source).keySet()) {
			for (V t : getNeighbors(sn).keySet()) {
				double dst = getDistance(source, t).doubleValue();
				ds.put(t, dst);
			}
		}

		return ds;
	}
	
	@Override
    public String toString(){return "iCloseness";}
}
