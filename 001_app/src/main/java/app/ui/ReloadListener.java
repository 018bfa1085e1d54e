package app.ui;

final class ReloadListener implements FocusListener {
   private final PopupDialog owner;

   ReloadListener(PopupDialog popupDialog) {
      owner = popupDialog;
   }

   @Override
   public final void onFocusChange(int event, Widget src, Widget dst) {
      // On event 2, this reloads the screen manager of the owner's canvas.
      if (event == 2) {
         ScreenManager.forCanvas(PopupDialog.getCanvas(owner)).reload();
      }
   }
}
