package app.ui;

/**
 * A stepping number. It keeps an internal number of steps by which
 * the value can be incremented, and supports minimum and maximum
 * values.
 * <p>
 * The implementation can keep an optional listener. If a ChangeListener
 * is supplied, its {@link ChangeListener#onChanged()} method will be
 * called after the value has changed.
 */
public interface Stepper {
    /**
     * Sets the listener for this object. The given listener's {@link 
     * ChangeListener#onChanged()} method will be called after the value
     * has changed.
     * 
     * @param listener the new listener
     */
    public void setListener(ChangeListener listener);
    
    /**
     * Sets the stepping number to the supplied value.
     * 
     * @param value the new value
     */
    public void setValue(int value);
    
    /**
     * Increments the current stepping number by the step size.
     * 
     * @return the number
     */
    public int increment();
    
    /**
     * Decrements the current stepping number by the step size.
     * 
     * @return the number
     */
    public int decrement();

    /**
     * Sets the maximum value above which the stepper cannot step.
     * 
     * @param value the new maximum
     */
    public void setMaximum(int value);

    /**
     * Sets the minimum value below which the stepper cannot step.
     * 
     * @param value the new minimum
     */
    public void setMinimum(int value);

    /**
     * Sets the size of a step. Incrementing or decrementing occurs by
     * this step size.
     * 
     * @param value the new step size
     */
    public void setStep(int value);

    /**
     * Returns the maximum value for this stepper.
     * 
     * @return the number
     */
    public int getMaximum();

    /**
     * Returns the minimum value for this stepper.
     * 
     * @return the number
     */
    public int getMinimum();

    /**
     * Returns the step size for this stepper.
     * 
     * @return the number
     */
    public int getStep();

    /**
     * Returns the current value for this stepper.
     * 
     * @return the number
     */
    public int getValue();
    
    /**
     * Indicates if this Stepper wraps from minimum value to maximum value, 
     * and the vice versa, if necessary.
     * 
     * @return true if this number is wrapping
     */
    public boolean isWrapping();
}
