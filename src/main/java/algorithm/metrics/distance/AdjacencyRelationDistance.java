package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 * 
 * Calculate a distance based on adjacency relations. All nodes in a graph are represented as a n dimensional vector, 
 * n is the number of nodes in the graph. Each vector holds the normalized edge weights between the node and the other 
 * nodes in the graph. The distance of two nodes is the Euclidean distance of their vectors, leaving out the entries
 * of the two nodes themselves.
 * 
 */
public class AdjacencyRelationDistance<V, E> implements Distance<V> {
    private Hypergraph<V,E> g;
    private Transformer<E, ? extends Number> edgeTransformer;
    private double m[][];          // adjacency matrix of normalized edge weights
    private V vertices[];
    int n;


    /**
     * Creates a <code>AdjacencyRelationDistance</code> for the specified graph <code>G</code> and 
     * where all edge weights have value 1.
     * @param g the graph for which distances are calculated
     */
    public AdjacencyRelationDistance(Hypergraph<V,E> g) {
        this(g, null);
    }

    /**
     * Creates a <code>AdjacencyRelationDistance</code> for the specified graph <code>G</code> and the specified
     * edge weights.
     * @param g the graph for which distances are calculated
     * @param weight the edge weights 
     */
    public AdjacencyRelationDistance(Hypergraph<V,E> g, Transformer<E, ? extends Number> weight) {
	this.g = g;
	if (weight == null)
	    weight = new Transformer<E, Double>() {
		public Double transform(E arg0) {
		    return new Double(1);
		}
	    };
	this.edgeTransformer = weight;
	// The order of this array fixes the row and column index of every vertex in the matrix; it is
	// taken once, so vertices added to the graph later have no row.
	this.vertices = (V[]) g.getVertices().toArray();
	this.n = g.getVertexCount();
	buildAdjacencyMatrix();
    }

    @Override
    public String toString(){return "AdjacencyRelationDistance";}
    
    /**
     * Builds the symmetric adjacency matrix, with edge weights divided by the maximum edge weight.
     */
    private void buildAdjacencyMatrix() {
        // Entries are normalized by the largest edge weight, so every value lies in [0, 1] when
        // weights are non-negative; the diagonal stays 0.
        m = new double[n][n];

        double max_weight = getMaximumEdgeWeight();

		// Only the upper triangle is visited and mirrored, so each vertex pair costs one findEdge
		// call.
		for (int i=0;i<n-1;i++){
			for (int j=i+1;j<n;j++){
				E edge = g.findEdge(vertices[i], vertices[j]);
				double edge_weight;
				if (edge!=null){
					// With no edges the maximum is 0, but this branch is then never reached, so no
					// division by zero happens.
					edge_weight = edgeTransformer.transform(edge).doubleValue() / max_weight;
				} else {
					edge_weight = 0;
				}

				m[i][j] = m[j][i] = edge_weight;
			}
		}
    }

    /**
     * Returns the maximum edge weight in the graph.
     * @return the maximum edge weight in the graph
     */
    private double getMaximumEdgeWeight() {
        double max = 0;
        for (E e:g.getEdges()) {
            double edge_weight = edgeTransformer.transform(e).doubleValue();
            if (edge_weight > max)
                max = edge_weight;
        }
        return max;
    }

    @SuppressWarnings("unused")
	public Number getDistance(V source, V target) {
        if(g.containsVertex(target) == false) {
            throw new IllegalArgumentException("Specified target vertex " 
                    + target + " is not part of graph " + g);
        }
        
        if(g.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + g);
        }
        
        // get the index of both source and target
        int i = -1;
        int j = -1;
        for (int v=0;v<n;v++){
        	if (vertices[v].equals(source))
        		i = v;
        	
        	if (vertices[v].equals(target))
        		j = v;
        	
        	if (i!=-1 && j!=-1){
        		break;
        	}
        }
             
        double dij = 0;
        // Columns i and j are skipped so that the direct edge between the pair does not count
        // toward their difference. Example: rows (0, 1, 0.5) and (1, 0, 0.5) for i=0, j=1 leave
        // only k=2, giving distance 0.
        for (int k = 0; k < n; k++){
        	if (k == i || k == j){
        		continue;
        	}
        	dij += Math.pow(m[i][k] - m[j][k], 2);
        }
        
        dij =  Math.sqrt(dij);

        return dij;
    }

	public Map<V, Number> getDistanceMap(V source) {
		if(g.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + g);
        }
		
		// find the index of the source
		int i = -1;
		for (int v = 0; v < n; v++){
			// Identity comparison is used here, unlike equals in getDistance, so an equal but
			// distinct source object leaves i at -1 and the map comes back empty.
			if (vertices[v] == source){
				i = v;
				break;
			}
		}
				
		Map<V, Number> di = new HashMap<V, Number>();
		// Only vertices indexed before the source are filled in, so each unordered pair appears
		// once across all sources.
		for (int j = 0; j < i; j++){
			double dij = getDistance(source, vertices[j]).doubleValue();		
			di.put(vertices[j], dij);
			
		}
		
		return di;
	}


}
