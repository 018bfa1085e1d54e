package app.ui;

/**
 * A short message window: the text in a label as wide as the given percent of the screen. A
 * positive timeout (ms) closes it by itself; -1 keeps it until closed.
 */
public final class PopupMessage extends MenuWindow {
    public Widget content;
    private long timeout;

    public PopupMessage(String text, int width, long timeout, int style) {
        this.timeout = timeout;
        MarkupLabel label = new MarkupLabel((byte) 0);
        label.setText(text);
        label.setWrap(true);
        label.setWidthSpec(SettingsStore.getScreenWidth() * width / 100);
        this.content = label;
        int softKeys = style != 0 ? style : -11;   // a key on each side, which closes it
        GameMenu.getSoftKeys(softKeys);
        addItemWithLabel(label, null, 1, softKeys, true);
        lockBoth();
    }

    @Override
    public final void propagateRender(int deltaTime) {
        super.propagateRender(deltaTime);
        if (this.timeout > 0) {
            this.timeout -= deltaTime;
            if (this.timeout <= 0) {
                close2(0);
            }
        }
    }

    @Override
    public final void onFocusChange(int direction, Widget oldFocus, Widget newFocus) {
        if (direction == 8 || direction == 7) {
            close2(0);
        }
    }

    /** A key's release on the notice closes it. */
    @Override
    public final boolean dispatchKeyRepeat(int key) {
        close2(0);
        return true;
    }

    /** So does a tap's release on it. */
    @Override
    public final boolean onPointerMoved(MouseEvent e) {
        close2(0);
        return true;
    }

    @Override
    protected final void applyValue(int value) {
    }
}
