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
public final class SteppedValue implements Stepper {
    // Attributes.
    private int value;
    private int min;
    private int max;
    private int step;
    private boolean wrapping;
    private ChangeListener listener;

    /**
     * Creates a new stepping number with the specified parameters.
     * The step starts at 1.
     * 
     * @param min The starting value and minimum.
     * @param max The maximum value that can be set.
     * @param step Not used; the step is set with {@link #setStep(int)}.
     * @param wrapping The wrapping flag. If true, minimum value will be set when 
     * incrementing from maximum and maximum will be set when decrementing from
     * minimum.
     */
    public SteppedValue(final int min, final int max, final int step, final boolean wrapping) {
        this.min = min;
        this.max = max;
        // The step argument is ignored and the step starts at 1.
        this.step = 1;
        this.wrapping = wrapping;

        // The listener is still null here, so construction notifies no one.
        setValue(min);
    }
    
    @Override
    public final void setListener(final ChangeListener stepperListener) {
        this.listener = stepperListener;
    }

    @Override
    public final void setValue(final int newValue) {
        // Every call notifies, even when the value stays the same.
        value = ClipUtil.clamp(newValue, min, max);
        if(listener != null) {
            listener.onChanged();
        }
    }
    
    @Override
    public final int increment() {
        // With wrapping, any overshoot lands exactly on min. For example, min 0, max 10, step 3
        // and value 9 give 12, then 0.
        value = value + step;

        if (wrapping) {
            if (value > max) {
                value = min;
            }
            setValue(value);
        } else {
            // Without wrapping the value stops at the bound. For example, 9 + 3 gives 10.
            setValue(ClipUtil.clamp(value, min, max));
        }

        return value;
    }
    
    @Override
    public final int decrement() {
        value = value - step;

        if (wrapping) {
            if (value < min) {
                value = max;
            }
            setValue(value);
        } else {
            setValue(ClipUtil.clamp(value, min, max));
        }

        return value;
    }

    @Override
    public final void setMaximum(final int max) {
        // The current value is not re-clamped and no notification is sent. The new bound applies
        // from the next set or step.
        this.max = max;
    }

    @Override
    public final void setMinimum(final int min) {
        this.min = min;
    }

    @Override
    public final void setStep(final int step) {
        this.step = step;
    }

    @Override
    public final int getMaximum() {
        return max;
    }

    @Override
    public final int getMinimum() {
        return min;
    }

    @Override
    public final int getStep() {
        return step;
    }

    @Override
    public final int getValue() {
        return value;
    }
    
    @Override
    public final boolean isWrapping() {
        return wrapping;
    }
}
