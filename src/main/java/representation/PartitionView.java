package representation;

import data.Communities;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Vector;

public class PartitionView<V, E> {
	public PartitionView(Graph<V, E> graph, Dimension size, Communities<V> partitioning,
			Vector<Point2D> fixedCenters, Layout<V, E> layout) {
	}

	public VisualizationViewer<V, E> getVv() {
		throw new UnsupportedOperationException("TODO");
	}

	public GraphZoomScrollPane getScrollPane() {
		throw new UnsupportedOperationException("TODO");
	}

	public void setGraph(Graph<V, E> graph) {
	}

	public void setPartitioning(Communities<V> partitioning) {
	}

	public void reDraw() {
	}
}
