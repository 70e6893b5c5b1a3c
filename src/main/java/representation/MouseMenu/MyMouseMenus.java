/*
 * Swing popup menus and menu items that show properties of graph vertices and edges drawn in a
 * JUNG VisualizationViewer. Each menu is a JPopupMenu built from a fixed set of items. Display
 * items set their own text when they are handed a vertex or edge through VertexMenuListener or
 * EdgeMenuListener. Property items keep the edge and viewer they are given and open a dialog when
 * clicked. The caller must hand each item its element and view before the menu is shown, because
 * until then the items have no text and no edge.
 */
package representation.MouseMenu;

import data.graph.Edge;
import data.graph.Node;
import data.graph.student.Interaction;
import data.graph.student.StudentNode;
import data.graph.term.CoOccurrence;
import data.graph.term.TermNode;
import data.graph.term.community.CommunityReperesentative;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import representation.popUps.CoOccurencePropertyDialog;
import representation.popUps.MessagePropertyDialog;

public class MyMouseMenus<V,E> {

	/**
	 * Keeps the co-occurrence edge and viewer it was last given, and a click builds a dialog from
	 * the edge's two terms and their co-occurrences. setEdgeAndView must run before the item is
	 * clicked, since the action reads both fields.
	 */
	public static class CoOccurencePropItem extends JMenuItem implements EdgeMenuListener<CoOccurrence>, MenuPointListener{

		CoOccurrence edge;
		VisualizationViewer<? extends Node, ? extends Edge> visComp;
		Point2D point;

		@Override
		public void setEdgeAndView(CoOccurrence e,VisualizationViewer<? extends Node, ? extends Edge> visView){
			this.edge = e;
			this.visComp = visView;
		}
		@Override
		public void setPoint(Point2D point) {
			this.point = point;
		}
		
		public CoOccurencePropItem(){
			super("see content");

			addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					CoOccurencePropertyDialog dialog = new CoOccurencePropertyDialog(edge.getTerm1(),edge.getTerm2(),edge.getCoOccurences());
					
					dialog.setLocation(visComp.getLocationOnScreen());
					// Operators run left to right in integer arithmetic, so the size is
					// (width*5)/6. A viewer of 600 by 480 gives a dialog of 500 by 400, placed at
					// the viewer's top-left corner on screen.
					dialog.setSize(new Dimension(visComp.getWidth() * 5/6, visComp.getHeight() * 5/6));
					dialog.setVisible(true);
				}
			});		 
		}
	}

	/**
	 * Follows the same pattern as CoOccurencePropItem, but the dialog is built from the
	 * interaction's messages, and the same precondition on setEdgeAndView holds.
	 */
	public static class InteractionPropItem extends JMenuItem implements EdgeMenuListener<Interaction>, MenuPointListener{

		Interaction edge;
		VisualizationViewer<? extends Node, ? extends Edge> visComp;
		Point2D point;

		@Override
		public void setEdgeAndView(Interaction e,VisualizationViewer<? extends Node, ? extends Edge> visView){
			this.edge = e;
			this.visComp = visView;
		}
		@Override
		public void setPoint(Point2D point) {
			this.point = point;
		}
		
		public InteractionPropItem(){
			super("see content");

			addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					MessagePropertyDialog dialog = new MessagePropertyDialog(edge.getMessages());
					
					dialog.setLocation(visComp.getLocationOnScreen());
					dialog.setSize(new Dimension(visComp.getWidth() * 5/6, visComp.getHeight() * 5/6));
					dialog.setVisible(true);
				}
			});		 
		}
	}
	
	/**
	 * Stores the student node and viewer it receives through setEdgeAndView.
	 */
	public static class StudentPropItem extends JMenuItem implements EdgeMenuListener<StudentNode>, MenuPointListener{

		StudentNode student;
		VisualizationViewer<? extends Node, ? extends Edge> visComp;
		Point2D point;

		@Override
		public void setEdgeAndView(StudentNode e,VisualizationViewer<? extends Node, ? extends Edge> visView){
			this.student = e;
			this.visComp = visView;
		}
		@Override
		public void setPoint(Point2D point) {
			this.point = point;
		}
		
		public StudentPropItem(){
			super("see statistics");

			addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
				}
			});		 
		}
	}
	
	/**
	 * Both items take a TermNode, so this menu only suits term vertices.
	 */
	public static class TermMenu extends JPopupMenu {
		public TermMenu(){
			super("Term Menu");
			add(new WordDisplay());
			add(new FrequencyDisplay());
		}
	}

	/**
	 * Accepts any Node, and each of its items picks its text by the node's runtime type.
	 */
	public static class NodeMenu extends JPopupMenu {
		public NodeMenu(){
			super("Node Menu");
			add(new NodeDisplay());
			add(new NodeInfo());
		}
	}

	public static class CoOccuranceMenu extends JPopupMenu {
		public CoOccuranceMenu(){
			super("CoOccurance Menu");
			add(new WeightDisplay());
			add(new NormWeightDisplay());
			// The separator splits the read-only weight lines from the clickable item below.
			addSeparator();
			add(new CoOccurencePropItem());
		}
	}

	public static class StudentMenu extends JPopupMenu {
		public StudentMenu(){
			super("Student Menu");
			add(new NameDisplay());
			add(new IdDisplay());
			addSeparator();
			add(new StudentPropItem());
		}
	}

	public static class InteractionMenu extends JPopupMenu {
		public InteractionMenu(){
			super("Interaction Menu");
			add(new WeightDisplay());
			add(new NormWeightDisplay());
			addSeparator();
			add(new InteractionPropItem());
		}
	}

	public static class WordDisplay extends JMenuItem implements VertexMenuListener<TermNode> {
		@Override
		public void setVertexAndView(TermNode v,VisualizationViewer<? extends Node, ? extends Edge> visView) {
			// The "" + concatenation turns a null surface form into the text "null" instead of
			// throwing.
			this.setText(""+v.getSurfaceForm());
		}
	}

	public static class FrequencyDisplay extends JMenuItem implements VertexMenuListener<TermNode> {
		@Override
		public void setVertexAndView(TermNode v,VisualizationViewer<? extends Node, ? extends Edge> visView) {
			this.setText("Frequency: " + v.getFrequency());			
		}
	}

	public static class NodeDisplay extends JMenuItem implements VertexMenuListener<Node> {
		@Override
		public void setVertexAndView(Node v,VisualizationViewer<? extends Node, ? extends Edge> visView) {
			// Only term and community nodes change the text. Any other node leaves the text from
			// the previous call, or an empty label if the item was never set.
			if(v instanceof TermNode){
				this.setText(""+((TermNode)v).getSurfaceForm());
			}else if (v instanceof CommunityReperesentative){
				this.setText(""+v.toString());
			}
		}
	}

	public static class NodeInfo extends JMenuItem implements VertexMenuListener<Node> {
		@Override
		public void setVertexAndView(Node v,VisualizationViewer<? extends Node, ? extends Edge> visView) {
			if(v instanceof TermNode){
				this.setText("freq: " + ((TermNode)v).getFrequency());			
			}else if (v instanceof CommunityReperesentative){
				// Community nodes show their size in place of a frequency.
				this.setText("size: " + ((CommunityReperesentative)v).getSize());			
			}
		}
	}

	public static class NameDisplay extends JMenuItem implements VertexMenuListener<StudentNode> {
		@Override
		public void setVertexAndView(StudentNode v,VisualizationViewer<? extends Node, ? extends Edge> visView) {
			this.setText("name: " + v.getName());
		}
	}
	
	public static class IdDisplay extends JMenuItem implements VertexMenuListener<StudentNode> {
		@Override
		public void setVertexAndView(StudentNode v,VisualizationViewer<? extends Node, ?extends Edge> visView) {
			this.setText("id: " + v.getId());
		}
	}

	/**
	 * Takes the base Edge type, so the same class fits both the co-occurrence and the interaction
	 * menus.
	 */
	public static class WeightDisplay extends JMenuItem implements EdgeMenuListener<Edge> {
		@Override
		public void setEdgeAndView(Edge e, VisualizationViewer<? extends Node, ? extends Edge> visComp) {
			this.setText("w: " + e.getWeight());
		}
	}

	public static class NormWeightDisplay extends JMenuItem implements EdgeMenuListener<Edge> {

		@Override
		public void setEdgeAndView(Edge e, VisualizationViewer<? extends Node, ? extends Edge> visView) {
			this.setText("nw: " + e.getNormalizedWeight());
		}
	}
	
	/**
	 * Implemented by items that take their content from a vertex. The display items here use only
	 * the vertex and do not read the view.
	 */
	public static interface VertexMenuListener<V>{
	    public void setVertexAndView(V vertex,VisualizationViewer<? extends Node, ? extends Edge> visView);
	}

	/**
	 * Implemented by items that take their content from an edge; the property items keep both the
	 * edge and the view for their click action.
	 */
	public static interface EdgeMenuListener<E>{
	    public void setEdgeAndView(E edge,VisualizationViewer<? extends Node, ? extends Edge> visComp);
	}

	/**
	 * Lets a menu item receive a point; the property items store it in their point field.
	 */
	public static interface MenuPointListener{
		public void setPoint(Point2D point);
	}
}
