package app.ui;

final class GenderChangeCallback implements GenderResultListener {
   private final ProfileForm profile;
   private final int requestedGender;

   GenderChangeCallback(ProfileForm profile) {
      this.profile = profile;
      this.requestedGender = ProfileForm.getGenderField(profile).selectedIndex;
   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("change gender request - reject");
   }

   /**
    * The gender field is read when the request is made. A selection changed while the request was
    * pending is not stored.
    */
   @Override
   public final void onGenderResult(StatusInfo status) {
      if(status.code == 1) {
         MessageBox.show("_changegendersucsess");
         UserProfile.setGender(this.requestedGender);
         // the saved gender is the form's loaded one now, so a later save of the form sends it no more
         this.profile.loadedGender = this.requestedGender;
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
