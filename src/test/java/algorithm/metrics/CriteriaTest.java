package algorithm.metrics;

import static org.junit.Assert.*;

import algorithm.metrics.centrality.*;
import algorithm.metrics.criteria.*;
import measure.graph.centrality.DistanceVariance;
import measure.graph.centrality.ModifiedCloseness;

import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.util.*;

import org.junit.Test;

/**
 * Criteria on two triangles {0,1,2} and {3,4,5} joined by the edge 2-3. Distances: 1 inside a
 * triangle and across the bridge, 2 from 0 or 1 to 3 and from 2 to 4 or 5, 3 from {0,1} to {4,5}.
 */
public class CriteriaTest {
	public static Graph<Integer, String> graph(boolean bridge) {
		Graph<Integer, String> g = new UndirectedSparseGraph<Integer, String>();
		// Consecutive pairs are edge ends; the last pair, 2-3, is the bridge, which graph(false)
		// leaves out by stopping two entries early.
		int[] ends = { 0, 1, 0, 2, 1, 2, 3, 4, 3, 5, 4, 5, 2, 3 };
		for (int i = 0; i < (bridge ? ends.length : ends.length - 2); i += 2)
			g.addEdge(ends[i] + "-" + ends[i + 1], ends[i], ends[i + 1]);
		return g;
	}

	static Vector<Graph<Integer, String>> parts(Graph<Integer, String> g, Integer[]... cs) {
		List<Set<Integer>> sets = new ArrayList<Set<Integer>>();
		for (Integer[] c : cs)
			sets.add(new LinkedHashSet<Integer>(Arrays.asList(c)));
		return new Vector<Graph<Integer, String>>(FilterUtils.createAllInducedSubgraphs(sets, g));
	}

	static final Integer[] A = { 0, 1, 2 }, B = { 3, 4, 5 };
	static final Integer[][] PAIRS = { { 0, 1 }, { 2, 3 }, { 4, 5 } };

	static List<Criteria<Integer, String>> all() {
		// This order sets the rows of every expected table below.
		return Arrays.<Criteria<Integer, String>> asList(new BOverW<Integer, String>(), new BallAndHall<Integer, String>(),
				new CIndex<Integer, String>(), new CSquareK<Integer, String>(), new DaviesBouldin<Integer, String>(),
				new Dunn<Integer, String>(), new Modularity<Integer, String>());
	}

	/**
	 * Default centroid: highest degree, the first on a tie (0 and 3 in the triangles, 2 in the
	 * graph, 0, 2, 4 in the pairs); distance: shortest path. Wrong partition: the three pairs.
	 */
	@Test
	public void criteriaGiveTheirFormulaValues() {
		Graph<Integer, String> g = graph(true);
		Vector<Graph<Integer, String>> right = parts(g, A, B), wrong = parts(g, PAIRS);
		// Rows follow the order of all(), and columns are the right and the wrong partition.
		double[][] expected = {
				// B = sum |C| d(c,2)^2, W = sum d(v,c)^2: (3*1 + 3*1) / (2 + 2); (2*1 + 0 + 2*4) / 3
				{ 6 / 4., 10 / 3. },
				// sum d(v,c) / 6
				{ 4 / 6., 3 / 6. },
				// 1 - (theta - min) / (max - min); all same-cluster pairs at distance 1
				{ 1, 1 },
				// SST = sum d(2,v)^2 = 11, SSW 4 and 3: sqrt(SSB/SST/k)
				{ Math.sqrt(7 / 11. / 2), Math.sqrt(8 / 11. / 3) },
				// 1 - mean of max_j (S_i + S_j) / d(c_i,c_j); S = 2/3, 1/2
				{ 1 - (4 / 3. / 2), 1 - (1 + 1 + 0.5) / 3 },
				// min centroid distance / max diameter: d(0,3) / 1, d(0,2) / 1
				{ 2, 1 },
				// sum L/m - (d/2m)^2 with m = 7
				{ 2 * (3 / 7. - 0.25), 2 * (1 / 7. - 4 / 49.) + 1 / 7. - 9 / 49. } };
		List<Criteria<Integer, String>> criteria = all();
		for (int i = 0; i < criteria.size(); i++) {
			assertEquals(criteria.get(i) + " right", expected[i][0], criteria.get(i).evaluate(right, g), 1e-9);
			assertEquals(criteria.get(i) + " wrong", expected[i][1], criteria.get(i).evaluate(wrong, g), 1e-9);
		}
		// pairs (0,1),(0,3),(1,3),(2,4),(2,5),(4,5): theta 10, min 6, max 16
		Vector<Graph<Integer, String>> mixed = parts(g, new Integer[] { 0, 1, 3 }, new Integer[] { 2, 4, 5 });
		assertEquals(0.6, new CIndex<Integer, String>().evaluate(mixed, g), 1e-9);
		// 3 and 2 are alone in their parts, so 0 and 4 are the centroids: S = 1 for both, d(0,4) = 3
		assertEquals(1 - 2 / 3., new DaviesBouldin<Integer, String>().evaluate(mixed, g), 1e-9);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyDistanceCodeGivesItsValueAndEveryCentralityItsCentroid() {
		Graph<Integer, String> g = graph(true);
		// sum d(v,c) / 6 with the centroids 0 and 3: 4 * 1 by Dijkstra, 3 * 1 by adjacency relation
		// (0 and 1 differ only in their own columns), 2/3 + 3 * 3/4 by neighbour overlap
		double[] expected = { 4 / 6., 3 / 6., 35 / 72., 7 / 12. };
		BallAndHall<Integer, String> c = new BallAndHall<Integer, String>();
		// Distance codes run from 1 to 4, and expected is indexed from 0.
		for (int dm = 1; dm <= 4; dm++) {
			c.setDistanceMetric(dm);
			assertEquals(c.getDistanceStr(), expected[dm - 1], c.evaluate(parts(g, A, B), g), 1e-9);
		}
		Centrality<Integer, String>[] centralities = new Centrality[] { new DistanceVariance<Integer, String>(),
				new ModifiedCloseness<Integer, String>(), new Betweenness<Integer, String>(), new Degree<Integer, String>(),
				new EstimatedCloseness<Integer, String>() };
		// each picks the bridge vertex 2, the first top one after 0 and 1; none in an empty graph
		for (Centrality<Integer, String> centrality : centralities) {
			assertEquals(centrality.toString(), 2, (int) centrality.findCentroid(g));
			assertNull(centrality.findCentroid(new UndirectedSparseGraph<Integer, String>()));
		}
	}

	@Test
	public void communitiesWithoutCentroidAndNullDistances() {
		Graph<Integer, String> g = graph(true);
		// an empty community has no centroid and is skipped, but still counts as a community
		Vector<Graph<Integer, String>> withEmpty = parts(g, A, B);
		withEmpty.add(new UndirectedSparseGraph<Integer, String>());
		// Only six values, so the loop stops before Modularity, the last criterion.
		double[] expected = { 1.5, 4 / 6., 1, Math.sqrt(7 / 11. / 3), 1 - 4 / 3. / 3, 2 };
		List<Criteria<Integer, String>> criteria = all();
		for (int i = 0; i < expected.length; i++)
			assertEquals(criteria.get(i).toString(), expected[i], criteria.get(i).evaluate(withEmpty, g), 1e-9);
		// no graph centroid
		Graph<Integer, String> empty = new UndirectedSparseGraph<Integer, String>();
		// With an empty graph there is no graph centroid, and both criteria give 0.
		assertEquals(0, new BOverW<Integer, String>().evaluate(new Vector<Graph<Integer, String>>(), empty), 0);
		assertEquals(0, new CSquareK<Integer, String>().evaluate(new Vector<Graph<Integer, String>>(), empty), 0);

		// without the bridge, distances between the triangles are null and are left out
		Graph<Integer, String> apart = graph(false);
		// mixed splits each triangle across the two parts, so most same-part pairs have no
		// distance.
		Vector<Graph<Integer, String>> right = parts(apart, A, B), mixed = parts(apart, new Integer[] { 0, 1, 3 }, new Integer[] { 2, 4, 5 });
		assertEquals(0, new BOverW<Integer, String>().evaluate(right, apart), 0); // between-terms: 0 for {0,1,2}, null for {3,4,5}
		assertEquals(4 / 6., new BallAndHall<Integer, String>().evaluate(right, apart), 1e-9);
		assertEquals(0, new CIndex<Integer, String>().evaluate(mixed, apart), 0); // non-null pairs (0,1), (4,5): min = max
		assertEquals(0, new CSquareK<Integer, String>().evaluate(right, apart), 1e-9); // SST = SSW = 2
		assertEquals(1, new DaviesBouldin<Integer, String>().evaluate(right, apart), 0);
		assertEquals(0, new Dunn<Integer, String>().evaluate(right, apart), 0);
		assertEquals(0, new Dunn<Integer, String>().evaluate(mixed, apart), 0); // infinite diameter
	}
}
