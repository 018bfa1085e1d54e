package app.ui;

/**
 * A label plus left and right soft key widgets. Activating them notifies 7 for left and 8 for
 * right.
 */
public class SoftkeyScreen extends Group implements FocusListener {
    /** The label. */
    MarkupLabel labelBar;
    
    /** The left command. */
    public Widget leftKey;

    /** The right command. */
    private Widget rightKey;
    
    /** Used to block messages from the left key. */
    private boolean leftBusy = false;
    
    /** Used to block messages from the right key. */
    private boolean rightBusy = false;

    /**
     * Creates the screen with the given layout specs.
     */
    public SoftkeyScreen(final int h1, final int h2) {
        setLayoutSpec(h1, h2);

        labelBar = new MarkupLabel();
        labelBar.setAlignment(33);
        labelBar.setLayout(TextStyle.getMedium());
        labelBar.textColor = Screen.defaultTextColor;
        
        addChild(labelBar);
    }

    /**
     * Updates the screen after the internal state has changed.
     * 
     * @param newWidget The new command to set.
     * @param align The alignment of the new command.
     * @param oldWidget the view being replaced.
     */
    private void swapKey(Widget newWidget, int align, Widget oldWidget) {
        if (oldWidget != null) {
            // Detaching the listener first stops the removed widget from reporting here.
            oldWidget.childListener = null;
            removeChild(oldWidget);
        }
        if (newWidget != null) {
            newWidget.setAlignment(align);
            newWidget.childListener = this;
            addChild(newWidget);
        }
    }
    

    @Override
    public final void onFocusChange(final int type, final Widget sender, final Widget data) {
        if(type == 1) {
            // The busy flags mute these notifications during dispatchKeyRepeat, which notifies
            // once itself afterwards.
            if (data == leftKey && !leftBusy) {
                notifyListeners(7);
            } else if (data == rightKey && !rightBusy) {
                notifyListeners(8);
            }
        }
    }

    /**
     * Sets the left command and synchronizes the internal state of the
     * toolbar with the view.
     * 
     * @param newWidget the new left command. Can be {@code null}.
     * @see #leftKey
     */
    public void attachChild(Widget newWidget) {
        // The old left key is detached before the field changes.
        swapKey(newWidget, 36, leftKey);
        leftKey = newWidget;
   }

    @Override
    public boolean dispatchKeyDown(int keyCode) {
        // Soft keys are consumed on key down and act on key up.
        return keyCode == Screen.leftSoftKey || keyCode == Screen.rightSoftKey;
    }

    /**
     * Sets the right command and synchronizes the internal state of the
     * toolbar with the view.
     * 
     * @param newwidget the new right command. Can be {@code null}.
     */
    public void setRightKey(Widget newwidget) {
        Widget oldWidget = rightKey;
    
        swapKey(newwidget, 40, oldWidget);
        rightKey = newwidget;
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        // Soft keys are always consumed, even with no widget set or none selected. The widget gets
        // code 8.
        if (keyCode == Screen.leftSoftKey) {
            if (leftKey != null && leftKey.isSelected()) {
                leftKey.dispatchKeyUp(8);
            }
            return true;
        } else if (keyCode == Screen.rightSoftKey) {
            if (rightKey != null && rightKey.isSelected()) {
                rightKey.dispatchKeyUp(8);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean dispatchKeyRepeat(final int keyCode) {
        if (keyCode == Screen.leftSoftKey) {
            if (leftKey != null && leftKey.isSelected()) {
                // Set around the dispatch so the focus-change path in onFocusChange stays silent.
                leftBusy = true;
                leftKey.dispatchKeyRepeat(8);
                leftBusy = false;
                notifyListeners(7);
            }
            return true;
        } else if (keyCode == Screen.rightSoftKey) {
            if (rightKey != null && rightKey.isSelected()) {
                rightBusy = true;
                rightKey.dispatchKeyRepeat(8);
                rightBusy = false;
                notifyListeners(8);
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("SoftkeyScreen id=").append(getTag()).toString();
    }
}
