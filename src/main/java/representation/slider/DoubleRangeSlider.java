package representation.slider;

import data.TagFreqInTime;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JComponent;

public class DoubleRangeSlider extends JComponent {
	public DoubleRangeSlider(double min, double max, double low, double high) {
	}

	public void setDateFormatter(DateFormat formatter) {
	}

	public DoubleBoundedRangeModel getModel() {
		throw new UnsupportedOperationException("TODO");
	}

	public double getLowValue() {
		return 0;
	}

	public double getHighValue() {
		return 0;
	}

	public double getMinimum() {
		return 0;
	}

	public double getMaximum() {
		return 0;
	}

	public void setLowValue(double low) {
	}

	public void addToFreqPlot(Vector<TagFreqInTime> freqs, Color color) {
	}

	public void removeFromFreqPlot(int i) {
	}
}
