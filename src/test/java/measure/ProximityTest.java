package measure;

import static org.junit.Assert.*;

import algorithm.metrics.CriteriaTest;

import measure.base.Medoid;
import measure.graph.centrality.DistanceVariance;
import measure.graph.centrality.ModifiedCloseness;
import measure.graph.distance.*;

import edu.uci.ics.jung.graph.Graph;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

/**
 * The proximities and scorers on two triangles {0,1,2}, {3,4,5} joined by the edge 2-3. Every
 * proximity is its measure plus 1e-7.
 */
public class ProximityTest {
	/**
	 * Every expected proximity is its measure plus EPS.
	 */
	static final double EPS = 1e-7;
	final Graph<Integer, String> g = CriteriaTest.graph(true);

	@Test
	public void proximitiesGiveTheirStatedValues() {
		// union of neighbours without the pair: 1, 2, 4, 5 differ by 1, 0, 1, 1
		assertEquals(Math.sqrt(3) + EPS, new AdjacencyRelationDistance<Integer, String>(g).getProximity(0, 3).doubleValue(), 1e-9);
		EdgeDistance<Integer, String> ed = new EdgeDistance<Integer, String>(g);
		assertTrue(ed.isCloseness());
		// As a closeness, adjacent vertices give 1 and vertices that are not adjacent give 0.
		assertEquals(1 + EPS, ed.getProximity(2, 3).doubleValue(), 1e-9);
		assertEquals(EPS, ed.getProximity(0, 3).doubleValue(), 1e-9);
		// the same closed neighbourhoods give 0, no common neighbour 1
		NeighborOverlapDistance<Integer, String> nod = new NeighborOverlapDistance<Integer, String>(g);
		// The closed neighbourhoods of 0 and 1 are both {0,1,2}.
		assertEquals(EPS, nod.getProximity(0, 1).doubleValue(), 1e-9);
		assertEquals(1 + EPS, nod.getProximity(0, 4).doubleValue(), 1e-9);
		// 0 = perfectly correlated, 2 = anti-correlated (2 and 3 are adjacent to exactly the
		// vertices the other is not), rows of 0 and 1 correlate 0.25
		PearsonCorrelationDistance<Integer, String> pcd = new PearsonCorrelationDistance<Integer, String>(g);
		assertEquals(EPS, pcd.getProximity(4, 4).doubleValue(), 1e-9);
		assertEquals(2 + EPS, pcd.getProximity(2, 3).doubleValue(), 1e-9);
		// The correlation 0.25 becomes the distance 1 - 0.25.
		assertEquals(0.75 + EPS, pcd.getProximity(0, 1).doubleValue(), 1e-9);
		// hops, or summed weights
		assertEquals(3 + EPS, new ShortestPathDistance<Integer, String>(g).getProximity(0, 4).doubleValue(), 1e-9);
		assertEquals(EPS, new ShortestPathDistance<Integer, String>(g).getProximity(4, 4).doubleValue(), 1e-9);
		// a degree-3 vertex gives each neighbour 1 in round one; adjacent pairs add v1's score for v2
		ICloseness<Integer, String> ic = new ICloseness<Integer, String>(1, g, null);
		assertEquals(Arrays.asList(1., 1., 1.), Arrays.asList(ic.getNeighbors(2).get(0), ic.getNeighbors(2).get(1), ic.getNeighbors(2).get(3)));
		assertEquals(1 + 1 + EPS, ic.getProximity(0, 1).doubleValue(), 1e-9);
	}

	@Test
	public void nullMeasureAndUnknownVertex() {
		Graph<Integer, String> apart = CriteriaTest.graph(false);
		// Without a path the measure is null, and the proximity is 1 / EPS = 1e7.
		assertEquals(1 / EPS, new ShortestPathDistance<Integer, String>(apart).getProximity(0, 4).doubleValue(), 1e-3);
		try {
			// Vertex 9 isn't in the graph.
			new EdgeDistance<Integer, String>(g).getProximity(0, 9);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void medoidWithDistanceAndSimilarity() {
		// in {0,1,2,3} vertex 2 has the fewest hops (3) and the most edges (3) to the others
		LinkedHashSet<Integer> set = new LinkedHashSet<Integer>(Arrays.asList(0, 1, 2, 3));
		// Hop sums from 2 to 0, 1 and 3 are 1+1+1 = 3; from 0 they are 1+2+1 = 4.
		assertEquals(2, (int) new Medoid<Integer>(new ShortestPathDistance<Integer, String>(g)).findCentroid(set));
		assertEquals(2, (int) new Medoid<Integer>(new EdgeDistance<Integer, String>(g)).findCentroid(set));
		// An empty set has no medoid, so the result is null.
		assertNull(new Medoid<Integer>(new EdgeDistance<Integer, String>(g)).findCentroid(new LinkedHashSet<Integer>()));
	}

	@Test
	public void scorersScoreVertices() {
		// distances from 2: 1, 1, 1, 2, 2; from 0: 1, 1, 2, 3, 3
		ModifiedCloseness<Integer, String> mc = new ModifiedCloseness<Integer, String>();
		mc.findCentroid(g);
		// The inverse distances from 2 are 1+1+1+1/2+1/2 = 4, averaged over all 5 others.
		assertEquals((3 + 1) / 5., mc.getVertexScore(2), 1e-9);
		assertEquals((2 + 0.5 + 2 / 3.) / 5, mc.getVertexScore(0), 1e-9);
		// count / squared deviations from the mean: 5 / (3 * 0.16 + 2 * 0.36), 5 / 4
		DistanceVariance<Integer, String> dv = new DistanceVariance<Integer, String>();
		dv.findCentroid(g);
		assertEquals(5 / 1.2, dv.getVertexScore(2), 1e-9);
		assertEquals(5 / 4., dv.getVertexScore(0), 1e-9);
		// unreachable vertices count zero for closeness and are left out of the variance
		Graph<Integer, String> apart = CriteriaTest.graph(false);
		mc.findCentroid(apart);
		// In the apart graph, 0 reaches only 1 and 2, so the others add 0 and the count stays 5:
		// (1+1)/5.
		assertEquals(2 / 5., mc.getVertexScore(0), 1e-9);
		dv.findCentroid(apart);
		// The distances 1 and 1 don't deviate from their mean, so 2 / 0 gives infinity.
		assertEquals(Double.POSITIVE_INFINITY, dv.getVertexScore(0), 0);
	}
}
