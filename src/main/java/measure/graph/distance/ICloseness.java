package measure.graph.distance;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;

import measure.base.Proximity;
import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

public class ICloseness<V,E> extends GraphDistance<V,E>{

	/**
	 * Number of propagation rounds; the three-argument constructor overwrites this default.
	 */
	int neighborhoodThreshold = 2;
	HashMap<V, HashMap<V,Double>> neighborhoods;
	
	public ICloseness(Graph<V,E> g) {
		this(g, null);
		type = Proximity.Type.SIMILARITY;
	}
	
	public ICloseness(Graph<V,E> g, Transformer<E,? extends Number> weight) {
		this(2, g, weight);
		type = Proximity.Type.SIMILARITY;
	}
	
	public ICloseness(int neighborhoodThreshold, Graph<V,E> g, Transformer<E,? extends Number> weight) {
		super(g, weight);
		type = Proximity.Type.SIMILARITY;
		
		// Without a weight transformer every edge counts 1 and a missing edge counts 0.
		if (weight != null) weights = weight;
		else {
			weights = new Transformer<E, Double>() {
				public Double transform(E edge) {
					if (edge == null) return new Double(0.0);
					return new Double(1.0);
				}
			};
		}
		
		// Per-node cache filled by getNeighbors; it is never invalidated, so graph or weight
		// changes after the first query are not seen.
		neighborhoods = new HashMap<V, HashMap<V,Double>>(); 

		this.neighborhoodThreshold = neighborhoodThreshold; 
	}
		
	/**
	 * Spreads each known node's score over its incident edges, split in proportion to edge weight,
	 * for neighborhoodThreshold rounds; the result is cached and excludes n itself.
	 */
	public HashMap<V,Double> getNeighbors(V n){
		if (neighborhoods.containsKey(n)) 
			return neighborhoods.get(n);
		
		
		HashMap<V, Double> neighbors = new HashMap<V,Double>();
		// The start score is n's degree, so on an unweighted graph a degree-3 node gives each
		// neighbor 3*1/3 = 1 in round one.
		neighbors.put(n, graph.degree(n)*1.0); // k(u,0) = A(u)		
		
		// Edges used in an earlier round are skipped, so scores never flow back along the same
		// edge.
		HashSet<E> explored = new HashSet<E>();
		
		// These maps persist across rounds and are never cleared, so their contents are merged
		// again in every later round.
		HashMap<V, Double> newly_neighbours = new HashMap<V,Double>();
		HashSet<E> newly_explored = new HashSet<E>();
				
		// For i = 1 to T(u)... (up to a neighborhood transitivity threshold)
		for (int i = 1; i <= neighborhoodThreshold; i++) {
						
			// foreach known neighbor v
			for (V v : neighbors.keySet()) { 
				
				// An isolated node gives 0 here, but it has no incident edges, so the division
				// below is never reached for it.
				double weightedDegree = 0.0;
				
				// first compute dv (weighted sum) of neighbors v from u
				for (E e : graph.getIncidentEdges(v)) {
					weightedDegree += weights.transform(e).doubleValue();						
				}
				
				// then propagate score to other neighbors
				for (E e : graph.getIncidentEdges(v)) {
					
					// consider only unexplored edges
					if (!explored.contains(e)) {							
						newly_explored.add(e);
						
						// then foreach adjacent vertex/node m
						for (V m : graph.getIncidentVertices(e)) {
							
							if (m != v) { 							
								// compute/propagate new neighbor weights
								if (newly_neighbours.containsKey(m)) {							
									// it's not a new neighbor, have it already been discovered by others e's adjacent vertex?
									newly_neighbours.put(m, newly_neighbours.get(m) + neighbors.get(v) * 
											weights.transform(e).doubleValue() / weightedDegree);  								
								} else {							
									// discover a new neighbor m
									newly_neighbours.put(m, neighbors.get(v) * weights.transform(e).doubleValue() / weightedDegree);
								}
							}															
						}						
					}
				}
				
			}
			
			// first merge new found neighbors
			neighbors.putAll(newly_neighbours);
			// then merge explored (to be discarded in next round)
			explored.addAll(newly_explored);
		}
		
		// remove n from neighborhood
		neighbors.remove(n);
				
		// store it in a HashMap for later usage		
		neighborhoods.put(n, neighbors);
		
		return neighbors;
	}
	
	/**
	 * Sums the products of scores of nodes in both neighborhoods, plus v1's score for v2 when the
	 * two are adjacent.
	 */
	public double iCloseness(V v1, V v2) {
		// get list of closed neighbors for v1 and v2
		HashMap<V,Double> Nv1 = getNeighbors(v1);		
		HashMap<V,Double> Nv2 = getNeighbors(v2);
		
		double res = 0.0;
		
		// iCloseness (N(v1) ^ N(v2))
		for (V v : Nv1.keySet()) {
			// A null here means v is outside v2's neighborhood, so it adds nothing.
			if (Nv2.get(v) != null) {
				res += Nv1.get(v) * Nv2.get(v);
			}			
		}
		
		// add w(v1, v2) * k(v1,0), if edge from v1 to v2 = 1		
		if (graph.getNeighbors(v1).contains(v2)) {
			// When v2 is adjacent to v1 it picked up a score in round one, so this lookup has a
			// value.
			res += Nv1.get(v2);
		}

		return res;
	}
	
	
	public Double computeMeasure(V source, V target) {
		return iCloseness(source, target);
	}
	
	public String toString() {
		return( "iCloseness" );
	}
	
	public String getName() {
		return( "ICD" );
	}
}
