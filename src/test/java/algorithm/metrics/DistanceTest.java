package algorithm.metrics;

import static org.junit.Assert.*;

import algorithm.metrics.distance.*;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;

import org.apache.commons.collections15.Transformer;
import org.junit.Test;

/**
 * The distances on two triangles {0,1,2}, {3,4,5} joined by the edge 2-3.
 */
public class DistanceTest {
	/**
	 * JUnit makes a new instance for each test, so the vertex 6 added in one test never reaches
	 * another.
	 */
	final Graph<Integer, String> g = CriteriaTest.graph(true);

	@Test
	public void distancesGiveTheirStatedValues() {
		// rows without the pair's own columns: 0 and 1 differ only there
		AdjacencyRelationDistance<Integer, String> ard = new AdjacencyRelationDistance<Integer, String>(g);
		assertEquals(0, ard.getDistance(0, 1).doubleValue(), 0);
		// Without columns 0 and 3, the rows over 1, 2, 4, 5 are 1,1,0,0 and 0,1,1,1, so three
		// entries differ: sqrt(3).
		assertEquals(Math.sqrt(3), ard.getDistance(0, 3).doubleValue(), 1e-9);
		// Over columns 0, 1, 4, 5 the rows 1,1,0,0 and 0,0,1,1 differ everywhere: sqrt(4) = 2.
		assertEquals(2, ard.getDistance(2, 3).doubleValue(), 0);
		// Jaccard: {1,2} and {0,2} share 1 of 3
		NeighborOverlapDistance<Integer, String> nod = new NeighborOverlapDistance<Integer, String>(g);
		assertEquals(2 / 3., nod.getDistance(0, 1).doubleValue(), 1e-9);
		// 0 and 4 have the neighbours {1,2} and {3,5}, which share nothing, so the distance is the
		// largest, 1.
		assertEquals(1, nod.getDistance(0, 4).doubleValue(), 0);
		assertEquals(0, nod.getDistanceMap(2).get(2).doubleValue(), 0);
		// rows of 0 and 1 correlate 0.25, which becomes 0.5; 2 and 3 correlate -1: the furthest
		PearsonCorrelationDistance<Integer, String> pcd = new PearsonCorrelationDistance<Integer, String>(g);
		// Rows 0,1,1,0,0,0 and 1,0,1,0,0,0 both have mean 1/3: covariance 3/9 over variance 12/9
		// gives 0.25.
		assertEquals(0.5, pcd.getDistance(0, 1).doubleValue(), 1e-9);
		assertEquals(0, pcd.getDistance(0, 0).doubleValue(), 1e-9);
		assertEquals(2, pcd.getDistance(2, 3).doubleValue(), 1e-9);
		// an isolated vertex's row does not vary: uncorrelated
		g.addVertex(6);
		// A constant row has zero variance, so the correlation would be 0/0; the distance is 1
		// instead.
		assertEquals(1, new PearsonCorrelationDistance<Integer, String>(g).getDistance(6, 0).doubleValue(), 0);
	}

	@Test
	public void iClosenessSharesAndDepths() {
		// vertex 2 (degree 3) with weight 2 on the bridge sends 3/4, 3/4 and 6/4 in one round
		HashMap<String, Double> w = new HashMap<String, Double>();
		for (String e : g.getEdges())
			w.put(e, e.equals("2-3") ? 2. : 1.);
		ICloseness<Integer, String> ic = new ICloseness<Integer, String>(1, g, new Transformer<String, Double>() {
			public Double transform(String e) {
				return w.get(e);
			}
		});
		// The shares follow the edge weights and add up to the degree: 3 * 1/4 twice plus 3 * 2/4
		// is 3.
		assertEquals(0.75, ic.getNeighbors(2).get(0), 1e-9);
		assertEquals(1.5, ic.getNeighbors(2).get(3), 1e-9);
		// 0 and 1 both send 2 * 1/2 to their common neighbour 2: 1 * 1, plus 2 for the edge 0-1
		assertEquals(1 + 2, ic.iCloseness(0, 1), 1e-9);

		// depths (1,1), (2,1), (2,2), (3,2) weighted 100, 10, 1, 0.1: the overlap without the other
		// vertex is {2}, {2}, {2,3}, {2,3}, each of density 0 or 0.5
		double expected = 100 + 10 + 2.5 + 0.25;
		assertEquals(expected, new OldICloseness<Integer, String>(g).getDistance(0, 1).doubleValue(), 1e-9);
		// The classes in the two packages must agree on the same pair.
		assertEquals(expected, new measure.OldICloseness<Integer, String>(g).getDistance(0, 1).doubleValue(), 1e-9);
		// 2 and 3 share nothing when neither may pass the other
		assertEquals(0, new measure.OldICloseness<Integer, String>(g).getDistance(2, 3).doubleValue(), 0);
	}
}
