package app.ui;

final class NickChangeCallback implements NickResultListener {
   private final ProfileForm profile;

   NickChangeCallback(ProfileForm profile) {
      this.profile = profile;
   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("change nick request - reject");
   }

   /**
    * Code 1 is success: the nick from the response is stored and the form closes with result 1. Otherwise
    * the server message is shown.
    */
   @Override
   public final void onNickResult(StatusInfo status, String nick) {
      if(status.code == 1) {
         MessageBox.show("_changenicksucsess");
         UserProfile.setNick(nick);
         // back to the profile with a result: it loads the changed profile again
         if(!this.profile.refused) {
            this.profile.close2(1);
         }
      } else {
         this.profile.refused = true;
         WindowManager.createErrorDialog(status.message, null);
      }
   }
}
