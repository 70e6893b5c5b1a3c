package representation.MouseMenu;

import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PopupVertexEdgeMenuMousePlugin<V, E> extends AbstractPopupGraphMousePlugin {
	public void setVertexPopup(JPopupMenu vertexPopup) {
	}

	public void setEdgePopup(JPopupMenu edgePopup) {
	}

	@Override
	protected void handlePopup(MouseEvent e) {
	}
}
