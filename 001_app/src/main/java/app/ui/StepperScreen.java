package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A button that paints the focus frame of a view. Its stepper and
 * listener methods are not implemented and throw.
 */
public final class StepperScreen extends ActionButton implements FocusListener, Painter,
        Stepper, ChangeListener {
    /** The default skin to be applied to every new StepperScreen. */
    private static FrameImage defaultSkin;

    /**
     * Sets the default skin to apply to all new views.
     * 
     * @param skinImage The frame animation to use as a background.
     */
   public static void setDefaultSkin(final FrameImage skinImage) {
      defaultSkin = skinImage;
  }

    @Override
    public final void onFocusChange(final int type, final Widget sender, final Widget data) {
        if (type == 1) {
            // throw null raises a NullPointerException, so focus type 1 always fails here.
            throw null;
        }
    }

    @Override
    public final void paint(final Widget view, final Graphics g) {
        // The focus frame is drawn only when enabled. The view is drawn after it, on top.
        if (isEnabled()) {
            ClipUtil.drawFrame(g, view.bounds, Screen.focusColor);
        }
        view.onDraw(g);
    }

    @Override
    public final void setListener(final ChangeListener stepperListener) {
        throw null;
    }

    @Override
    public final boolean dispatchKeyUp(final int code) {
        // Codes 1 and 6 throw. All other codes go to ActionButton.
        switch (code) {
            case 1:
                throw null;
            case 6:
                throw null;
            default: {
                return super.dispatchKeyUp(code);
            }
        }
    }

    @Override
    public final void onChanged() {
        throw null;
    }

    @Override
    public final void setValue(final int value) {
        // All Stepper and ChangeListener methods throw NullPointerException, so callers must not
        // use this as a stepper.
        throw null;
    }

    @Override
    public final int increment() {
        throw null;
    }

    @Override
    public final int decrement() {
        throw null;
    }

    @Override
    public final void setMaximum(final int max) {
        throw null;
    }

    @Override
    public final boolean dispatchKeyRepeat(final int code) {
        switch (code) {
            case 1:
                throw null;
            case 6:
                throw null;
            default: {
                return super.dispatchKeyRepeat(code);
            }
        }
    }

    @Override
    public final void setMinimum(final int min) {
        throw null;
    }

    @Override
    public final void setStep(final int step) {
        throw null;
    }

   @Override
   public final int getMaximum() {
       throw null;
   }

   @Override
   public final int getMinimum() {
       throw null;
   }

   @Override
   public final int getStep() {
       throw null;
   }

   @Override
   public final int getValue() {
       throw null;
   }

    @Override
    public final boolean isWrapping() {
        throw null;
    }
}
