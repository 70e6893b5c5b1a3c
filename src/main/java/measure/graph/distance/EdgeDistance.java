package measure.graph.distance;

import edu.uci.ics.jung.graph.Graph;

import measure.base.Proximity;
import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

/**
 * <p><b>Title:</b> EdgeDistance</p>
 * <p><b>Description:</b> measures the (dis)similarity of two nodes based on the 
 * distances of the Edge between them (1 -> Distance, 0 -> Similarity) and adjusts for edge weights 
 * </p>
 *
 */
public class EdgeDistance<V,E> extends GraphDistance<V,E> {
	
	public EdgeDistance( Graph<V,E> g ) {
		super( g );
		// The result is a weight, so a larger value means more alike.
		type = Proximity.Type.SIMILARITY;
	}
	
	public EdgeDistance(Graph<V,E> g, Transformer<E,? extends Number> weights) { 
		super( g, weights );
		type = Proximity.Type.SIMILARITY;
	}
	
	
	/**
	 * computes the distance between source and target.
	 */
	public Number computeMeasure( V source, V target ) {	
		// With no edge between the nodes, findEdge gives null and the result is whatever W returns
		// for null.
		return  W(graph.findEdge(source, target));
	}
	
	public String toString() {
		return( "EdgeDistance" );
	}
	
	public String getName() {
		return( "ED" );
	}
}
