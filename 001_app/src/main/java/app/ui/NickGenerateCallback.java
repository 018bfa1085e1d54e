/*
 * Listener for a nickname generation request from a RegistrationScreen: status code 1 writes the
 * generated nick into the screen's nick field while holding the SettingsStore lock. Other codes
 * are ignored, and a reject is only logged.
 */
package app.ui;

final class NickGenerateCallback implements GenerateNickListener {
   private final RegistrationScreen owner;
   NickGenerateCallback(RegistrationScreen dialog) {
      owner = dialog;
   }
   @Override
   public final void onStart(Class cls) {
   }

   @Override
   public final void onNickGenerated(StatusMessage m, String nick) {
      switch (m.code) {
         case 1:
            synchronized(SettingsStore.getLock()) {
               owner.nickField.setText("");
               owner.nickField.setText(nick);
            }
            break;
      }
   }

   @Override
   public final void onReject(Class cls, boolean p1) {
      Shell.getLogger().log("generate nick - reject");
   }
   
}
