package app.ui;

final class PopupActionListener implements FocusListener {
   private final PopupDialog owner;

   PopupActionListener(PopupDialog popupDialog) {
      owner = popupDialog;
   }

   @Override
   public final void onFocusChange(int event, Widget src, Widget dst) {
      // On event 2, this shows window 1 (the main menu), then reports that registration is
      // complete.
      if (event == 2) {
         WindowManager.showWindowById(1, true, WindowManager.defaultLevel, true);
         ClientConnectionManager.onRegistrationCompleted();
      }
   }
}
