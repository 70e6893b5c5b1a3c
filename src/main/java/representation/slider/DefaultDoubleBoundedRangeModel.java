/*
 * Stores a range of doubles and an adjusting flag for a range slider. Each setter passes the
 * current fields to setRangeProperties with only one of them replaced. That method is the only
 * place that clamps values and notifies listeners, so the range stays valid whatever order the
 * setters are called in.
 */
package representation.slider;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The double counterpart of DefaultBoundedRangeModel: it keeps
 * minimum <= value <= value + extent <= maximum and tells its listeners of every change.
 */
public class DefaultDoubleBoundedRangeModel implements DoubleBoundedRangeModel {
	protected EventListenerList listenerList = new EventListenerList();
	private double value, extent, min, max;
	private boolean isAdjusting;

	public DefaultDoubleBoundedRangeModel(double value, double extent, double min, double max) {
		// Starting values are clamped like any later update. For example, value 12 with min 0 and
		// max 10 starts at value 10 with extent 0.
		setRangeProperties(value, extent, min, max, false);
	}

	public double getMinimum() {
		return min;
	}

	public void setMinimum(double newMinimum) {
		// Raising the minimum above the maximum drags the maximum up with it. Setting min 20 when
		// max is 10 gives the range [20, 20] and pushes the value to 20.
		setRangeProperties(value, extent, newMinimum, Math.max(max, newMinimum), isAdjusting);
	}

	public double getMaximum() {
		return max;
	}

	public void setMaximum(double newMaximum) {
		// Lowering the maximum below the minimum pulls the minimum down to it, so the range
		// collapses rather than inverts.
		setRangeProperties(value, extent, Math.min(min, newMaximum), newMaximum, isAdjusting);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double newValue) {
		setRangeProperties(newValue, extent, min, max, isAdjusting);
	}

	public void setValueIsAdjusting(boolean b) {
		setRangeProperties(value, extent, min, max, b);
	}

	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}

	public double getExtent() {
		return extent;
	}

	public void setExtent(double newExtent) {
		// A negative extent becomes 0, and an extent that is too large is cut so that value +
		// extent stays within max.
		setRangeProperties(value, newExtent, min, max, isAdjusting);
	}

	/**
	 * The value is clamped into [min, max] and the extent into [0, max - value]; listeners hear
	 * of it only when something changed.
	 */
	public void setRangeProperties(double newValue, double newExtent, double newMin, double newMax,
			boolean adjusting) {
		// A reversed range collapses onto newMin instead of failing.
		if (newMax < newMin)
			newMax = newMin;
		newValue = Math.min(Math.max(newValue, newMin), newMax);
		// The extent's limit uses the already clamped value. Value 8, extent 5 and max 10 give
		// extent 2.
		newExtent = Math.min(Math.max(newExtent, 0), newMax - newValue);
		if (newValue == value && newExtent == extent && newMin == min && newMax == max
				&& adjusting == isAdjusting)
			return;
		// The fields are assigned before any listener runs, so every listener reads the new state.
		value = newValue;
		extent = newExtent;
		min = newMin;
		max = newMax;
		isAdjusting = adjusting;
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(event);
	}

	public void addChangeListener(ChangeListener x) {
		listenerList.add(ChangeListener.class, x);
	}

	public void removeChangeListener(ChangeListener x) {
		listenerList.remove(ChangeListener.class, x);
	}
}
