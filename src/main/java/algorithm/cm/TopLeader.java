/*
 * Picks a community split by running GlobalTopLeaders for k from 2 up to the square root of the
 * vertex count, scoring each partition's induced subgraphs with Modularity and keeping the best. A
 * FastModularity run is made only to print a comparison to standard error.
 */
package algorithm.cm;

import algorithm.cm.topleaders.global.GlobalTopLeaders;
import algorithm.metrics.criteria.Modularity;

import data.Communities;
import data.Partitioning;

import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.graph.Graph;

import java.util.Vector;

import org.apache.commons.collections15.Transformer;
import org.python.modules.math;

public class TopLeader<V, E> extends CommunityMiner<V, E>
{

	@Override
	public Communities<V> findCommunities(Graph<V, E> graph,
			Transformer<E, ? extends Number> weights)
	{
		Partitioning<V> res = new Partitioning<V>();
		double maxQ = 0;
		double convergenceThreshold = 5;
		maxQ = 0;
		// For 30 vertices k runs from 2 to 5; with fewer than 4 vertices the loop never runs, and
		// an empty Partitioning with modularity 0 is returned.
		for (int k = 2; k <= math.sqrt(graph.getVertexCount()); k++)
		{
			GlobalTopLeaders<V, E> globalTopLeaders = new GlobalTopLeaders<V, E>(k, 0, 0, convergenceThreshold);
			globalTopLeaders.setDistanceMeasureType(GlobalTopLeaders.ICLOSENESS);
			Partitioning<V> candidate = globalTopLeaders.transform(graph, weights);
			Modularity<V, E> modularity = new Modularity<V, E>();
			double q = modularity.evaluate(new Vector(
					FilterUtils.createAllInducedSubgraphs(candidate.getCommunities(), graph)), graph);
			System.err.print(k + ">" + q + "  ,  ");
			// The first k is always accepted, even with negative modularity.
			if (q > maxQ || k == 2)
			{
				res = candidate;
				maxQ = q;
			}
		}
		
		// The stored modularity is the best score found in the loop; it is not recomputed for the
		// returned communities.
		Communities<V> resCom = new Communities<V>(res.getCommunities());
		resCom.setModularity(maxQ);
		// This result is never returned; it only feeds the diagnostic printout below.
		FastModularity<V, E> fastModularity= new FastModularity<V, E>();
		Communities<V> fmRes = fastModularity.findCommunities(graph, weights);
		System.err.println("  ----------------  " +resCom.getNumberOfClusters()+" : "+ resCom.getCommunities());
		System.err.println("FM says "+fmRes.getModularity()+" = "+new Modularity().evaluate(
				new Vector(FilterUtils.createAllInducedSubgraphs(fmRes.getCommunities(), graph)), graph)+" <> "+resCom.getModularity());
		return resCom;
	}

}
