package app.ui;

final class GenderChangeCallback implements GenderResultListener {
   private final ProfileForm profile;

   GenderChangeCallback(ProfileForm profile) {
      this.profile = profile;
   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("change gender request - reject");
   }

   /**
    * The gender field is read when the reply arrives. A selection changed while the request was
    * pending is what gets stored.
    */
   @Override
   public final void onGenderResult(StatusInfo status) {
      if(status.code == 1) {
         MessageBox.show("_changegendersucsess");
         UserProfile.setGender(ProfileForm.getGenderField(this.profile).selectedIndex);
         // the saved gender is the form's loaded one now, so a later save of the form sends it no more
         this.profile.loadedGender = ProfileForm.getGenderField(this.profile).selectedIndex;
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
