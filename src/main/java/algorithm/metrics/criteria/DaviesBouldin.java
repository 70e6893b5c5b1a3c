package algorithm.metrics.criteria;

import measure.graph.centrality.DistanceVariance;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.Vector;

/**
 * The Davies Bouldin Index
 * 
 * Tries to balance within group error vs between group error.
 * 
 * For now we will use average distance to centroid as the within group error 
 * metric.
 */
public class DaviesBouldin<V, E> extends Criteria<V, E> {

	/**
	 * Type keeps the default OPTIMIZATION_LIKE; the returned value is flipped instead.
	 */
	public DaviesBouldin() {
	}

	// Whole set of partitions
	public DaviesBouldin(Vector<Graph<V, E>> communities, Graph<V, E> graph) {
		super(communities, graph);
	}

	
	/**
	 * Centroids and within group distances are cached per community.
	 */
	@Override
	public double evaluate() {
		// Sum of maximums of indices of each community
		double dbSum = 0;
		
		// Store the previous computered within group distances here
		HashMap<Graph<V, E>, Double> avgWithinGroupDistance = new HashMap<Graph<V, E>, Double>();
		// Store the centroids in a similar place
		HashMap<Graph<V, E>, V> centroids = new HashMap<Graph<V, E>, V>();; // maybe unwieldy
		
		// Go over each community for the first part of the index computation
		for (Graph<V, E> community: communities) {

			// The maximum index to be found, the index along to be incremented
			Double maxValue = null;
			
			// The centroid of the first community   TODO: Fix this 
			centrality = new DistanceVariance<V,E>();
			
			// TODO: Use maybe GetOrUpdate function to get the centroid
			V firstCentroid = centroids.get(community);
			// Caches are keyed by community graph, so each centroid and average is computed at
			// most once per call.
			if (firstCentroid == null) {
				firstCentroid = centrality.findCentroid(community);
				if (firstCentroid == null) {
					continue; // graph may be bad
				}
				// Store this centroid
				centroids.put(community, firstCentroid);
			}

			// Average within group distance for a particular community
			Double withinGroupFirst = avgWithinGroupDistance.get(community);
			if (withinGroupFirst == null) {
				withinGroupFirst = computeWithinGroupDistance(community, firstCentroid);
				avgWithinGroupDistance.put(community, withinGroupFirst);
			}
			
			// Go over (for a second time) all other possible pairwise communities for infimum value
			for (Graph<V, E> secondComm: communities) {
				
				// If try to measure the index of the same community, skip this step
				if (community == secondComm) {
					// Reference comparison, so two distinct but equal community graphs are still
					// paired.
					continue;
				}
				
				// TODO: Fix this
				V secondCentroid = centroids.get(secondComm);
				if (secondCentroid == null) {
					secondCentroid = centrality.findCentroid(secondComm); 
					if (secondCentroid == null) {
						continue;
					}
					centroids.put(secondComm, secondCentroid);
				}

				// Average within group distance for the second community
				Double withinGroupSecond = avgWithinGroupDistance.get(secondComm);
				if (withinGroupSecond == null) {
					withinGroupSecond = computeWithinGroupDistance(secondComm, secondCentroid);
					avgWithinGroupDistance.put(secondComm, withinGroupSecond);
				}
				
				// Get the distance between both communities
				Number distBetweenCentroids = distanceMethod.getDistance(firstCentroid, secondCentroid);
				if (distBetweenCentroids == null) {
					// A null distance (e.g. no path) drops the pair rather than making the ratio
					// infinite.
					continue; // ignore bad case
				}
				
				// Estimate index result
				double dValue  = (withinGroupFirst + withinGroupSecond) / distBetweenCentroids.doubleValue();
				// Keeps the largest ratio per community.
				if (maxValue == null ||  dValue > maxValue) {
					maxValue = dValue;
				}
			} // second community
			
			if (maxValue != null) {
				dbSum += maxValue;
			}
		} // first community
		
		// Averaged over all communities, including those skipped for lacking a centroid, then
		// flipped so larger is better.
		double value =  dbSum / communities.size(); 
		
		return flipValues(value);
	}

	/**
	 * Auxiliary helper function in the quest to generate the DB index
	 */
	public double computeWithinGroupDistance(Graph<V, E> community, V centroid) {
		// TODO: Investigate whether the original implementation divides only by the size of the index
		double sumDistances = 0;
		for(V vertex: community.getVertices()) {
			// TODO: How to define euclidian distance here?
			if (vertex == centroid) {
				// The centroid is skipped; the divisor below still counts it.
				continue; // considering the same vertex distance zero
			}
			Number distance = distanceMethod.getDistance(centroid, vertex);
			if (distance == null) {
				continue;
			}
			sumDistances += distance.doubleValue();
		}
		// Return the Average distance
		return sumDistances/community.getVertexCount();
	}

	private double flipValues(double value) {
		// Simply flip
		return 1 - value;
	}
	
	@Override
	public String toString() {
		return "DaviesBouldin";
	}

}
