/*
 * Handles the answer to a slogan change. Success only shows a message, without updating
 * UserProfile or closing the form; failure marks the form refused and shows the status message.
 */
package app.ui;

final class SloganChangeCallback implements SloganResultListener {
   private final ProfileForm profile;

   SloganChangeCallback(ProfileForm profile) {
      this.profile = profile;
   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("changeSloganRequest - reject");
   }

   @Override
   public final void onSloganResult(StatusInfo status) {
      if(status.code == 1) {
         MessageBox.show("_changeslogansuccess");
      } else {
         this.profile.refused = true;
         WindowManager.createErrorDialog(status.message, null);
      }
   }
}
