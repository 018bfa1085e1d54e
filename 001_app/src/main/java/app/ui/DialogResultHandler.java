/*
 * Stores the text typed in a dialog editor as the captcha string, closes the editor with code 0
 * and then passes command 8 to the owning RegistrationScreen.
 */
package app.ui;

final class DialogResultHandler implements DialogResultListener {
   private final RegistrationScreen owner;

   DialogResultHandler(RegistrationScreen dialog) {
      owner = dialog;
   }

   @Override
   public final void onDialogResult(TextEditor result) {
      Settings2.setCaptchaString(result.model.getText());
      result.close2(0);
      owner.handleCommand(8);
   }
}
