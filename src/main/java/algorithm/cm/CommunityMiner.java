package algorithm.cm;

import data.Communities;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Finds communities in a graph from its edge weights.
 */
public abstract class CommunityMiner<V, E> {

	public abstract Communities<V> findCommunities(Graph<V, E> graph,
			Transformer<E, ? extends Number> weights);

	/**
	 * Mines each weakly connected component on its own and returns all their clusters together,
	 * with the modularity of that partition on the whole graph. An isolated vertex is a cluster
	 * of its own.
	 */
	public Communities<V> findCommunitiesInDisconnectedGraph(Graph<V, E> graph,
			Transformer<E, ? extends Number> weights) {
		Communities<V> res = new Communities<V>();
		for (Set<V> component : new WeakComponentClusterer<V, E>().transform(graph)) {
			// A lone vertex has no edge to another vertex, so it becomes its own cluster without
			// mining.
			if (component.size() == 1) {
				res.addCluster(component);
				continue;
			}
			// The subgraph holds the same edge objects as the graph, so the same weights
			// transformer applies to it.
			Graph<V, E> comp = FilterUtils.createInducedSubgraph(component, graph);
			for (Set<V> cluster : findCommunities(comp, weights).getClusters())
				res.addCluster(cluster);
		}
		// Recomputed on the whole graph, because each component's own modularity is relative to
		// that component's total weight and those values don't add up.
		res.setModularity(modularity(graph, weights, res.getClusters()));
		return res;
	}

	/**
	 * Weighted Newman modularity of the clusters on the graph taken as undirected: the sum over
	 * clusters of W_c/W - (S_c/2W)^2, where W is the total edge weight, W_c the weight of the
	 * edges inside the cluster and S_c the summed weights of the edges incident to its vertices
	 * (a self-loop counts once). With unit weights this is algorithm.metrics.criteria.Modularity.
	 * A graph without weight gives 0.
	 */
	protected double modularity(Graph<V, E> graph, Transformer<E, ? extends Number> weights,
			Collection<Set<V>> clusters) {
		double total = 0;
		for (E e : graph.getEdges())
			total += weights.transform(e).doubleValue();
		if (total == 0)
			return 0;
		double q = 0;
		for (Set<V> cluster : clusters) {
			double inside = 0;
			double strength = 0;
			// An edge inside the cluster is met from both ends. seen counts its weight inside
			// once, while strength takes it twice, which matches the 2W.
			Set<E> seen = new HashSet<E>();
			for (V v : cluster) {
				for (E e : graph.getIncidentEdges(v)) {
					double w = weights.transform(e).doubleValue();
					strength += w;
					Pair<V> ends = graph.getEndpoints(e);
					if (cluster.contains(ends.getFirst()) && cluster.contains(ends.getSecond())
							&& seen.add(e))
						inside += w;
				}
			}
			// e.g. one cluster holding both ends of a single weight-1 edge gives 1/1 - (2/2)^2 =
			// 0.
			q += inside / total - (strength / (2 * total)) * (strength / (2 * total));
		}
		return q;
	}
}
