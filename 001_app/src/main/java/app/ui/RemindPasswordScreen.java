/*
 * Builds a form with the login field, filled in with the stored login, and a label tagged 2.
 * Activating that label (key 1) or submitting (key 7) sends the reminder request with the field
 * text and the user's locale, and key 8 closes the window. onEmailChecked shows a success dialog
 * for code 1, a user-not-found dialog for code 9 and the message's own text otherwise.
 */
package app.ui;

/**
 * Asks for a login and requests a password reminder. The result arrives through onEmailChecked.
 */
public final class RemindPasswordScreen extends MenuWindow implements EmailCheckListener {
   private TextBoxItem emailField;

   public RemindPasswordScreen() {
      int textWidth = SettingsStore.getScreenWidth() * 2 / 3;

      FixedPanel b = GameMenu.createContainer();
      b.setWidthMatchParent(true);

      TextItem infoLabel = new TextItem("_logininfo");
      b.addChild(infoLabel);

      Group emailContainer = new FixedPanel();
      Widget emailLabel = new MarkupLabel("_loginlabel:");
      emailLabel.setAlignment(20);
      emailContainer.addChild(emailLabel);
      emailField = new TextBoxItem(Settings2.getLogin());
      emailField.setConstraints(AppConfig.alphaMax);
      emailField.setMode(1);
      emailField.setHint("_logintitle");
      ((Widget) emailField).setAlignment(33);
      ((Widget) emailField).setWidthSpec(textWidth);
      emailContainer.addChild(emailField);
      ToggleContainer c = new ToggleContainer(emailContainer);
      b.addChild(c);

      Group actionContainer = new FixedPanel();
      // onFocusChange checks this tag 2 to start the request.
      Widget doReminderButton = GameMenu.createLabel("_remindpassword");
      doReminderButton.setTag(2);
      doReminderButton.setAlignment(3);
      actionContainer.addChild(doReminderButton);
      ToggleContainer e = new ToggleContainer(actionContainer);
      b.addChild(e);

      GameMenu.getSoftKeys(-11);
      setMargins(Screen.marginLeft, Screen.getHeaderHeight(), Screen.marginRight, Screen.marginBottom);
      addItemWithLabel(b, "_recoverscrlabel", 18, -11, true);
   }

   @Override
   public final void onStart(Class cls) {
   }

   @Override
   public final void onReject(Class cls, boolean force) {
      Shell.getLogger().log("remind password request - reject");
   }

   @Override
   public final void onFocusChange(int key, Widget src, Widget dst) {
      switch (key) {
         case 1:
            switch (dst.getTag()) {
               case 2:
                  RegistrationManager.sendDmRequest(this, emailField.getText(), UserProfile.getLocale());
                  return;
               default:
                  return;
            }
         case 7:
            RegistrationManager.sendDmRequest(this, emailField.getText(), UserProfile.getLocale());
            break;
         case 8:
            close2(0);
            break;
      }
   }

   @Override
   public final void onEmailChecked(StatusMessage msg) {
      switch (msg.code) {
         case 1:
            WindowManager.createDialog("_recoverscrlabel", "_recoverpasswordsent", null);
            break;
         case 9:
            WindowManager.createDialog("_usernotfound", "_usernotfounderrortext", null);
            break;
         default:
            WindowManager.createErrorDialog(msg.message, null);
            break;
      }
   }


   @Override
   public final void applyValue(int index) {
   }
}
