package app.ui;

final class PopupActionListener implements FocusListener {
   private final PopupDialog owner;

   PopupActionListener(PopupDialog popupDialog) {
      owner = popupDialog;
   }

   @Override
   public final void onFocusChange(int event, Widget src, Widget dst) {
      // On event 2, this shows screen 1 on the owner's canvas, then reports that registration is
      // complete.
      if (event == 2) {
         ScreenManager.forCanvas(PopupDialog.getCanvas(owner)).showScreen(1);
         ClientConnectionManager.onRegistrationCompleted();
      }
   }
}
