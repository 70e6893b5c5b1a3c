package algorithm.cm;

import data.Communities;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Greedy agglomerative modularity maximisation on the given edge weights, the graph taken as
 * undirected: it starts from single vertices and keeps merging the two connected communities
 * whose merge raises the modularity most, while it rises.
 */
public class FastModularity<V, E> extends CommunityMiner<V, E> {

	@Override
	public Communities<V> findCommunities(Graph<V, E> graph, Transformer<E, ? extends Number> weights) {
		// Communities are numbered by position here: community i starts as vertex i.
		List<V> vertices = new ArrayList<V>(graph.getVertices());
		int n = vertices.size();
		Map<V, Integer> index = new HashMap<V, Integer>();
		for (int i = 0; i < n; i++)
			index.put(vertices.get(i), i);

		// members[i] and links[i] (weight to each neighbouring community) are null once
		// community i has been merged into another one
		List<Set<V>> members = new ArrayList<Set<V>>();
		List<Map<Integer, Double>> links = new ArrayList<Map<Integer, Double>>();
		double[] strength = new double[n];
		for (V v : vertices) {
			Set<V> single = new HashSet<V>();
			single.add(v);
			members.add(single);
			// Insertion order makes link iteration, and so the choice among equal gains, the same
			// for the same graph.
			links.add(new LinkedHashMap<Integer, Double>());
		}
		double total = 0;
		for (E e : graph.getEdges()) {
			double w = weights.transform(e).doubleValue();
			Pair<V> ends = graph.getEndpoints(e);
			int i = index.get(ends.getFirst());
			int j = index.get(ends.getSecond());
			total += w;
			strength[i] += w;
			// A self-loop adds to total and strength once but is not a link, since no community
			// merges with itself.
			if (i == j)
				continue;
			strength[j] += w;
			add(links.get(i), j, w);
			add(links.get(j), i, w);
		}

		// merging i and j changes the modularity by w_ij/W - 2 (S_i/2W) (S_j/2W)
		while (total > 0) {
			int bestI = -1, bestJ = -1;
			double bestGain = 0;
			for (int i = 0; i < n; i++) {
				if (members.get(i) == null)
					continue;
				for (Map.Entry<Integer, Double> link : links.get(i).entrySet()) {
					int j = link.getKey();
					// e.g. two vertices joined only by weight 1 give 1/1 - 1·1/2 = 0.5, the rise
					// from -0.5 to 0.
					double gain = link.getValue() / total - strength[i] * strength[j] / (2 * total * total);
					// Each link is stored at both ends, so j > i looks at each pair once. The
					// strict > keeps the first of equal gains.
					if (j > i && gain > bestGain) {
						bestGain = gain;
						bestI = i;
						bestJ = j;
					}
				}
			}
			// bestGain starts at 0, so a merge is made only when it raises modularity.
			if (bestI < 0)
				break;
			members.get(bestI).addAll(members.get(bestJ));
			members.set(bestJ, null);
			strength[bestI] += strength[bestJ];
			Map<Integer, Double> merged = links.get(bestI);
			// The link between the two is now inside one community.
			merged.remove(bestJ);
			for (Map.Entry<Integer, Double> link : links.get(bestJ).entrySet()) {
				int k = link.getKey();
				links.get(k).remove(bestJ);
				if (k == bestI)
					continue;
				// bestJ's link to k moves onto bestI, adding to any link bestI already had to k.
				add(merged, k, link.getValue());
				add(links.get(k), bestI, link.getValue());
			}
			links.set(bestJ, null);
		}

		Communities<V> res = new Communities<V>();
		for (Set<V> cluster : members)
			if (cluster != null)
				res.addCluster(cluster);
		// Recomputed on the graph rather than summed from the gains.
		res.setModularity(modularity(graph, weights, res.getClusters()));
		return res;
	}

	private static void add(Map<Integer, Double> links, int community, double w) {
		Double old = links.get(community);
		links.put(community, old == null ? w : old + w);
	}
}
