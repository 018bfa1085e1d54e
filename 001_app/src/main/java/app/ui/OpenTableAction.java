package app.ui;

final class OpenTableAction
implements Task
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
      ScreenManager.prepare(windowId);
      ScreenManager.show(windowId, true, ScreenManager.defaultTransition, true);
    }
}
