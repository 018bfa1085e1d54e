package app.ui;

/** A popup opened over a window (its canvas); its listeners act on that window. */
public class PopupDialog {

    private final MenuWindow canvas;

    public PopupDialog(MenuWindow canvas) {
        this.canvas = canvas;
    }

    static MenuWindow getCanvas(PopupDialog popup) {
        return popup.canvas;
    }
}
