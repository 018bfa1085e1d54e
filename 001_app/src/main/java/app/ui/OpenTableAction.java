package app.ui;

final class OpenTableAction
implements Runnable2
{
    private final DialogManager owner;

    OpenTableAction(DialogManager owner)
        {
          this.owner = owner;
        }

    @Override
    public final void run()
    {
      // The screen is looked up by key 506 and prepared before it is shown.
      int windowId = DialogManager.getScreenId(506);
      WindowManager.openWindow(windowId);
      WindowManager.showWindowById(windowId, true, WindowManager.defaultTransition, true);
    }
}
