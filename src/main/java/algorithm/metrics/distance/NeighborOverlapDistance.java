/*
 * Measures how far apart two vertices are by how little their neighbor sets overlap: the distance
 * is one minus the size of the shared neighborhood over the size of the combined neighborhood.
 * getDistanceMap runs getDistance from one source to every vertex of the graph.
 */
package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 * Calculate the neighbour overlap distances
 * 
 *
 */
public class NeighborOverlapDistance<V, E> implements Distance<V> {
	
	private Hypergraph<V, E> g;
	private Transformer<E, ? extends Number> edgeTransformer;
	
	public static final int UNWEIGHTEDVERSION = 0;
	public static final int WEIGHTEDVERSION = 1;	
	
	int version;

	/**
	 * Creates a <code>NeighborOverlapDistance</code> for the specified graph
	 * <code>G</code> and where all edge weights have value 1.
	 * 
	 * @param g
	 *            the graph for which distances are calculated
	 */
	public NeighborOverlapDistance(Hypergraph<V, E> g) {
		this(g, null, UNWEIGHTEDVERSION);
	}

	public NeighborOverlapDistance(Hypergraph<V, E> g, int version) {
		this(g, null, version);
	}

	/**
	 * Creates a <code>NeighborOverlapDistance</code> for the specified graph
	 * <code>G</code> and the specified edge weights.
	 * 
	 * @param g
	 *            the graph for which distances are calculated
	 * @param weight
	 *            the edge weights
	 */
	public NeighborOverlapDistance(Hypergraph<V, E> g, Transformer<E, ? extends Number> weight) {
		this(g, weight, UNWEIGHTEDVERSION);
	}

	public NeighborOverlapDistance(Hypergraph<V, E> g, Transformer<E, ? extends Number> weight, int version) {
		this.g = g;
		// A null weight is replaced by a transformer that gives every edge the value 1.
		if (weight == null)
			weight = new Transformer<E, Double>() {
				public Double transform(E arg0) {
					return new Double(1);
				}
			};
		this.edgeTransformer = weight;
		this.version = version;
	}

	public Number getDistance(V source, V target) {
		// The target is checked first, so if neither vertex is in the graph the target message is
		// the one thrown.
		if(g.containsVertex(target) == false) {
            throw new IllegalArgumentException("Specified target vertex " 
                    + target + " is not part of graph " + g);
        }
        
        if(g.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + g);
        }
        
        Collection<V> ns = g.getNeighbors(source);
        Collection<V> nt = g.getNeighbors(target);
        
        // Both sets are new HashSets, so retainAll and addAll leave the neighbor collections from
        // the graph unchanged.
        Collection<V> intersection  = new HashSet<V>();
        intersection.addAll(ns);
        intersection.retainAll(nt);
        
        Collection<V> union = new HashSet<V>();
        union.addAll(ns);
        union.addAll(nt);
        
        double wst = 0;
        if (this.version == UNWEIGHTEDVERSION){
        	// Example: neighbors {a,b,c} and {b,c,d} give an intersection of 2 and a union of 4,
        	// so 0.5. If neither vertex has neighbors this is 0/0, which is NaN.
        	wst = intersection.size() / (double) union.size();
        }
                
        // Identical neighborhoods give 0 and disjoint ones give 1.
        double dst = 1 - wst;
        
        return dst;
	}

	public Map<V, Number> getDistanceMap(V source) {
		if(g.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + g);
        }
		
		Map<V, Number> ds = new HashMap<V, Number>();
		// The source itself is included; its distance to itself is 0 whenever it has at least one
		// neighbor.
		for (V t: g.getVertices()){
			double dst = getDistance(source, t).doubleValue();
			ds.put(t, dst);
		}
		
		return ds;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString(){return "NeighbourOverlapDistance";}


}
