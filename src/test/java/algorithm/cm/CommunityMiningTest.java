/*
 * Checks the TopLeader and FastModularity miners on small hand-built graphs. It tests that they
 * recover the expected groups, that the modularity each miner reports matches the Modularity
 * criterion recomputed from induced subgraphs, and how edge weights, isolated vertices and
 * edgeless graphs are handled.
 */
package algorithm.cm;

import static org.junit.Assert.*;

import algorithm.metrics.criteria.Modularity;

import data.Communities;
import data.graph.WeightedGraph;

import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;
import org.junit.Test;

public class CommunityMiningTest {
	/**
	 * A and B are the two cliques built by twoGroups, and ISOLATED is its lone vertex 10.
	 */
	static final Set<Integer> A = set(0, 1, 2, 3, 4), B = set(5, 6, 7, 8, 9), ISOLATED = set(10);
	/**
	 * Gives every edge weight 1.
	 */
	static final Transformer<Integer, Number> UNIT = new ConstantTransformer(1);

	static Set<Integer> set(Integer... vs) {
		return new HashSet<Integer>(Arrays.asList(vs));
	}

	/** Two five-cliques (B with directed edges) joined by the edge 0-5, and the isolated 10. */
	static WeightedGraph<Integer, Integer> twoGroups() {
		WeightedGraph<Integer, Integer> g = new WeightedGraph<Integer, Integer>();
		g.addVertex(10);
		int e = 0;
		for (int i = 0; i < 5; i++)
			for (int j = i + 1; j < 5; j++) {
				g.addEdge(e++, i, j);
				// B's edges are directed, so the miners run on a graph that mixes edge types. Each
				// pair uses two consecutive edge ids.
				g.addEdge(e++, i + 5, j + 5, EdgeType.DIRECTED);
			}
		// After the ten pairs e is 20, so the bridge takes the next free id.
		g.addEdge(e, 0, 5);
		return g;
	}

	static double modularity(Communities<Integer> c, Graph<Integer, Integer> g) {
		// Recomputes modularity from the clusters alone by building each cluster's induced
		// subgraph. This gives an independent cross-check on the value the miner reports.
		return new Modularity<Integer, Integer>().evaluate(
				new Vector<Graph<Integer, Integer>>(FilterUtils.createAllInducedSubgraphs(c.getClusters(), g)), g);
	}

	@Test
	public void topLeaderFindsTheGroups() {
		WeightedGraph<Integer, Integer> g = twoGroups();
		Communities<Integer> c = new TopLeader<Integer, Integer>().findCommunities(g, UNIT);
		// the isolated vertex follows no leader
		assertEquals(new HashSet<Set<Integer>>(Arrays.asList(A, B)), new HashSet<Set<Integer>>(c.getClusters()));
		// Both values must agree to within 1e-12.
		assertEquals(modularity(c, g), c.getModularity(), 1e-12);

		// under 4 vertices no leader count is tried
		g = new WeightedGraph<Integer, Integer>();
		g.addEdge(0, 1, 2);
		g.addEdge(1, 2, 3);
		c = new TopLeader<Integer, Integer>().findCommunities(g, UNIT);
		assertEquals(0, c.getNumberOfClusters());
		assertEquals(0, c.getModularity(), 0);
	}

	@Test
	public void fastModularityFindsTheGroupsWithTheModularityOfTheCriterion() {
		WeightedGraph<Integer, Integer> g = twoGroups();
		Set<Set<Integer>> expected = new HashSet<Set<Integer>>(Arrays.asList(A, B, ISOLATED));
		FastModularity<Integer, Integer> fm = new FastModularity<Integer, Integer>();
		// Both entry points must give the same partition on a graph that contains an isolated
		// vertex.
		for (Communities<Integer> c : Arrays.asList(fm.findCommunities(g, UNIT), fm.findCommunitiesInDisconnectedGraph(g, UNIT))) {
			assertEquals(expected, new HashSet<Set<Integer>>(c.getClusters()));
			assertEquals(modularity(c, g), c.getModularity(), 1e-12);
			assertTrue(c.getModularity() > 0.4);
		}
	}

	@Test
	public void weightsDecideTheMergesAndNoWeightMeansNoMerge() {
		// path 0-1-2-3: unweighted it splits in the middle, a heavy middle edge keeps it whole
		final WeightedGraph<Integer, Integer> g = new WeightedGraph<Integer, Integer>();
		// Edge i joins i and i+1, so edge 1 is the middle edge 1-2.
		for (int i = 0; i < 3; i++)
			g.addEdge(i, i, i + 1);
		FastModularity<Integer, Integer> fm = new FastModularity<Integer, Integer>();
		assertEquals(new HashSet<Set<Integer>>(Arrays.asList(set(0, 1), set(2, 3))),
				new HashSet<Set<Integer>>(fm.findCommunities(g, UNIT).getClusters()));
		Communities<Integer> c = fm.findCommunitiesInDisconnectedGraph(g, new Transformer<Integer, Number>() {
			public Number transform(Integer e) {
				// Makes the middle edge ten times heavier than the outer two.
				return e == 1 ? 10 : 1;
			}
		});
		// A single cluster holding every edge has modularity 1 - 1 = 0, because its internal share
		// L/m is 1 and its degree share (d/2m)^2 is also 1.
		assertEquals(Arrays.asList(set(0, 1, 2, 3)), c.getClusters());
		assertEquals(0, c.getModularity(), 1e-12);

		// edgeless graph: single vertices, modularity 0 in both the miner and the criterion
		WeightedGraph<Integer, Integer> edgeless = new WeightedGraph<Integer, Integer>();
		edgeless.addVertex(1);
		edgeless.addVertex(2);
		for (Communities<Integer> e : Arrays.asList(fm.findCommunities(edgeless, UNIT), fm.findCommunitiesInDisconnectedGraph(edgeless, UNIT))) {
			assertEquals(2, e.getNumberOfClusters());
			assertEquals(0, e.getModularity(), 0);
			assertEquals(0, modularity(e, edgeless), 0);
		}
	}
}
