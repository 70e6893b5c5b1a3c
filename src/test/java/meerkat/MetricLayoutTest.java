package meerkat;

import static org.junit.Assert.*;

import data.graph.Edge;
import data.graph.Node;
import data.graph.WeightedGraph;

import edu.uci.ics.jung.algorithms.layout.AggregateLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.annotations.AnnotationPaintable;
import edu.uci.ics.jung.visualization.annotations.AnnotationRenderer;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import org.apache.commons.collections15.Transformer;
import org.junit.Test;

/**
 * Two triangles {0,1,2}, {3,4,5} joined by the edge 2-3 of weight 2, the other weights 1.
 */
public class MetricLayoutTest {
	final WeightedGraph<Node, Edge> g = new WeightedGraph<Node, Edge>();
	final Node[] n = new Node[6];
	{
		for (int i = 0; i < 6; i++)
			n[i] = new Node(i);
		// Pairs of endpoints; the seventh pair, at index 12, is the bridge 2-3.
		int[] ends = { 0, 1, 0, 2, 1, 2, 3, 4, 3, 5, 4, 5, 2, 3 };
		for (int i = 0; i < ends.length; i += 2)
			g.addEdge(new Edge(i == 12 ? 2 : 1, g), n[ends[i]], n[ends[i + 1]]);
	}

	@Test
	public void closenessIsTheInverseMeanDistanceOverTheSum() {
		ClosenessCentralityMetric<Node, Edge> metric = new ClosenessCentralityMetric<Node, Edge>();
		metric.setGraph(g);
		metric.computeMetric();
		// inverse mean weighted distance: 5/10 for 2 and 3, 5/13 for the others, over their sum 33/13
		assertEquals(13 / 66., metric.getScore(n[2]), 1e-9);
		assertEquals(5 / 33., metric.getScore(n[0]), 1e-9);
	}

	@Test
	public void layoutPutsRingsAroundTheCentralVertex() {
		// the students' view metric: neighbour count, largest first
		MetricInterface<Node, Edge> degree = new MetricInterface<Node, Edge>() {
			public double getScore(Node v) {
				return g.getNeighborCount(v);
			}

			public int getSortOrder() {
				return -1;
			}
		};
		// the original layout: vertex i on a circle at angle 60 * i degrees
		StaticLayout<Node, Edge> sis = new StaticLayout<Node, Edge>(g, new Transformer<Node, Point2D>() {
			public Point2D transform(Node v) {
				// Vertex ids 0 to 5 lie on a circle of radius 50 around (100,100).
				double a = Math.toRadians(60 * v.getId());
				return new Point2D.Double(100 + 50 * Math.cos(a), 100 + 50 * Math.sin(a));
			}
		});
		MetricLayout<Node, Edge> layout = new MetricLayout<Node, Edge>(g, degree, sis);
		// as in the students' view: the viewer sizes the layout, which lays it out
		VisualizationViewer<Node, Edge> vv = new VisualizationViewer<Node, Edge>(new AggregateLayout<Node, Edge>(layout));
		// 2 and 3 tie at degree 3; 2 is the one expected in the centre.
		assertEquals(n[2], layout.getCentralVertex());
		assertEquals(new Point2D.Double(125, 125), layout.transform(n[2]));
		// an empty ring for the top score range, then degrees within 2 of 3 on the second ring
		// (radius 48, spiralling in from 40), each in its direction from 2 in the original layout
		assertEquals(new Dimension(96, 96), layout.getSize());
		for (Node v : g.getVertices())
			if (v != n[2]) {
				Point2D p = layout.transform(v), s = sis.transform(v), c = sis.transform(n[2]);
				double r = p.distance(125, 125);
				// Radii are checked with a margin of 0.1 on both sides.
				assertTrue(v.getId() + " at " + r, r > 39.9 && r < 48.1);
				double a = Math.atan2(p.getY() - 125, p.getX() - 125) - Math.atan2(s.getY() - c.getY(), s.getX() - c.getX());
				// A zero sine and a positive cosine mean the same direction, not the opposite one.
				assertEquals(0, Math.sin(a), 1e-9);
				assertTrue(Math.cos(a) > 0);
			}
		AnnotationPaintable circles = new AnnotationPaintable(vv.getRenderContext(), new AnnotationRenderer());
		layout.setCirclePainter(circles);
		layout.drawConcentricCircles();
		// One annotation is drawn for each ring.
		assertEquals(2, circles.getAnnotations().size());
	}
}
