package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections15.Transformer;

/**
 * Iterative closeness in 2-level neighborhood
 * By default, iCloseness is limited to nodes within 3 degrees (nodeNeighborhoodThreshold = 3) 
 * 
 */
public class OldICloseness<V,E> implements Distance<V> {
	
	int nodeNeighborhoodThreshold = 3;
	int sourceNeighborhoodThreshold = 2;
	
    private Hypergraph<V,E> graph;				// the input graph
    private Transformer<E, ? extends Number> weights;	// weights of each edge
    
    HashMap<V, Vector<Set<V>>> neighborhoods;					// cached neighborhoods for each nodes
    HashMap<Pair<V>, Vector<Set<V>>> exNeighborhoods;			// cached neighborhoods for each node pair.
    
    public static final int UNWEIGHTEDVERSION = 0;
	public static final int WEIGHTEDVERSION = 1;


    /**
     * Creates a <code>OldICloseness</code> for the specified graph <code>G</code> and 
     * where all edge weights have value 1.
     * @param g the graph for which distances are calculated
     */
    public OldICloseness(Hypergraph<V,E> g) {
        this(g, null);
    }

    /**
     * Creates a <code>OldICloseness</code> for the specified graph <code>G</code> and the specified
     * edge weights.
     * @param g the graph for which distances are calculated
     * @param weight the edge weights 
     */
    public OldICloseness(Hypergraph<V,E> g, Transformer<E, ? extends Number> weight) {
    	this(3,2,g,weight);
    }
    
    public OldICloseness(int nodeNeighborhoodThreshold, int sourceNeighborhoodThreshold, Hypergraph<V,E> g, Transformer<E, ? extends Number> weight) {
        
    	this.graph = g;
    	if (weight != null)
    		this.weights = weight;
    	else
    		this.weights = new Transformer<E, Double>() {
    			public Double transform(E arg0) {
    				return new Double(1);
    			}
    		};
    		
    	this.neighborhoods = new HashMap<V, Vector<Set<V>>>();
    	this.exNeighborhoods =  new HashMap<Pair<V>, Vector<Set<V>>>();
    	
    	this.nodeNeighborhoodThreshold = nodeNeighborhoodThreshold;
    	this.sourceNeighborhoodThreshold = sourceNeighborhoodThreshold;
    }
    
    /**
     * Calculate iCloseness(v1, v2) as a weighted sum of iCloseness over growing neighborhood
     * depths of v1 and v2. The weight starts at 100 and is divided by 10 at every step.
     * 
     * @param v1
     * @param v2
     * @return
     */
    public double iCloseness(V v1, V v2){
    	double res = 0;
    	double coun = 0;
    	
    	// Each later depth pair counts a tenth as much as the one before, so shallow overlap
    	// dominates. Example: the terms are weighted 100, 10, 1 and so on.
    	double pow = 100;
    	
    	int i1 = 1, i2 = 1;
    	
    	// With the default thresholds 3 and 2, the sequence runs (1,1), (2,1), (2,2), (3,2), after
    	// which i2 reaches 3 and the loop stops.
    	while (i2 <= this.sourceNeighborhoodThreshold && i1 <= this.nodeNeighborhoodThreshold){
    		res += pow * iCloseness(v1,i1,v2,i2);

    		// on even steps deepen v1's neighborhood while it is below its threshold,
    		// otherwise deepen v2's neighborhood
    		if (coun % 2 == 0 && i1 < this.nodeNeighborhoodThreshold){
    			i1++;
    		} else {
    			i2++;
    		}
    		pow = pow / 10;
    		coun++;
    	}
    	
    	return res;
    }
    
    
    /**
     * An old way to calculate iCloseness, which defines a node's neighborhood only
     * once, and then reuses those neighbors for all pairs of nodes. 
     * 
     * @param v1
     * @param d1
     * @param v2
     * @param d2
     * @return
     */
    public double old_iCloseness(V v1, int d1, V v2, int d2){
		double res = 0;

		// all nodes that exist in both v1's neighborhood with depth d1 and v2's neighborhood with depth d2
		Set<V> overlap = new HashSet<V>();
		
		for (V v: (getNeighbors(v2).get(d2))){
			if (getNeighbors(v1).get(d1).contains(v)){
				overlap.add(v);
			}
		}
		
		// An empty overlap contributes nothing, and the density step is skipped.
		if (overlap.size() == 0){
			return 0;
		}
		
		// Each term is the overlap size plus a density in [0, 1], so the overlap size dominates.
		res += overlap.size();
		
		// the density of the connects within overlap
		double dens = density(overlap);
		
		// This only reports an out-of-range value; the value is still added.
		if (dens < 0 || dens > 1){
			System.err.println("Error in calculating density: " + dens);
		}
		
		res += dens;
		
		return res;
	}
    
	/**
	 * Calculate iCloseness for v1^i_v2 and v2^i_v1
	 * @param v1
	 * @param d1
	 * @param v2
	 * @param d2
	 * @return
	 */
    public double iCloseness(V v1, int d1, V v2, int d2){
		double res = 0;

		// all nodes that exist in both v1's neighborhood with depth d1 and v2's neighborhood with depth d2
		Set<V> overlap = new HashSet<V>();
		
		// Each side's neighborhood is grown without passing through the other node, so the pair's
		// direct edge cannot create overlap.
		for (V v: (getNeighbors(v2, v1).get(d2))){
			if (getNeighbors(v1,v2).get(d1).contains(v)){
				overlap.add(v);
			}
		}
		
		if (overlap.size() == 0){
			return 0;
		}
		
		res += overlap.size();
		
		// the density of the connects within overlap
		double dens = density(overlap);
		
		if (dens < 0 || dens > 1){
			System.err.println("Error in calculating density: " + dens);
		}
		
		res += dens;
		
		return res;
    }
	
	/**
	 * @param n the input node
	 * @return the neighborhoods of node n, index i holding all nodes within i steps
	 */
	@SuppressWarnings("unchecked")
	private Vector<Set<V>> getNeighbors(V n){
		if (this.neighborhoods.containsKey(n)){
			return this.neighborhoods.get(n);
		} 
		
		Vector<Set<V>> differentLevelNeighbors = new Vector<Set<V>>();
		
		Set<V> neighbors = new HashSet<V>();
		
		// the node n itself is level 0
		neighbors.add(n);
		// A clone is stored because neighbors keeps growing; storing the live set would make every
		// level identical.
		differentLevelNeighbors.add((Set<V>) ((HashSet<V>) neighbors).clone());
		
		// Levels are built up to the larger of the two thresholds so that both depth indices in
		// iCloseness are valid.
		for (int i = 1; i <= sourceNeighborhoodThreshold || i <= nodeNeighborhoodThreshold ; i++){
			// Expanding from the whole previous level is the same as a BFS by one more step; each
			// level contains all earlier levels.
			for (V v: differentLevelNeighbors.lastElement()){
				neighbors.addAll(this.graph.getNeighbors(v));			
			}

			// clone the current neighbors and push them to the neighborhood vector
			differentLevelNeighbors.add((Set<V>) ((HashSet<V>) neighbors).clone());
		}
		
		this.neighborhoods.put(n, differentLevelNeighbors);
		
		return differentLevelNeighbors;
	}
	
	
	/**
	 * @param n the input node
	 * @param m the node left out of the neighborhood
	 * @return the neighborhoods of node n when not considering node m, index i holding all nodes within i steps
	 */
	
	@SuppressWarnings("unchecked")
	private Vector<Set<V>> getNeighbors(V n, V m){
		// The key is ordered, so (n,m) and (m,n) are cached separately.
		Pair<V> key = new Pair<V>(n,m);
		
		if (this.exNeighborhoods.containsKey(key)){
			return this.exNeighborhoods.get(key);
		} 
		
		Vector<Set<V>> differentLevelNeighbors = new Vector<Set<V>>();
		
		Set<V> neighbors = new HashSet<V>();
		
		// the node n itself is level 0
		neighbors.add(n);
		differentLevelNeighbors.add((Set<V>) ((HashSet<V>) neighbors).clone());
		
		for (int i = 1; i <= sourceNeighborhoodThreshold || i <= nodeNeighborhoodThreshold ; i++){
			for (V v: differentLevelNeighbors.lastElement()){
				Collection<V> neighs = new HashSet<V>(this.graph.getNeighbors(v));
				// Only m is excluded as a neighbor; n itself is still in level 0.
				neighs.remove(m);
				neighbors.addAll(neighs);			
			}
			
			// clone the current neighbors and push them to the neighborhood vector
			differentLevelNeighbors.add((Set<V>) ((HashSet<V>) neighbors).clone());
		}
		
		this.exNeighborhoods.put(key, differentLevelNeighbors);
		
		return differentLevelNeighbors;
	}
	
	
	
	/**
	 * Calculate the density of a group of nodes
	 * @param nodes
	 * @return
	 */
	private double density(Set<V> nodes){
		if (nodes.size() <= 1)
			return 0;
		
		double den = 0;
		for (V v: nodes)
			for (E e: this.graph.getIncidentEdges(v))
				if (nodes.containsAll(this.graph.getIncidentVertices(e)))
					den++;
		
		// Each internal edge is counted once from each endpoint, so a complete set of k nodes
		// gives k(k-1)/(2k(k-1)) = 0.5.
		return den / (2 * nodes.size() * (nodes.size() - 1));
	}	
	
	public Number getDistance(V source, V target) {
		return iCloseness(source, target);
	}
	
	public Map<V, Number> getDistanceMap(V source) {
		if(this.graph.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + graph);
        }
		
		
		Map<V, Number> ds = new HashMap<V, Number>();
		// The last level covers the largest depth, so the targets reach up to twice that many hops
		// from the source.
		for (V sn: getNeighbors(source).lastElement()){
			for (V t: getNeighbors(sn).lastElement()){
				double dst = getDistance(source, t).doubleValue();
				ds.put(t, dst);				
			}
		}
		
		return ds;
	}
	
	@Override
    public String toString(){return "iCloseness";}
}
