/*
 * Screen whose constructor attaches two icon labels, built with 8 and 9, through the superclass
 * methods, because its own attachChild and setRightKey overrides do nothing and so block later
 * replacements.
 */
package app.ui;

public final class GameStateListener extends MainScreen {
    private GameWindow handler;

    public GameStateListener(final GameWindow handler) {
        this.handler = handler;
        super.attachChild((Widget)GameMenu.createIconLabel(Resources.getSprite(ContextHolder.context), 8));
        super.setRightKey((Widget)GameMenu.createIconLabel(Resources.getSprite(ContextHolder.context), 9));
        this.setVisible(true);
    }

    @Override
    public final void attachChild(final Widget widget) {
    }

    @Override
    public final void setRightKey(final Widget widget) {
    }
}
