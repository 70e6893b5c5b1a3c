package representation.MouseMenu;

import edu.uci.ics.jung.algorithms.layout.GraphElementAccessor;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JPopupMenu;

/**
 * Shows the vertex menu on the popup trigger over a vertex, else the edge menu over an edge.
 * Before showing, every item of the menu that listens for the clicked element gets it with the
 * viewer, and every MenuPointListener item gets the clicked point.
 */
public class PopupVertexEdgeMenuMousePlugin<V, E> extends AbstractPopupGraphMousePlugin {
	private JPopupMenu edgePopup, vertexPopup;

	public void setVertexPopup(JPopupMenu vertexPopup) {
		this.vertexPopup = vertexPopup;
	}

	public void setEdgePopup(JPopupMenu edgePopup) {
		this.edgePopup = edgePopup;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handlePopup(MouseEvent e) {
		// The plugin must be attached to a VisualizationViewer; any other event source throws
		// ClassCastException.
		final VisualizationViewer<V, E> vv = (VisualizationViewer<V, E>) e.getSource();
		Point2D p = e.getPoint();
		GraphElementAccessor<V, E> pickSupport = vv.getPickSupport();
		if (pickSupport == null)
			return;
		// Vertices are tried first, so where a vertex lies over an edge the vertex menu is shown.
		V v = pickSupport.getVertex(vv.getGraphLayout(), p.getX(), p.getY());
		if (v != null) {
			// A view without a vertex menu shows nothing over a vertex, not even the edge menu.
			if (vertexPopup != null) {
				// Only the menu's direct items are reached. Items inside submenus get neither the
				// element nor the point.
				for (Component comp : vertexPopup.getComponents()) {
					if (comp instanceof MyMouseMenus.VertexMenuListener)
						((MyMouseMenus.VertexMenuListener<V>) comp).setVertexAndView(v, (VisualizationViewer) vv);
					// Not an else, because one item may listen for both the element and the point.
					if (comp instanceof MyMouseMenus.MenuPointListener)
						((MyMouseMenus.MenuPointListener) comp).setPoint(p);
				}
				vertexPopup.show(vv, e.getX(), e.getY());
			}
			return;
		}
		E edge = pickSupport.getEdge(vv.getGraphLayout(), p.getX(), p.getY());
		if (edge != null && edgePopup != null) {
			for (Component comp : edgePopup.getComponents()) {
				if (comp instanceof MyMouseMenus.EdgeMenuListener)
					((MyMouseMenus.EdgeMenuListener<E>) comp).setEdgeAndView(edge, (VisualizationViewer) vv);
				if (comp instanceof MyMouseMenus.MenuPointListener)
					((MyMouseMenus.MenuPointListener) comp).setPoint(p);
			}
			edgePopup.show(vv, e.getX(), e.getY());
		}
	}
}
