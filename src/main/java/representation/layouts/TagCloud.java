/*
 * Lays out weighted items as a word cloud in a Swing panel. setTags keeps the heaviest MAX_NUM_TAG
 * items, reorders them alphabetically and repaints. Each paint runs placeTags repeatedly to flow
 * the items into rows at a trial scale, adjusting the scale until the rows roughly fill the panel.
 * printTags then draws a shaded rounded box and a white label per item, and outlines the items
 * found in the shared selectedTags list. The positions from the last layout pass serve both
 * drawing and getTagAt's hit testing.
 */
package representation.layouts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.commons.collections15.Transformer;

public class TagCloud<V> extends JPanel{
	
	Vector<V> tags;
	Transformer<V, Integer> weights;
	/**
	 * One box per laid-out item, in layout order; x is the left edge and y is the vertical middle
	 * of the box's row, so readers subtract half the height to reach the top edge.
	 */
	Vector<Rectangle2D> positions;
	
	/**
	 * Shared with the owning TimeCloud; printTags reads it, so it has to be set before the first
	 * paint that has tags.
	 */
	Vector<TimeCloud<V>.SelectedTag> selectedTags;
	
	int MAX_FONT_SIZE = 70; 
	int MIN_FONT_SIZE = 8;
	
	int MAX_NUM_TAG = 50;
	
	public void setTags(V[] tags, Transformer<V, Integer> weights){
		setTags(new Vector<V>(Arrays.asList(tags)), weights);
	}
	
	public void setTags(Vector<V> tags, Transformer<V, Integer> weights){
		this.tags=tags;
		this.weights = weights;
		
		//sort by weights
		
		if (tags.size() == 0) return;	
		
		// Heaviest first, so the setSize below keeps the top MAX_NUM_TAG items of the caller's own
		// vector; with fewer items it pads the vector with nulls, which the layout and drawing
		// loops skip.
		sort(true);
		
		if (weights.transform(tags.lastElement()) > weights.transform(tags.firstElement()))
			System.err.println("Wrong sort");
				
		//getting the top as tag cloud
		tags.setSize(MAX_NUM_TAG);
		
		//then sort alphabetically
		sortAlphabetically();
		
		repaint();
	}
	
	/**
	 * Returns the item of the first box containing p, or null; positions is only filled by
	 * placeTags, so hit testing works once the panel has painted.
	 */
	public V getTagAt(Point p){
		for (int i=0; i<positions.size(); i++){
			Rectangle rectangle = new Rectangle(
					(int)positions.get(i).getX(), 
					(int)(positions.get(i).getY()-positions.get(i).getHeight()/2),
					(int)positions.get(i).getWidth(),
					(int)positions.get(i).getHeight()
					);
			if (rectangle.contains(p)){
				return tags.get(i);
			}
		}		
		return null;
	}
	
	public void sortAlphabetically(){
		Collections.sort(tags, new Comparator<V>() {

			@Override
			public int compare(V first, V second) {
				// Padding nulls compare equal to everything, so toString is never called on them.
				if (first == null || second == null) return 0;
				String strFirst = first.toString().toLowerCase();
				String strSecond = second.toString().toLowerCase();
				return strFirst.compareTo(strSecond);
			}
			
		});
	}
	
	public void setSelectedTags(Vector<TimeCloud<V>.SelectedTag> selectedTags){
		this.selectedTags = selectedTags;
	}

	public void sort(final boolean descending) {
		Collections.sort(tags, new Comparator<V>() {
			public int compare(V first, V second) {
				// With descending true the operands are swapped, e.g. weights 3 and 7 give 7
				// before 3; false gives ascending order.
				return (descending?1:-1) * weights.transform(second).compareTo(weights.transform(first));
			}
		});		
	}

	private int getWeight(V tag) {
		return weights.transform(tag);
	}
	
	double getFontSize(V tag){
		// atan maps weights of 0 and up into [0,1), so sizes grow fast for small weights and level
		// off near MAX_FONT_SIZE: weight 0 gives 8, and weight 1 gives atan(1)*2/π = 0.5, so
		// 0.5*62+8 = 39.
		double fs = (float)(Math.atan(getWeight(tag))*2/Math.PI);
		fs = fs*(MAX_FONT_SIZE-MIN_FONT_SIZE)+MIN_FONT_SIZE;
		return fs;
	}
	
	double getScaledFontSize(V tag, double scale){
		return scale*getFontSize(tag);
	}
	
	/**
	 * place the tags
	 * returns the factor to multiply the scale with,
	 * or 1 when the tag cloud fits the boundary.
	 * */
	public double placeTags(Graphics g, double scale){
		
		// x is the pen position in the current row, y the top of that row, maxh the tallest box in
		// it, and surf the area used so far, counted as full-width bands of row height.
		int x = 0, y = 0;
		double maxh=0;
		double surf=0;
		double diff=0;
		
		positions = new Vector<Rectangle2D>();
		Vector<Rectangle2D> lineBoxes = new Vector<Rectangle2D>(); 
		
		/**
		 * Get the fonts and sizes, and simulate their positions
		 * in panel
		 * */
		FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		
		int lineNumber = 1;
		
		for (V tag:tags) {
			if (tag == null) continue;
			float fs = (float) getScaledFontSize(tag,scale);
			Font f = g.getFont().deriveFont(fs);
			
			String str = " "+tag.toString()+" ";

			Rectangle2D rec = f.getStringBounds(str, frc);					
			double w = rec.getWidth();
			double h = rec.getHeight();
			LineMetrics metrics = f.getLineMetrics(str,frc);

			// An item that would pass the right edge starts a new row; an item wider than the
			// panel still goes in at x=0 of its own row.
			if (x+w > getSize().width) {
				surf+=(maxh+metrics.getLeading())*getSize().width;
				y+=maxh+metrics.getLeading();
				
				// Justify the center line
				for (Rectangle2D rect:lineBoxes){
					// Moves each box's y from the row top to the row's middle, so shorter items
					// sit centred on the same line as taller ones.
					rect.setRect(rect.getX(), rect.getY()+maxh/2,
							rect.getWidth(), rect.getHeight());
				}
				positions.addAll(lineBoxes);
				// Done
				
				lineBoxes.clear();
				x=0;
				maxh=0;
				lineNumber++;
			}

			lineBoxes.add(new Rectangle2D.Double(x, y, rec.getWidth(), rec.getHeight()));
			
			x += w;
			// Max height
			if (h>maxh) maxh=h;
		}
		
		surf+=maxh*getSize().width;		
		// Justify the center line
		for (Rectangle2D rect:lineBoxes){
			rect.setRect(rect.getX(), rect.getY()+maxh/2,
					rect.getWidth(), rect.getHeight());
		}
		positions.addAll(lineBoxes);
		// Done		
		
		
		// Now if the tag cloud does not fit, scale it
		diff = getWidth()*getHeight()-surf;
		// Returns 1 only when the leftover area is not negative and is less than one full-width
		// band of the last row's height. Otherwise sqrt(panel area / used area) scales the fonts
		// so that the used area approaches the panel; e.g. 120000 over 30000 gives 2.
		if (diff >= maxh*getSize().width) {
			//many white spaces are left at the last line
			return Math.sqrt(getWidth()*getHeight()/surf);
		}
		else if (diff < 0) {
			// not enough space, return
			return Math.sqrt(getWidth()*getHeight()/surf);
		}
		
		return 1;
	}
	
	public void printTags(Graphics g, double scale){
		float stroke=3;
		for (int i=0; i<tags.size(); i++) {
			if (tags.get(i) == null) continue;
			float fs = (float) getScaledFontSize(tags.get(i), scale);
			Font f = g.getFont().deriveFont(fs);
			
			String str = " "+tags.get(i).toString()+" ";			
			LineMetrics metrics= f.getLineMetrics(str, ((Graphics2D)g).getFontRenderContext());
			AttributedString attributedString = new AttributedString(str);
			attributedString.addAttribute(TextAttribute.SIZE, fs);
            
            // Brightness falls as the font grows, e.g. size 8 gives 1 and size 39 gives 1-31/70 ≈
            // 0.56.
            g.setColor(Color.getHSBColor(26f/180f, 0.5f, 1-(fs-MIN_FONT_SIZE)/MAX_FONT_SIZE));
            // Inset by half the stroke width so that the outline drawn later with that stroke
            // lines up with the box; the top is the row middle minus half the height.
            g.fillRoundRect(
            		(int)(positions.get(i).getX()+stroke/2), 
					(int)(positions.get(i).getY()-positions.get(i).getHeight()/2+stroke/2),
            		(int)(positions.get(i).getWidth()-stroke), 
					(int)positions.get(i).getHeight(),
            		8, 8);
            g.setColor(Color.WHITE);           
            
            g.drawString(attributedString.getIterator(), 
            		(int)positions.get(i).getX(), 
					(int)(positions.get(i).getY()-positions.get(i).getHeight()/2+metrics.getAscent()));
            
		}
		//draw outers of selected
		((Graphics2D)g).setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ));
		for (int i=0; i<tags.size(); i++){
			// Outlines the item in the colour of its matching selected entry.
			int selectedIndex = selectedTags.indexOf(tags.get(i));
			if (selectedIndex == -1) continue;
			g.setColor(selectedTags.get(selectedIndex).color);
			
			g.drawRoundRect(
					(int)(positions.get(i).getX()+stroke/2), 
					(int)(positions.get(i).getY()-positions.get(i).getHeight()/2+stroke/2),
					(int)(positions.get(i).getWidth()-stroke), 
					(int)positions.get(i).getHeight(),
					8, 8
				  );
		}
	}
	
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		
		if (tags == null) return;
		
		double scale = 1;
		int tried = 0;
		double adjust = placeTags(g, scale);
		// Up to ten more passes each multiply the scale by the last factor and stop once a pass
		// returns exactly 1; printTags uses the positions of the final pass.
		while (adjust!=1 && tried++<10){
			scale*=adjust;
			adjust = placeTags(g, scale);
		}
		printTags(g, scale);
		
		return;
	}
	
	


}
