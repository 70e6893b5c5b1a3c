package algorithm.metrics.criteria;

import edu.uci.ics.jung.graph.Graph;

import java.util.Collections;
import java.util.Vector;

/**
 * The C Index tries to estimate the variation between the cluster assignment and
 * a random uniform assignment. Bounds are between 0 and 1 with lower values
 * marking better partitions.
 * 
 */
public class CIndex<V, E> extends Criteria<V, E> {

	public CIndex() {
	}

	// Whole set of partitions
	public CIndex(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}

	@Override
	public double evaluate() {
		Vector<Double> distScores = new Vector<Double>(); // keep track of all scores (distances)
		Vector<V> verts = new Vector<V>();
		Vector<Integer> commNum = new Vector<Integer>(); // community number (index)
		
		int comIndex = 0;
		for (Graph<V, E> comm: communities) {
			// extract a vector of all vertices
			for(V vertex: comm.getVertices()) {
				verts.add(vertex);
				commNum.add(comIndex); // vector of nodes assigned to their community number
			}
			comIndex += 1;
		}
		
		// estimate distance and counting function
		double theta = 0.0;
		double sameClusterCounter = 0.0;
		for (int i = 0; i < verts.size(); ++i) {
			// Each unordered pair is visited once, with no self pairs.
			for(int j = 0; j < i; ++j) { // lower triangle of NxN matrix
				Number distance = distanceMethod.getDistance(verts.get(i), verts.get(j));
				if(distance != null) { // match the behavior of dunn on null values # NEEDS REVIEW
					distScores.add(distance.doubleValue());
					
					// when doing the summation, check between community
					double sameCluster = 0.0; // set to boolean/indic function
					if(commNum.get(i).equals(commNum.get(j))) 
						sameCluster = 1.0;
					// Number of same-community pairs; min and max theta sum exactly this many
					// sorted distances.
					sameClusterCounter += sameCluster; // counter to be used by min & max queries

					theta += sameCluster * distance.doubleValue();
				}
			}
		}
		
		// order the nodes by distance
		Collections.sort(distScores); // sorts ascending
		
		
		// find minimum and maximum theta
		double maxTheta = 0.0;
		double minTheta = 0.0;
		// Sums the largest sameClusterCounter distances, e.g. sorted {1,2,5} with 2 same-cluster
		// pairs gives 5+2 = 7.
		for(int i = 1; i <= sameClusterCounter; ++i)
			maxTheta += distScores.get(distScores.size()-i); // sort last
		for(int i = 0; i < sameClusterCounter; ++i)
			minTheta += distScores.get(i); // sort first
			
		// return C-Index
		double value = (theta - minTheta) / (maxTheta - minTheta);
		// Equal bounds, including no same-cluster pairs, force 1.0, which flips to 0.
		if(maxTheta == minTheta) // make sure division by zero is handled here
			value = 1.0;
		return flipValues(value); // flip to be consistent with everything with large being good
	}

	private double flipValues(double value) {
		// Makes larger values mark better partitions
		return 1 - value;
	}
	
	@Override
	public String toString() {
		return "CIndex";
	}

}
