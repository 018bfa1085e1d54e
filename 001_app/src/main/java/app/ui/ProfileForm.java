/*
 * Window that shows and edits the user's nick, gender, birthday and about-me text. Showing it
 * requests the profile, and onStatus fills the fields, records the loaded gender and slogan and
 * allows editing. Saving runs onChanged, which sends one request per changed field. Each request's
 * callback updates UserProfile and closes the form with result 1 unless some request was refused;
 * on failure it sets refused and shows an error. The form joins UserProfile's listener list in the
 * constructor and leaves it in onDismissed.
 */
package app.ui;

public final class ProfileForm extends MenuWindow implements MarkerCallbackS, StatusListener2, UserPropertyListener {
   private TextBoxItem nickField = null;
   private ListBox genderField = null;
   /**
    * False until a profile loads; after that, back closes with result 1 instead of 0.
    */
   private boolean editable;
   private DateField birthdayField = null;
   private TextBoxItem sloganField = null;
   /**
    * Slogan as last loaded by onStatus; onChanged compares the text field against it.
    */
   private String lastSlogan = null;
   private boolean hasProfile = true;
   /**
    * Gender index as loaded or last saved; package-visible so GenderChangeCallback can move it
    * after a successful change.
    */
   int loadedGender = 0;
   // set by a refused request of the save: the form then stays open with what was typed
   boolean refused;

   public ProfileForm(String caption) {
      super(caption);
      GameMenu.getSoftKeys(-11);
      Group form = GameMenu.createContainer();
      this.nickField = createTextField(form, "_nick:");
      FixedPanel genderRow = new FixedPanel();
      MarkupLabel genderLabel = new MarkupLabel("_gender:");
      genderLabel.setAlignment(20);
      genderRow.addChild(genderLabel);
      this.genderField = GameMenu.createChoiceList(UserProfile.genderSuffixes);
      this.genderField.setSelectedIndex(0);
      this.genderField.setAlignment(33);
      // Four fifths of the screen width with integer division, e.g. 192 for a width of 240.
      this.genderField.setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
      genderRow.addChild(this.genderField);
      form.addChild(new ToggleContainer(genderRow));
      FixedPanel birthdayRow = new FixedPanel();
      MarkupLabel birthdayLabel = new MarkupLabel("_bday:");
      birthdayLabel.setAlignment(20);
      // The default birthday lies AppConfig.fontHeight average years before now; a loaded profile
      // replaces it in onStatus.
      birthdayRow.addChild(birthdayLabel);
      // 31558464000 ms is one average year
      this.birthdayField = new DateField(System.currentTimeMillis() - AppConfig.fontHeight * 31558464000L);
      this.birthdayField.dateLabel = birthdayLabel;
      this.birthdayField.setAlignment(33);
      this.birthdayField.setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
      birthdayRow.addChild(this.birthdayField);
      birthdayRow.addChild(GameMenu.createButton("_clearbirthday", 3, 3));
      form.addChild(birthdayRow);
      // Paired with removeListener in onDismissed; until then the static listener list keeps a
      // reference to this form.
      UserProfile.addListener(this);
      this.sloganField = createTextField(form, "_abtme:");
      if(!this.hasProfile) {
         form.addChild(GameMenu.createButton("_ok", 0, 3));
      }

      this.addItemWithLabel(form, this.title, 13, -11, true);
   }

   /**
    * Static accessor so GenderChangeCallback can read the private gender list.
    */
   static ListBox getGenderField(ProfileForm form) {
      return form.genderField;
   }

   private static TextBoxItem createTextField(ChildContainer container, String label) {
      TextBoxItem field = GameMenu.createInputRow(container, label, null, true);
      ((Widget)field).setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
      return field;
   }

   /**
    * Sends requests only for fields that differ from the stored or loaded values, so a save with
    * nothing changed sends none and the form stays open. Clearing refused first means only this
    * save's answers decide whether the form closes.
    */
   private void onChanged() {
      this.refused = false;
      // The nick is compared with UserProfile's current nick, not with the text that was loaded
      // into the field.
      if(!UserProfile.getNick().equals(this.nickField.getText())) {
         UserProfileService.sendFriendRequest(new NickChangeCallback(this), this.nickField.getText());
      }

      if(this.loadedGender != this.genderField.selectedIndex) {
         UserProfileService.sendStatusRequest(new GenderChangeCallback(this), this.genderField.selectedIndex);
      }

      long time;
      if(this.birthdayField.date != null) {
         time = this.birthdayField.date.getTime();
      } else {
         time = 0L;
      }

      // A cleared field gives 0, and 0 always sends a request, even when the stored birthday is
      // already 0; any other time is sent only when it differs from UserProfile.getBirthday().
      if(time == 0L || UserProfile.getBirthday() != time) {
         UserProfileService.sendUserIdRequest(new BirthdayChangeCallback(this, time), time);
      }

      // The slogan is compared exactly, so a change in case alone also sends a request.
      if(!this.sloganField.getText().equals(this.lastSlogan)) {
         // lastSlogan changes only in onStatus, so after a successful slogan change the next save
         // sends it again until the profile is loaded anew.
         UserProfileService.sendUserInfoRequest(this.sloganField.getText(), new SloganChangeCallback(this));
      }
   }

   @Override
   public final void onFocusChange(int event, Widget source, Widget target) {
      // The base class handles the event first.
      super.onFocusChange(event, source, target);
      switch(event) {
      // Event 1 saves for tag 0 and clears the birthday field for tag 3.
      case 1:
         int tag = target.getTag();
         if(tag == 0) {
            this.onChanged();
         } else if(tag == 3) {
            this.birthdayField.clear();
         }
         break;
      // Event 2 reports a closed child window by its tag; a dialog whose tag2 is "profile_updated"
      // closes this form with result 1.
      case 2:
         if(target.getTag() == 36) {
            if(((TimezoneScreen)target).resultCode == 1) {
               throw null;
            }
         } else if(target.getTag() == 37) {
            if(((CityListScreen)target).resultCode == 1) {
               throw null;
            }
         } else if(target.getTag() == 2 && "profile_updated" == ((DialogForm)target).tag2) {
            this.close2(1);
         }
         break;
      // Event 7 saves in the same way as tag 0.
      case 7:
         this.onChanged();
         break;
      // Event 8 closes with 1 once a profile has loaded, otherwise with 0.
      case 8:
         if(this.hasProfile && this.editable) {
            this.close2(1);
            break;
         }

         this.close2(0);
         break;
      default:
         break;
      }

   }

   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
   }

   @Override
   public final void onPropertyChanged(String name, Object value) {
      if(name == "country") {
         UserInfo country = (UserInfo)value;
         if(country != null) {
            new UserInfo(country.id, country.name, country.email, country.age);
         }
      }

   }

   @Override
   public final void onStatus(FileMetadata file, int result) {
      // Held under the lock that UserProfile.setNick and TableListFilter also take, so those do
      // not run while the fields are being filled.
      synchronized(SettingsStore.getLock()) {
         // The nick, birthday, gender index and slogan come from the FileMetadata name, createdAt,
         // type and parentKey; a null createdAt clears the birthday field.
         if(result == 1) {
            if(file != null) {
               this.nickField.setText(file.name);
               if(file.createdAt != null) {
                  this.birthdayField.setTime(file.createdAt.longValue());
               } else {
                  this.birthdayField.clear();
               }

               this.genderField.setSelectedIndex(file.type);
               this.loadedGender = file.type;
               this.sloganField.setText(file.parentKey);
               this.lastSlogan = file.parentKey;
               // loaded: the fields may now be edited, and back makes the profile load again
               this.editable = true;
            }
         } else {
            // A failing result reads file.name, so the file must be non-null here; result 1 with a
            // null file changes nothing.
            UserProfileService.showProfileNotFound(result, file.name, null);
         }

      }
   }

   @Override
   public final void onShow(boolean shown) {
      super.onShow(shown);
      if(shown) {
         // Each time the form is shown it asks again for the profile under
         // UserProfile.getRewardedVideoId(), with this form as the status listener.
         UserProfileService.requestProfile(UserProfile.getRewardedVideoId(), this);
      }

   }

   @Override
   public final void applyValue(int value) {
   }

   @Override
   public final void onDismissed() {
      UserProfile.removeListener(this);
   }
}
