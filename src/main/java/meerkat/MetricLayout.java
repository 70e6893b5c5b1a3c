package meerkat;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.annotations.Annotation;
import edu.uci.ics.jung.visualization.annotations.AnnotationPaintable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class MetricLayout <Vertex, Edge>
extends AbstractLayout<Vertex,Edge>
{

	private Graph <Vertex, Edge> grph;
	// The range of score values grouped into one ring
	public static double ringValueRange = 2;

	// The number of ordinates distance between rings
	private int ringSize = 24;
	private int nodeSize = 16;

	// The estimated size of the graph
	private int estimatedSize;

	private Point centralPoint;

	private Vector <Pair<Double>> ringVect;

	private Vertex centralVertex;

	private AnnotationPaintable circlePainter;

	Layout <Vertex,Edge> sislayout;

	private MetricInterface <Vertex, Edge> metric;

	int width = 250;
	int height = 250;

	private boolean showEmptyRings = true;

	private boolean allowRingOverlap = false;

	private boolean allowSpiral = true;

	// Given a constraint graph with created vertexes and (normally) edges
	public MetricLayout(Graph <Vertex,Edge> g, MetricInterface <Vertex, Edge> metric,
			Layout <Vertex,Edge> sislayout) {
		super(g);
		grph = g;
		this.sislayout = sislayout;
		estimatedSize = 0;
		ringVect = new Vector<Pair<Double>>();
		this.metric = metric;
	}

	public void setCirclePainter(AnnotationPaintable circlePainter) {
		this.circlePainter = circlePainter;
	}

	// This method groups the vertexes into rings and places these rings in
	// appropriate locations
	public void initialize() {
		ringVect.clear();

		// Generate the paired list from the metric
		HashMap <Vertex, Double> vertexScores = new HashMap <Vertex, Double>();
		for(Vertex v : grph.getVertices()) { 
			vertexScores.put(v, metric.getScore(v));  
		}
		LinkedList <Map.Entry<Vertex,Double>> sortedList =   
			new LinkedList<Map.Entry<Vertex,Double>>(vertexScores.entrySet());    
		Collections.sort(sortedList,  
				new Comparator()  
				{  
					public int compare(Object value1, Object value2)  
					{  
						// Multiplying by the sort order turns the ascending comparison into a
						// descending one for -1.
						return  ((Comparable)((Map.Entry)(value1)).getValue()).compareTo(((Map.Entry)(value2)).getValue()) * metric.getSortOrder();  
					}  
				}  
		);  
		// Find out if the total range (first to last value) will fit in
		// 2*(expectedRadius) ordinates. (The factor of 2 is because there are two axis: x and y)
		double measureDistance = Math.abs(sortedList.get(sortedList.size()-1).getValue() - sortedList.get(0).getValue());
		// Example: scores ranging over 5 with range 2 give 2+2 = 4 rings and a size of 2*4*24 =
		// 192.
		int numRings = new Double(measureDistance/ringValueRange).intValue() + 2;
		int expectedRadius = numRings*ringSize;
		estimatedSize = 2*expectedRadius;

		// The central point is the middle of the layout area
		centralPoint = new Point(width/2, height/2);


		// The first vertex of the sortedList is the central one according to the sort order
		centralVertex = sortedList.get(0).getKey();

		// First set the vertex corresponding the centralVertex at the central Point
		setLocation(centralVertex, new Point2D.Double(centralPoint.x, centralPoint.y));

		if(showEmptyRings)
			processWithEmpty(sortedList);
		else
			processNormal(sortedList);

	}

	public void showEmptyRings(boolean show) {
		showEmptyRings = show;
	}
	public void setOverlap(boolean overlap) {
		allowRingOverlap = overlap;
	}

	/**
	 * Groups vertexes into rings of fixed score ranges, keeping empty rings
	 */
	public void processWithEmpty(LinkedList <Map.Entry<Vertex,Double>> sortedList) {
		LinkedList <Map.Entry<Vertex,Double>> ringList = new LinkedList<Map.Entry<Vertex,Double>>();
		// If SORTED ORDER IS ASCENDING
		if(metric.getSortOrder() == 1) {
			double initialScore = sortedList.get(0).getValue();
			double highestScore = sortedList.get(sortedList.size()-1).getValue();
			int prevRadius = 0;
			int curIndex = 1;
			// The bound runs one range past the top score, so a trailing ring is always added.
			for(double scoreRange = initialScore; scoreRange <= highestScore + ringValueRange; scoreRange+=ringValueRange) {
				// TRY TO ADD ALL VALUES <= scoreRange
				while(curIndex < sortedList.size() && sortedList.get(curIndex).getValue() <= scoreRange) {
					ringList.add(sortedList.get(curIndex));
					curIndex++;
				}
				// LAYOUT THIS LIST
				int lastRadius = layoutRing(ringList, prevRadius+ringSize);
				prevRadius = lastRadius;
				// MAKE A NEW PAIR FOR THIS RADIUS
				ringVect.add(new Pair<Double>((double) prevRadius, scoreRange));
				ringList.clear(); // clear our local list
			}
		}
		else {
			double initialScore = sortedList.get(0).getValue();
			double lowestScore = sortedList.get(sortedList.size()-1).getValue();
			int prevRadius = 0;
			int curIndex = 1;
			for(double scoreRange = initialScore; scoreRange >= lowestScore - ringValueRange; scoreRange-=ringValueRange) {
				// TRY TO ADD ALL VALUES > scoreRange
				while(curIndex < sortedList.size() && sortedList.get(curIndex).getValue() > scoreRange) {
					ringList.add(sortedList.get(curIndex));
					curIndex++;
				}
				// LAYOUT THIS LIST
				int lastRadius = layoutRing(ringList, prevRadius+ringSize);
				prevRadius = lastRadius;
				// MAKE A NEW PAIR FOR THIS RADIUS
				ringVect.add(new Pair<Double>((double) prevRadius, scoreRange));
				ringList.clear(); // clear our local list
			}
		}
	}

	/**
	 * Groups vertexes into rings Place rings of radius according to their
	 * previous rings Skip empty rings
	 */
	public void processNormal(LinkedList <Map.Entry<Vertex,Double>> sortedList) {
		int prevRadius = 0;
		double curRingValue = -1.0;
		LinkedList <Map.Entry<Vertex,Double>> ringList = new LinkedList<Map.Entry<Vertex,Double>>();
		for(int i=1;i<sortedList.size();i++) {
			// IF WE MUST CLOSE OFF THIS RING
			if(curRingValue != -1.0 && Math.abs(sortedList.get(i).getValue() - curRingValue) > ringValueRange) {
				// LAYOUT THIS LIST
				int lastRadius = layoutRing(ringList, prevRadius+ringSize);
				prevRadius = lastRadius;
				ringList.clear();
				curRingValue = -1.0;
				// MAKE A NEW PAIR FOR THIS RADIUS
				ringVect.add(new Pair<Double>((double) prevRadius, sortedList.get(i-1).getValue()));
			}
			// ELSE ADD TO THIS RING
			ringList.add(sortedList.get(i));
			if(curRingValue == -1) curRingValue = sortedList.get(i).getValue();
		}
		// FINISHING UP -- ADD LAST RING IF ANY
		int lastRadius = layoutRing(ringList, prevRadius+ringSize);
		prevRadius = lastRadius;
		// MAKE A NEW PAIR FOR THIS RADIUS
		ringVect.add(new Pair<Double>((double) prevRadius, sortedList.get(sortedList.size()-1).getValue()));
	}

	/**
	 * Draw the concentric circles on the central point with the appropriate
	 * sizes
	 */
	public void drawConcentricCircles() {
		drawConcentricCircles(new Point2D.Double(centralPoint.x, centralPoint.y));
	}

	/**
	 * Draw the concentric circles on the offset point with the appropriate
	 * sizes
	 */
	public void drawConcentricCircles(Point2D.Double center) {

		// The 10-pixel shift matches the 20 added to the width and height below.
		int xCentral = new Double(center.x).intValue()-10;
		int yCentral = new Double(center.y).intValue()-10;
		// Do it reverse order so that larger rings don't paint over smaller
		for(int i=ringVect.size()-1;i>=0;i--) {
			Pair<Double> ringInfo = ringVect.get(i);
			double radius = ringInfo.getFirst();
			Shape s = new Ellipse2D.Double(
					xCentral - radius, yCentral - radius , 2*radius + 20, 2*radius + 20);
			// The Colour of the OUTER bands is White. We alternate every second band with
			// lightgrey
			Color circleColor = new Color(255,255,255,200);
			// Index parity alternates the grey and white bands.
			if((i % 2) == 0)
				circleColor = new Color(233,233,233,200);
			Annotation <Shape> circles = new Annotation <Shape> (s, Annotation.Layer.LOWER,
					circleColor, true, new Point(0, 0));
			circlePainter.add(circles);
		}
	}

	/**
	 * Takes the members of the ring and the minimum possible radius as input.
	 * Puts nodes onto the graph (using setLocation) and returns the actual
	 * radius used.
	 */
	public int layoutRing(LinkedList <Map.Entry<Vertex,Double>> ringList, int minRadius) {
		// FIRST SORT ASSOCIATED WITH SISLAYOUT's Y axis
		Collections.sort(ringList, new Comparator<Map.Entry<Vertex,Double>>() {
			public int compare(Map.Entry<Vertex, Double> o1,
					Map.Entry<Vertex, Double> o2) {
				return Double.compare(sislayout.transform(o1.getKey()).getY(), sislayout.transform(o2.getKey()).getY());
			}
		});
		int realRadius = minRadius;
		// Angle offset (in degrees) derived from the original layout
		double randomOffset = 0;
		// Is the radius larger than the prescribed radius? If so, use this one
		// unless rings may overlap
		int desiredRadius = new Double(((ringList.size() * (nodeSize) )/(2 * Math.PI))).intValue();
		if(desiredRadius > minRadius) {
			if(!allowRingOverlap)
				realRadius = desiredRadius;
		}
		else {
			// Find the angle at which it would have been placed according to the
			// original (SIS) layout and offset that.
			if(ringList.size() > 0) {
				Point2D sisLoc = sislayout.transform(ringList.get(0).getKey());
				Point2D sisCent = sislayout.transform(centralVertex);
				double dx = sisLoc.getX() - sisCent.getX();
				double dy = sisLoc.getY() - sisCent.getY();
				// Only computed when no resize happens; the placement loop below never reads it.
				randomOffset = ((Math.asin(dx/(Math.sqrt(dx*dx+dy*dy)))*180)/Math.PI);
				randomOffset += 90;
				if(dx<0) randomOffset += 90;
				if(dy<0) randomOffset += 90;
			}
		}

		// Setting up the spiralling
		double ringWidth = ringSize + (realRadius - minRadius) - nodeSize;
		// A negative ring width falls back to the default spacing.
		if(ringWidth < 0) ringWidth = ringSize;
		double stepLength = 0;
		double startRadius = realRadius;
		if(allowSpiral) {
			startRadius = realRadius - ringWidth;
			// Each node in the ring steps outward by this amount, so the ring spirals up to
			// realRadius.
			stepLength = ringWidth / (((double)ringList.size())+2.0);
		}
		double angle = 360.0/ringList.size();

		// Place each node at the angle it has relative to the central vertex in the original layout.

		Point2D sisLoc;
		double dx, dy, dt, x, y;
		Point2D sisCent = sislayout.transform(centralVertex);

		int i = 0;
		for (Map.Entry<Vertex,Double> dv : ringList){
			sisLoc = sislayout.transform(dv.getKey());

			dx = sisLoc.getX() - sisCent.getX();
			dy = sisLoc.getY() - sisCent.getY();
			// A node at the same SIS spot as the centre gives 0/0 and a NaN angle.
			dt = Math.asin(dy / Math.sqrt(dx*dx + dy*dy));

			if (dt < 0) {
				// asin only covers -90 to 90 degrees; these branches unfold it into the full
				// circle by the sign of dx.
				dt = (dx > 0) ? 2*Math.PI + dt : Math.PI - dt;
			}else{
				if (dx < 0) dt = Math.PI - dt;
			}

			double radian = dt;

			x = (startRadius + i * stepLength) * Math.cos(radian);
			y = (startRadius + i * stepLength) * Math.sin(radian);

			// Getting the key by position keeps index i in step with the for-each order.
			setLocation(ringList.get(i).getKey(), new Point2D.Double(centralPoint.x+x, centralPoint.y+y));
			i++;
		}
		return realRadius;
	}

	/**
	 * @see edu.uci.ics.jung.algorithms.layout.Layout#reset()
	 */
	public void reset() {
		initialize();
	}

	/**
	 * @return the size
	 */
	public Dimension getSize() {
		return new Dimension(estimatedSize,estimatedSize);
	}

	/**
	 * @return the centralVertex
	 */
	public Vertex getCentralVertex() {
		return centralVertex;
	}

	public MetricInterface getMetric() {
		return metric;
	}
}
