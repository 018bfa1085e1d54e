/*
 * Handles the ads error dialog. On event 9, result 1 opens support and any other result runs the
 * background task; on event 5 it closes the dialog once a Vip balance exists.
 */
package app.ui;

final class VipActionHandler
  implements FocusListener
{
  @Override
  public final void onFocusChange(int paramInt, Widget paramWidget1, Widget paramWidget2)
  {
    DialogForm localDialogForm = (DialogForm)paramWidget2;
    if (paramInt == 9) {
      if (localDialogForm.resultCode == 1)
        GameMenu.showSupportScreen();
      else
        Shell.runBackgroundTask();
    }
    else if ((paramInt == 5) && (UserProfile.hasBalance("Vip")))
      localDialogForm.close2(1);
  }
}
