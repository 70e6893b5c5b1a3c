package algorithm.metrics.distance;

import edu.uci.ics.jung.algorithms.shortestpath.Distance;
import edu.uci.ics.jung.graph.Hypergraph;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Transformer;

/**
 * 
 * Calculate a distance based on the Pearson correlation. All nodes in a graph are represented as a n dimensional vector, 
 * n is the number of nodes in the graph. Each vector holds the normalized edge weights between the node and the other 
 * nodes in the graph. The distance of two nodes is based on the correlation of their vectors.
 * 
 */
public class PearsonCorrelationDistance<V, E> implements Distance<V> {
	private Hypergraph<V,E> g;
	private Transformer<E, ? extends Number> edgeTransformer;
	private double m[][];          // adjacency matrix of normalized edge weights
	private V vertices[];
	int n;


	/**
	 * Creates a <code>PearsonCorrelationDistance</code> for the specified graph <code>G</code> and 
	 * where all edge weights have value 1.
	 * @param g the graph for which distances are calculated
	 */
	public PearsonCorrelationDistance(Hypergraph<V,E> g) {
		this(g, null);
	}

	/**
	 * Creates a <code>PearsonCorrelationDistance</code> for the specified graph <code>G</code> and the specified
	 * edge weights.
	 * @param g the graph for which distances are calculated
	 * @param weight the edge weights 
	 */
	public PearsonCorrelationDistance(Hypergraph<V,E> g, Transformer<E, ? extends Number> weight) {
		this.g = g;
		if (weight == null)
			weight = new Transformer<E, Double>() {
			public Double transform(E arg0) {
				return new Double(1);
			}
		};
		this.edgeTransformer = weight;
		// The order of this array fixes each vertex's row and column, and it is taken once at
		// construction.
		this.vertices = (V[]) g.getVertices().toArray();
		this.n = g.getVertexCount();
		buildAdjacencyMatrix();
	}

	/**
	 * Builds the symmetric adjacency matrix, with edge weights divided by the maximum edge weight.
	 */
	private void buildAdjacencyMatrix() {
		m = new double[n][n];

		double max_weight = getMaximumEdgeWeight();

		for (int i=0;i<n-1;i++){
			for (int j=i+1;j<n;j++){
				E edge = g.findEdge(vertices[i], vertices[j]);
				double edge_weight;
				if (edge!=null){
					// Weights are divided by the largest weight; with no edges this branch never
					// runs, so there is no division by zero.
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

		// A row with all equal values (an isolated vertex) gives a standard deviation of 0 here.
		double si = getStandardDeviation(i);
		double sj = getStandardDeviation(j);

		double mi = getAverage(i);
		double mj = getAverage(j);

		double cij = 0;
		// Unlike the adjacency distance, the full row is used, including both diagonal entries.
		for (int k = 0; k < n; k++){		
			cij += (m[i][k] - mi) * (m[j][k] - mj); 
		}

		// Dividing by n and both deviations gives the Pearson coefficient; a zero deviation counts
		// as uncorrelated.
		cij = (si == 0 || sj == 0) ? 0 : cij / (n * si * sj);

		// The root keeps the sign, so distances run from 0 to 2. Example: a correlation of 0.25
		// becomes 0.5, giving a distance of 0.5; -0.25 gives 1.5.
		cij =  Math.signum(cij) * Math.sqrt(Math.abs(cij));                     

		double dij = 1 - cij;

		return dij;
	}
	
	private double getAverage(int i){
		double mi = 0;
		
		for (int j = 0; j < n; j++){
			mi += this.m[i][j];
		}
		
		mi /= this.n;
		
		return mi;
	}
	
	private double getStandardDeviation(int i){
		double si = 0;
		double mi = getAverage(i);

		for (int j = 0; j < n; j++){
			si += Math.pow(m[i][j] - mi, 2) ; 
		}
		
		si /= this.n;
		
		si = Math.sqrt(si);
		
		return si;
	}

	public Map<V, Number> getDistanceMap(V source) {
		if(g.containsVertex(source) == false) {
            throw new IllegalArgumentException("Specified source vertex " 
                    + source + " is not part of graph " + g);
        }
		
		// find the index of the source
		int i = -1;
		for (int v = 0; v < n; v++){
			if (vertices[v].equals(source)){
				i = v;
				break;
			}
		}
				
		Map<V, Number> di = new HashMap<V, Number>();
		// Only earlier indices are filled, so each unordered pair is computed once across all
		// sources.
		for (int j = 0; j < i; j++){
			double dij = getDistance(source, vertices[j]).doubleValue();		
			di.put(vertices[j], dij);			
		}
		
		return di;
	}
	
	@Override
    public String toString(){return "PearsonCorrelationDistance";}


}
