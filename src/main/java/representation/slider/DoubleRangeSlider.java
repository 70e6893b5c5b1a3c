package representation.slider;

import data.TagFreqInTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider over doubles with two thumbs, the low and the high value of the selected range. The
 * model's value is the low value and its extent the width of the range. The track can carry
 * frequency curves, drawn over the same scale as the thumbs.
 */
public class DoubleRangeSlider extends JComponent {
	static final int THUMB_WIDTH = 8;
	static final int MARGIN = 6;

	DoubleBoundedRangeModel model;
	DateFormat formatter;
	Vector<Vector<TagFreqInTime>> freqPlots = new Vector<Vector<TagFreqInTime>>();
	Vector<Color> plotColors = new Vector<Color>();
	/** The thumb being dragged: true for the low one. */
	boolean draggingLow;

	public DoubleRangeSlider(double min, double max, double low, double high) {
		// The extent is high - low; if high is below low, the extent clamps to 0.
		model = new DefaultDoubleBoundedRangeModel(low, high - low, min, max);
		setFont(UIManager.getFont("Label.font"));
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				repaint();
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isEnabled())
					return;
				// The nearer thumb jumps to the mouse; when both sit together, the side clicked
				// decides.
				int xLow = xOf(getLowValue()), xHigh = xOf(getHighValue());
				int dLow = Math.abs(e.getX() - xLow), dHigh = Math.abs(e.getX() - xHigh);
				// On equal distance, a click at or left of the low thumb takes the low thumb. So
				// when the thumbs coincide, dragging left moves low and dragging right moves high.
				draggingLow = dLow < dHigh || (dLow == dHigh && e.getX() <= xLow);
				moveThumb(e.getX());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (isEnabled())
					moveThumb(e.getX());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Turning adjusting off counts as a change, so listeners always hear one final
				// event with adjusting false.
				model.setValueIsAdjusting(false);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Moves the dragged thumb to the value under x; a thumb never passes the other one.
	 */
	void moveThumb(int x) {
		double v = valueOf(x);
		double low = getLowValue(), high = getHighValue();
		if (draggingLow) {
			// Clamping to the other thumb lets the two thumbs meet, giving extent 0, but never
			// cross.
			low = Math.min(v, high);
		} else {
			high = Math.max(v, low);
		}
		// Adjusting stays true during the drag, so listeners can act only on the final event from
		// the release.
		model.setRangeProperties(low, high - low, getMinimum(), getMaximum(), true);
	}

	public void setDateFormatter(DateFormat formatter) {
		this.formatter = formatter;
		repaint();
	}

	public DoubleBoundedRangeModel getModel() {
		return model;
	}

	public double getLowValue() {
		return model.getValue();
	}

	public double getHighValue() {
		return model.getValue() + model.getExtent();
	}

	public double getMinimum() {
		return model.getMinimum();
	}

	public double getMaximum() {
		return model.getMaximum();
	}

	/**
	 * Moves the low thumb and keeps the high one; the listeners hear of it.
	 */
	public void setLowValue(double low) {
		// If the new low lies above the high value, the extent clamps to 0 and the high value
		// drops to the low one.
		model.setRangeProperties(low, getHighValue() - low, getMinimum(), getMaximum(),
				model.getValueIsAdjusting());
	}

	public void addToFreqPlot(Vector<TagFreqInTime> freqs, Color color) {
		freqPlots.add(freqs);
		plotColors.add(color);
		repaint();
	}

	public void removeFromFreqPlot(int i) {
		freqPlots.remove(i);
		plotColors.remove(i);
		repaint();
	}

	/**
	 * At least tall enough for the two rows of values and the track, so a preferred size taken
	 * from a container not yet laid out still shows the slider.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Reserves two text rows, one for the selected values and one for the bounds, plus 24 px
		// for the track.
		int h = 2 * getFontMetrics(getFont()).getHeight() + 24;
		return new Dimension(d.width, Math.max(d.height, h));
	}

	String format(double v) {
		// With a formatter, values are read as epoch milliseconds, truncated to long.
		return formatter == null ? String.valueOf(v) : formatter.format(new Date((long) v));
	}

	int trackLeft() {
		// The track starts half a thumb inside the margin, so a thumb at the minimum is drawn
		// whole.
		return MARGIN + THUMB_WIDTH / 2;
	}

	int trackWidth() {
		// Kept at least 1 so valueOf never divides by zero on a very narrow component.
		return Math.max(1, getWidth() - 2 * trackLeft());
	}

	int xOf(double v) {
		double range = getMaximum() - getMinimum();
		// A zero range puts every value at the left end of the track.
		return trackLeft() + (int) Math.round(range == 0 ? 0 : (v - getMinimum()) / range * trackWidth());
	}

	double valueOf(int x) {
		double f = (double) (x - trackLeft()) / trackWidth();
		// Clamping the fraction makes a drag past either end give exactly the minimum or the
		// maximum.
		return getMinimum() + Math.min(1, Math.max(0, f)) * (getMaximum() - getMinimum());
	}

	/**
	 * Paints from top to bottom: the low and high values above their thumbs, the track with the
	 * selected range and the frequency curves, and the minimum and maximum below.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy, disposed at the end, so the antialiasing hint and stroke do not reach
		// other painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		int top = fm.getHeight() + 2;
		int bottom = getHeight() - fm.getHeight() - 2;
		// Keeps the track at least 4 px tall even when the component is shorter than its text
		// rows.
		int trackH = Math.max(4, bottom - top);
		int xLow = xOf(getLowValue()), xHigh = xOf(getHighValue());

		g2.setColor(new Color(233, 233, 233));
		g2.fillRect(trackLeft(), top, trackWidth(), trackH);
		g2.setColor(new Color(170, 200, 240));
		g2.fillRect(xLow, top, xHigh - xLow, trackH);
		g2.setColor(Color.GRAY);
		g2.drawRect(trackLeft(), top, trackWidth(), trackH);

		// All curves share one scale, so their heights compare.
		int maxFreq = 1;
		// maxFreq starts at 1, so empty or all-zero curves never divide by zero.
		for (Vector<TagFreqInTime> plot : freqPlots)
			for (TagFreqInTime f : plot)
				maxFreq = Math.max(maxFreq, f.getFreq());
		g2.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < freqPlots.size(); i++) {
			Path2D.Double path = new Path2D.Double();
			g2.setColor(plotColors.get(i));
			for (TagFreqInTime f : freqPlots.get(i)) {
				double x = xOf(f.getTime());
				// Frequency 0 lies on the track's bottom edge, and maxFreq lies 2 px below its
				// top.
				double y = top + trackH - (double) f.getFreq() / maxFreq * (trackH - 2);
				// Each curve's first point starts its path, and the following points join it with
				// lines.
				if (path.getCurrentPoint() == null)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
				g2.fillOval((int) x - 2, (int) y - 2, 4, 4);
			}
			g2.draw(path);
		}

		g2.setColor(isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		g2.fillRect(xLow - THUMB_WIDTH / 2, top - 2, THUMB_WIDTH, trackH + 4);
		g2.fillRect(xHigh - THUMB_WIDTH / 2, top - 2, THUMB_WIDTH, trackH + 4);

		// Each value is centred on its thumb and kept inside the slider; when the two would
		// overlap they sit side by side around the middle of the range.
		String low = format(getLowValue()), high = format(getHighValue());
		int wLow = fm.stringWidth(low), wHigh = fm.stringWidth(high);
		// Clamping keeps the text inside the component at both ends.
		int lowX = Math.max(0, Math.min(xLow - wLow / 2, getWidth() - wLow));
		int highX = Math.max(0, Math.min(xHigh - wHigh / 2, getWidth() - wHigh));
		// The labels need a 6 px gap between them; if there is less, they are re-placed as one
		// block.
		if (lowX + wLow + 6 > highX) {
			int both = wLow + 6 + wHigh;
			// Centres the block on the midpoint of the thumbs, still inside the component.
			lowX = Math.max(0, Math.min((xLow + xHigh) / 2 - both / 2, getWidth() - both));
			highX = lowX + wLow + 6;
		}
		g2.setColor(Color.BLACK);
		g2.drawString(low, lowX, fm.getAscent());
		g2.drawString(high, highX, fm.getAscent());
		g2.setColor(Color.GRAY);
		g2.drawString(format(getMinimum()), 0, getHeight() - fm.getDescent());
		String max = format(getMaximum());
		g2.drawString(max, getWidth() - fm.stringWidth(max), getHeight() - fm.getDescent());
		g2.dispose();
	}
}
