/*
 * An applet that builds two six-sided outlines once in its constructor and strokes them again on
 * every repaint.
 */
package representation;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/** Draws a polygon with a thin pen and a shifted copy of it with a dashed pen.
 */
public class Stroke1 extends Applet { 

	private GeneralPath Polygon; 
	private GeneralPath Polygon2; 
	private Stroke Pen1; 
	private Stroke Pen2; 

	public Stroke1() { 
		// The dash array alternates drawn and skipped lengths: 10 drawn, 3 gap, 3 drawn, 3 gap,
		// repeating from phase 0.
		float[] Dashes = {10.0f,3.0f,3.0f,3.0f}; 

		Polygon  = new GeneralPath(); 
		Polygon2 = new GeneralPath(); 

		Polygon.moveTo(20.0f,20.0f); 
		Polygon.lineTo(160.0f,20.0f); 
		Polygon.lineTo(120.0f,90.0f); 
		Polygon.lineTo(160.0f,160.0f); 
		Polygon.lineTo(20.0f,160.0f); 
		Polygon.lineTo(60.0f,90.0f); 
		Polygon.closePath(); 

		AffineTransform Shift = new AffineTransform(); 
		Shift.setToTranslation(160.0,0.0); 

		// Cloning leaves the first path untouched. The copy is moved 160 to the right, so its x
		// runs from 180 to 320, beside the original's 20 to 160.
		Polygon2 = (GeneralPath)Polygon.clone(); 
		Polygon2.transform(Shift); 

		// A width of 0 asks for the thinnest line the device can draw.
		Pen1 = new  BasicStroke(0.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		Pen2 = new  BasicStroke(5.0F,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,10.0F,Dashes,0.0F);
	} 

	/**{@inheritDoc}.
	 */
	@Override
	public void paint(Graphics g) { 
		Graphics2D G2D = (Graphics2D)g; 
		G2D.setStroke(Pen1); 
		G2D.draw(Polygon); 

		G2D.setStroke(Pen2); 
		G2D.draw(Polygon2); 
	} 

}
