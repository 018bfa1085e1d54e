/*
 * Animated image item built from a frame image; it holds its owning RateScreen and a public
 * selected index.
 */
package app.ui;

public final class PlayerListPanel extends AnimatedImageItem {

    private final RateScreen owner;

    public int selectedIndex;

    public PlayerListPanel(RateScreen owner, FrameImage bg) {
        super(bg);
        this.owner = owner;
    }

}
