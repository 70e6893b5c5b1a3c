package measure.graph.distance;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

/**
 * <p><b>Title:</b> PearsonCorrelationDistance</p>
 * <p><b>Description:</b> measures the correlation of two nodes. The correlation 
 * coefficient describes the linear dependency of the incident distance vectors. 
 * If the nodes are perfectly correlated, the distance is minimal (= 
 * 0). The measure ranges from 0 to 2, where 0 (= "perfectly correlated"), 2 (= "anti correlated") and 
 * 1 (= "uncorrelated"). </p>
 *
 */
public class PearsonCorrelationDistance<V,E> extends GraphDistance<V,E> {

    /**
     * Per-node caches, filled on first use and never cleared.
     */
    public HashMap<V, Double> means;
    public HashMap<V, Double> vars;
    
	public PearsonCorrelationDistance( Graph<V,E> g ) {
		super( g );
	}
	
	public PearsonCorrelationDistance(Graph<V,E> g, Transformer<E,? extends Number> weights) { 
		super( g, weights );
	}
	
	
    /**
	 * computes the distance between source and target.
	 */
	public Number computeMeasure( V source, V target ) {
		Set<V> sNeigh = new HashSet<V>(graph.getNeighbors(source)); // all immediate neighbors of source 
		Set<V> tNeigh = new HashSet<V>(graph.getNeighbors(target)); // all immediate neighbors or target 
		sNeigh.addAll( tNeigh );  // merge sets

		double dist = 0.0;
		V k;
		for ( Iterator<V> i = sNeigh.iterator(); i.hasNext(); ) {
			k = i.next();
			double sk = W(graph.findEdge(source, k));
			double tk = W(graph.findEdge(target, k));
		
			// weights
			dist += ( (sk - getAverage(source)) * (tk - getAverage(target)) ) / 
			(graph.getVertexCount() * getStandardDeviation(source) * getStandardDeviation(target));  
		}
		// the vertices adjacent to neither have weight 0 on both sides
		dist += (graph.getVertexCount() - sNeigh.size()) * getAverage(source) * getAverage(target) /
		(graph.getVertexCount() * getStandardDeviation(source) * getStandardDeviation(target));
		// A sum near 1 gives a distance near 0, a sum near -1 gives 2.
		return (1-dist);
	}
	
	/**
	 * The mean is taken over the vertex count, so absent edges count as weight 0.
	 */
	private double getAverage(V v) {
		if (means == null) 
			means = new HashMap<V, Double>();
		
		if (means.containsKey(v))
			return means.get(v).doubleValue();

		// must not forget 0 weights!!
		double m = 0.0;
		for (E e : graph.getIncidentEdges(v)) {
			m += W(e);
		}
		means.put(v, m / graph.getVertexCount());
		return means.get(v).doubleValue();
	}
	
	private double getStandardDeviation(V v) {
		if (vars == null) 
			vars = new HashMap<V, Double>();
		
		if (vars.containsKey(v))
			return vars.get(v).doubleValue();

		// must not forget 0 weights!!
		double mean = getAverage(v);
		double m = 0.0;
		for (E e : graph.getIncidentEdges(v))
			m += Math.pow((W(e) - mean),2);
		// Adds mean squared once for each vertex not adjacent to v (v included), standing in for
		// its zero-weight entries.
		m += (mean*mean)*(graph.getVertexCount() - graph.getIncidentEdges(v).size()); // manually add 0 weight ! using algebra

		// This stores the square root, so the cached value is the standard deviation.
		vars.put(v, Math.sqrt(m/graph.getVertexCount()));
		return vars.get(v).doubleValue();
	}
	
	
	public String toString() {
		return( "PearsonCorrelationDistance" );
	}
	
	public String getName() {
		return( "PCD" );
	}
}
