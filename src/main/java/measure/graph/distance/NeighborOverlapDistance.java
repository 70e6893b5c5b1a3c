package measure.graph.distance;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

/**
 * <p><b>Title:</b> NeighbourOverlapDistance</p>
 * <p><b>Description:</b> measures the dissimilarity of two nodes based on the overlap of their 
 * neighborhoods. If the nodes have no common neighbors, then the distance is maximal (= 1).</p>
 *
 */

public class NeighborOverlapDistance<V,E>  extends GraphDistance<V,E> {

	public NeighborOverlapDistance( Graph<V,E> g ) {
		super( g );
	}
	
	public NeighborOverlapDistance(Graph<V,E> g, Transformer<E,? extends Number> weights) { 
		super( g, weights );
	}
	
	
	/**
	 * computes the distance between source and target.
	 */
	public Number computeMeasure( V source, V target ) {
		// dist1 is the norm of the summed weight vectors and dist2 the norm of their difference.
		double dist1, dist2;

		Set<V> sNeigh = new HashSet<V>(graph.getNeighbors(source)); // all immediate neighbors of source 
		Set<V> tNeigh = new HashSet<V>(graph.getNeighbors(target)); // all immediate neighbors or target 
		sNeigh.addAll( tNeigh );  // merge sets
	
		dist1 = 0.0;
		dist2 = 0.0;
		
		V k;
		for ( Iterator<V> i = sNeigh.iterator(); i.hasNext(); ) {
			k = i.next();
			// sk and tk denote the link weights of the currently processed node
			double sk, tk; 	
		
			// For k equal to source, the source-target edge stands in for source's self entry.
			if ( k != source )
				sk = W(graph.findEdge(source, k));
			else
				sk = W(graph.findEdge(source, target));
		
			if ( k != target )
				tk = W(graph.findEdge(target, k));
			else
				tk = W(graph.findEdge(target, source));

			dist1+= (sk+tk)*(sk+tk); // Euclidean distance
					
		
			dist2+= (sk-tk)*(sk-tk);
		}
	
		dist1 = Math.sqrt( dist1 );
		dist2 = Math.sqrt( dist2 );
		// Equal neighborhoods make dist2 0 and the result 0; with no neighbors at all both norms
		// are 0 and the result is NaN.
		return( 1 - ((dist1-dist2) / (dist1+dist2) ) );
	}
	
	public String toString() {
		return( "NeighbourOverlapDistance" );
	}
	
	public String getName() {
		return( "NOD" );
	}
}
