package representation.slider;

import javax.swing.event.ChangeListener;

/**
 * Defines the data model used by slider like components
 * to store double numerical values that fall within an
 * adjustable range.
 *
 * This interface is a mirror of BoundedRangeModel with some modification.
 * 
 */
public interface DoubleBoundedRangeModel {

    /*
     * Methods for getting and setting the data model's properties and state.
     * They mirror the methods of the BoundedRangeModel interface, using
     * double values.
     *
     * For more specifications, see BoundedRangeModel.
     */
    public double getMinimum();
    public void setMinimum(double newMinimum);
    public double getMaximum();
    public void setMaximum(double newMaximum);
    public double getValue();
    public void setValue(double newValue);
    public void setValueIsAdjusting(boolean b);
    public boolean getValueIsAdjusting();
    public double getExtent();
    public void setExtent(double newExtent);
    /**
     * Sets all properties at once so listeners see one consistent change instead of several
     * partial ones.
     */
    public void setRangeProperties(double value, double extent, double min, double max, boolean adjusting);

    
    // Mirror the change listener methods in JSlider
    public abstract void addChangeListener(ChangeListener x);
    public abstract void removeChangeListener(ChangeListener x);
}
