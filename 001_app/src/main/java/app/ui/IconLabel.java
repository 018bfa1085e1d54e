package app.ui;

/**
 * Shows one frame of an icon strip. The strip is copied, so labels made from the same strip keep
 * their own frames. A tap on it (a release inside it, not at the end of a drag) tells its listener
 * with event 1, as a button does, and so does Fire while it has the focus; the chat's send and
 * smiley buttons are such labels.
 */
public class IconLabel extends ImageWidget {

    public IconLabel(FrameImage strip, int frame) {
        super(strip.copy());
        setFrame(frame);
    }

    @Override
    public boolean onPointerMoved(MouseEvent e) {
        if (containsEvent(e) && !SettingsStore.isDragging()) {
            notifyListeners(1);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyRepeat(int key) {
        if (key == 8) {
            notifyListeners(1);
            return true;
        }
        return super.dispatchKeyRepeat(key);
    }
}
