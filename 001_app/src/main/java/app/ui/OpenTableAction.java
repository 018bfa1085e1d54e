/*
 * Runnable that gets a window id from GameController.getScreenId(506), opens that window, and then
 * shows it at WindowManager's default level.
 */
package app.ui;

final class OpenTableAction
implements Runnable2
{
    private final GameController owner;

    OpenTableAction(GameController owner)
        {
          this.owner = owner;
        }

    @Override
    public final void run()
    {
      int windowId = GameController.getScreenId(506);
      WindowManager.openWindow(windowId);
      WindowManager.showWindowById(windowId, true, WindowManager.defaultLevel, true);
    }
}
