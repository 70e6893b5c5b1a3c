package representation;

import data.Communities;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections15.Transformer;

/**
 * Draws a graph with each group gathered on a circle around its own centre and filled with the
 * colour of that centre. The centres are kept in fixedCenters, so groups stay in place when the
 * graph or the grouping changes.
 */
public class PartitionView<V, E> {

	/**
	 * A centre index past the tenth reuses a colour by index modulo 10, so centre 12 gets the
	 * third colour.
	 */
	static final Color[] GROUP_COLORS = { new Color(31, 119, 180), new Color(44, 160, 44),
			new Color(214, 39, 40), new Color(148, 103, 189), new Color(140, 86, 75),
			new Color(227, 119, 194), new Color(127, 127, 127), new Color(188, 189, 34),
			new Color(23, 190, 207), new Color(255, 127, 14) };

	Communities<V> partitioning;
	Vector<Point2D> fixedCenters;
	Layout<V, E> startLayout;
	StaticLayout<V, E> layout;
	VisualizationViewer<V, E> vv;
	GraphZoomScrollPane scrollPane;
	Dimension size;
	/** Centre index of each group of the current partitioning. */
	int[] centerOf;
	/** The members last placed at each centre, by centre index. */
	Vector<Set<V>> centerMembers = new Vector<Set<V>>();
	/** Centre index of each vertex, which also picks its colour. */
	HashMap<V, Integer> groupOf = new HashMap<V, Integer>();
	/** Centres sit on a grid whose column count and cell size are fixed by the first grouping. */
	int columns;
	double cell;

	/**
	 * @param size the viewer's size; null takes the size of the given layout
	 * @param layout the layout whose positions order each group's members around its circle
	 */
	public PartitionView(Graph<V, E> graph, Dimension size, Communities<V> partitioning,
			Vector<Point2D> fixedCenters, Layout<V, E> layout) {
		this.fixedCenters = fixedCenters;
		this.startLayout = layout;
		// A null size falls back to the size of the given layout.
		this.size = size == null ? layout.getSize() : size;
		this.layout = new StaticLayout<V, E>(graph, this.size);
		vv = new VisualizationViewer<V, E>(this.layout, this.size);
		vv.getRenderContext().setVertexFillPaintTransformer(new Transformer<V, Paint>() {
			public Paint transform(V v) {
				Integer group = groupOf.get(v);
				// A vertex that is in no group of the current partitioning is drawn light grey.
				return group == null ? Color.LIGHT_GRAY : GROUP_COLORS[group % GROUP_COLORS.length];
			}
		});
		scrollPane = new GraphZoomScrollPane(vv);
		// setPartitioning must run before reDraw, because reDraw reads centerOf.
		setPartitioning(partitioning);
		reDraw();
	}

	public VisualizationViewer<V, E> getVv() {
		return vv;
	}

	public GraphZoomScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setGraph(Graph<V, E> graph) {
		layout.setGraph(graph);
	}

	/**
	 * Larger groups choose first, each the free centre whose last members it shares most with, so
	 * a group that lasts through a change stays in place and keeps its colour. A group sharing no
	 * members takes the lowest free centre, or a new one.
	 */
	public void setPartitioning(Communities<V> partitioning) {
		this.partitioning = partitioning;
		final int n = partitioning.getNumberOfClusters();
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < n; i++)
			order.add(i);
		final Communities<V> p = partitioning;
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// Sorts by descending size, so larger groups claim their best-matching centre
				// before smaller ones do.
				return p.getCluster(b).size() - p.getCluster(a).size();
			}
		});
		centerOf = new int[n];
		Set<Integer> taken = new HashSet<Integer>();
		for (int i : order) {
			// -1 marks a group that shares no members with any free centre; the second pass gives
			// it a centre.
			centerOf[i] = -1;
			int bestOverlap = 0;
			for (int c = 0; c < centerMembers.size(); c++) {
				if (taken.contains(c))
					continue;
				Set<V> shared = new HashSet<V>(centerMembers.get(c));
				shared.retainAll(partitioning.getCluster(i));
				// The comparison is strict, so a tie in overlap goes to the lower centre index,
				// and a group with zero overlap stays unmatched.
				if (shared.size() > bestOverlap) {
					bestOverlap = shared.size();
					centerOf[i] = c;
				}
			}
			if (centerOf[i] != -1)
				taken.add(centerOf[i]);
		}
		for (int i : order) {
			if (centerOf[i] != -1)
				continue;
			// The lowest free index can equal centerMembers.size(), which opens a new centre.
			int c = 0;
			while (taken.contains(c))
				c++;
			centerOf[i] = c;
			taken.add(c);
		}
		groupOf.clear();
		for (int i = 0; i < n; i++) {
			// Grows the list to cover a new centre index. Centres that no group takes keep their
			// old members, so a group that comes back later can reclaim its centre.
			while (centerMembers.size() <= centerOf[i])
				centerMembers.add(new HashSet<V>());
			centerMembers.set(centerOf[i], new HashSet<V>(partitioning.getCluster(i)));
			for (V v : partitioning.getCluster(i))
				groupOf.put(v, centerOf[i]);
		}
	}

	/**
	 * Places every group on its circle and repaints. A new centre takes the next grid cell, row by
	 * row; the first grouping fixes the grid to fit the viewer and its largest group.
	 */
	public void reDraw() {
		int n = partitioning.getNumberOfClusters();
		if (columns == 0) {
			// Starting at 1 keeps the cell size positive even when there are no groups.
			int largest = 1;
			for (int i = 0; i < n; i++)
				largest = Math.max(largest, partitioning.getCluster(i).size());
			// Gives a roughly square grid: for example, 5 groups give 3 columns and 2 rows. Later
			// groupings reuse this grid unchanged.
			columns = Math.max(1, (int) Math.ceil(Math.sqrt(n)));
			int rows = Math.max(1, (n + columns - 1) / columns);
			// Passing Double.MAX_VALUE removes the cap, so the radius is 12 per member. With a
			// largest group of 10, a cell is at most 2 * 120 + 80 = 320.
			cell = Math.min(Math.min(size.getWidth() / columns, size.getHeight() / rows),
					2 * radius(largest, Double.MAX_VALUE) + 80);
		}
		// Centres are only appended, never moved, so a group on an existing centre stays where it
		// was.
		for (int i = 0; i < n; i++)
			while (fixedCenters.size() <= centerOf[i]) {
				int c = fixedCenters.size();
				// Centre c sits in the middle of grid cell (c % columns, c / columns). For
				// example, with 3 columns and a cell of 200, centre 4 lands at (300, 300).
				fixedCenters.add(new Point2D.Double(cell * (c % columns + 0.5), cell * (c / columns + 0.5)));
			}
		for (int i = 0; i < n; i++)
			placeGroup(partitioning.getCluster(i), fixedCenters.get(centerOf[i]));
		vv.repaint();
	}

	/**
	 * The radius grows with the group, up to a little over a third of a grid cell; a lone member
	 * sits on the centre.
	 */
	static double radius(int members, double cell) {
		// Groups of 0 or 1 members get radius 0. For 5 members in a cell of 200, the radius is
		// min(70, 60) = 60.
		return members < 2 ? 0 : Math.min(cell * 0.35, 12 * members);
	}

	/**
	 * Puts the members on a circle around the centre, in the angular order they have around their
	 * mean position in the given layout.
	 */
	void placeGroup(Set<V> group, Point2D center) {
		List<V> members = new ArrayList<V>();
		double mx = 0, my = 0;
		for (V v : group) {
			members.add(v);
			mx += startLayout.transform(v).getX();
			my += startLayout.transform(v).getY();
		}
		final double cx = mx / members.size(), cy = my / members.size();
		Collections.sort(members, new Comparator<V>() {
			public int compare(V a, V b) {
				// atan2 gives angles in (-pi, pi], so members sort starting from the left of their
				// mean point.
				return Double.compare(angle(a), angle(b));
			}

			double angle(V v) {
				Point2D p = startLayout.transform(v);
				return Math.atan2(p.getY() - cy, p.getX() - cx);
			}
		});
		// The radius uses the fixed grid cell, so a circle never reaches past 0.35 of a cell from
		// its centre.
		double radius = radius(members.size(), cell);
		for (int i = 0; i < members.size(); i++) {
			// Members are evenly spaced, and the first one sits at angle 0, to the right of the
			// centre.
			double a = 2 * Math.PI * i / members.size();
			layout.setLocation(members.get(i), new Point2D.Double(center.getX() + radius * Math.cos(a),
					center.getY() + radius * Math.sin(a)));
		}
	}
}
