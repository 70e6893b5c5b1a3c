package measure.graph.distance;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

/**
 * <p><b>Title:</b> AdjacencyRelationDistance</p>
 * <p><b>Description:</b> measures the dissimilarity of two nodes based on the
 * distances to all adjacent nodes. It is the euclidean distance of the 
 * immediate neighborhoods of the two nodes involved.</p>
 *
 */
public class AdjacencyRelationDistance<V,E> extends GraphDistance<V,E> {

	public AdjacencyRelationDistance( Graph<V,E> g ) {
		super( g );
	}
	
	public AdjacencyRelationDistance(Graph<V,E> g, Transformer<E,? extends Number> weights) { 
		super( g, weights );
	}
	
	
	/**
	 * computes the distance between source and target.
	 */
	public Number computeMeasure( V source, V target ) {
	
		// The neighbor sets are copied into new HashSets so that merging and removing below never
		// alters the graph's own collections.
		Set<V> sNeigh = new HashSet<V>(graph.getNeighbors(source)); // all immediate neighbors of source 
		Set<V> tNeigh = new HashSet<V>(graph.getNeighbors(target)); // all immediate neighbors or target 

		sNeigh.addAll( tNeigh );  // merge sets
		// Source and target are dropped from the union so the direct edge between them never
		// enters the sum.
		sNeigh.remove( source ); 
		sNeigh.remove( target ); 
		
		double dist = 0.0;
		V k;
		for ( Iterator<V> i = sNeigh.iterator(); i.hasNext(); ) {
			k = i.next();
			// findEdge gives null when k is adjacent to only one of the two nodes, so W is handed
			// null for every missing link.
			double sk = W(graph.findEdge(source, k));
			double tk = W(graph.findEdge(target, k));
			dist += (sk-tk)*(sk-tk); // Euclidean distance
		}
		// Example: source weights {a:1, b:0} against target weights {a:0, b:1} give sqrt(1+1),
		// about 1.41.
		return Math.sqrt( dist );
	}
	
	public String toString() {
		return( "AdjacencyRelationDistance" );
	}

	public String getName() {
		return( "ARD" );
	}
}
