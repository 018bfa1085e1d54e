/*
 * Handles the answer to a birthday change sent by ProfileForm.onChanged. On success it stores the
 * requested time in UserProfile and closes the form with result 1. On failure it marks the form
 * refused and shows the status message.
 */
package app.ui;

final class BirthdayChangeCallback implements BirthdayResultListener {
   private final ProfileForm profile;
   /**
    * Requested birthday in milliseconds, or 0 when the field was cleared; stored as it is on
    * success.
    */
   private final long time;

   BirthdayChangeCallback(ProfileForm profile, long time) {
      this.profile = profile;
      this.time = time;
   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("changeBirthdayRequest - reject");
   }

   @Override
   public final void onBirthdayResult(StatusInfo status) {
      if(status.code == 1) {
         MessageBox.show("_changebirthdaysuccess");
         UserProfile.setBirthday(this.time);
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
