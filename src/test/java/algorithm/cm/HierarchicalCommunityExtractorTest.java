/*
 * Builds a 13-term co-occurrence graph and runs HierarchicalCommunityExtractor on it, weighting
 * edges by their normalised weight. It then checks the shape of the resulting forest: which groups
 * survive, that each tree is rooted at a CommunityReperesentative, and how many levels and
 * children each tree has.
 */
package algorithm.cm;

import static org.junit.Assert.*;

import algorithm.HierarchicalCommunityExtractor;

import data.graph.Node;
import data.graph.WeightedGraph;
import data.graph.term.CoOccurrence;
import data.graph.term.TermNode;
import data.graph.term.community.Belongness;
import data.graph.term.community.CommunityReperesentative;
import data.nlp.Term;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Tree;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections15.Transformer;
import org.junit.Test;

public class HierarchicalCommunityExtractorTest {

	@Test
	public void termGraphBecomesAForestOfRepresentatives() {
		WeightedGraph<TermNode, CoOccurrence> g = new WeightedGraph<TermNode, CoOccurrence>();
		List<TermNode> t = new ArrayList<TermNode>();
		for (int i = 0; i < 13; i++) {
			// Each TermNode gets the term "t" + i and the number i.
			t.add(new TermNode(new Term("t" + i), i));
			g.addVertex(t.get(i));
		}
		// terms 0-3 and 4-7: two cliques joined by 0-4; 8-10 a triangle; 11-12 a pair
		int[][] pairs = { { 0, 4 }, { 8, 9 }, { 9, 10 }, { 8, 10 }, { 11, 12 } };
		// Each pass adds one edge to each 4-clique, giving six edges per clique.
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++) {
				link(g, t.get(i), t.get(j));
				link(g, t.get(i + 4), t.get(j + 4));
			}
		for (int[] p : pairs)
			link(g, t.get(p[0]), t.get(p[1]));

		Forest<Node, Belongness> forest = new HierarchicalCommunityExtractor<TermNode, CoOccurrence>().transform(g,
				new Transformer<CoOccurrence, Number>() {
					public Number transform(CoOccurrence e) {
						return e.getNormalizedWeight();
					}
				});

		// the pair is dropped; the triangle hangs flat under its representative
		assertEquals(2, forest.getTrees().size());
		// Neither member of the pair reaches the forest.
		assertFalse(forest.containsVertex(t.get(11)) || forest.containsVertex(t.get(12)));
		for (Tree<Node, Belongness> tree : forest.getTrees()) {
			Node root = tree.getRoot();
			assertTrue(root instanceof CommunityReperesentative);
			// The triangle's tree is its root plus the three terms.
			if (tree.getVertexCount() == 4) {
				assertEquals(3, tree.getChildCount(root));
				continue;
			}
			// the eight terms split by modularity into two flat communities under the root
			assertEquals(11, tree.getVertexCount());
			// The vertex count is 1 root + 2 community representatives + 8 terms = 11.
			assertEquals(2, tree.getChildCount(root));
			for (Node community : tree.getChildren(root)) {
				assertTrue(community instanceof CommunityReperesentative);
				assertEquals(4, tree.getChildCount(community));
			}
		}
	}

	static void link(WeightedGraph<TermNode, CoOccurrence> g, TermNode a, TermNode b) {
		// Each edge is built from both terms and the graph it is added to.
		g.addEdge(new CoOccurrence(a.getTerm(), b.getTerm(), g), a, b);
	}
}
