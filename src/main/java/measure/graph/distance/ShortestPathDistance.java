package measure.graph.distance;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.algorithms.shortestpath.UnweightedShortestPath;
import edu.uci.ics.jung.graph.Graph;

import measure.graph.GraphDistance;

import org.apache.commons.collections15.Transformer;

/**
 * <p><b>Title:</b> ShortestPathDistance</p>
 * <p><b>Description:</b> measures the dissimilarity of two nodes as the length
 *  of the shortest path that connects both of them.
 *  If the graph contains no edge weights, the length of a path is the sum of
 *  edges (= hop count) that are traversed. If the edges are weighted, the
 *  length is the sum of the edge weights given by the weight transformer.
 *   </p>
 *
 */
public class ShortestPathDistance<V,E> extends GraphDistance<V,E>{

	Distance<V> distance;

	public ShortestPathDistance( Graph<V,E> g ) {
		super( g );
		distance = new UnweightedShortestPath(graph);		
	}

	public ShortestPathDistance(Graph<V,E> g, Transformer<E,? extends Number> weights) { 
		super( g, weights );		
		if (weights != null) distance = new DijkstraDistance(graph, weights);
		else distance = new UnweightedShortestPath(graph);
	}


	/**
	 * computes the distance between source and target.
	 */
	public Number computeMeasure( V source, V target ) {	
		// For an unreachable target JUNG returns null.
		return distance.getDistance(source, target);
	}

	public String toString() {
		return( "ShortestPathDistance" );
	}

	public String getName() {
		return( "SPD" );
	}

}
