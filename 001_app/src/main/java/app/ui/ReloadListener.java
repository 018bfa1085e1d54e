package app.ui;

final class ReloadListener implements FocusListener {
   private final PopupDialog owner;

   ReloadListener(PopupDialog popupDialog) {
      owner = popupDialog;
   }

   @Override
   public final void onFocusChange(int event, Widget src, Widget dst) {
      // On event 2, this reloads the window the popup was opened over.
      if (event == 2) {
         PopupDialog.getCanvas(owner).reload();
      }
   }
}
