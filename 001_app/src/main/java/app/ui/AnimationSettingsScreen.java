/*
 * Builds a settings screen of checkboxes for window animation and, when enabled, tactile feedback,
 * kinetic scrolling, avatars and avatar thumbnails. The touch boxes are added only when
 * SettingsStore reports touch input, and the avatar boxes only when the matching AppConfig flag is
 * set. The fields of boxes that were never added stay null. The overridden hooks share one set of
 * string keys: loadSetting turns boxes into Booleans, applyValues pushes a table back into the
 * boxes, onChanged builds the default table, and storeValues reacts to the saved values.
 */
package app.ui;

import java.util.Hashtable;

public final class AnimationSettingsScreen extends BaseSettingsScreen {
  private CheckBox animateWindows;
  private CheckBox tactileFeedback;
  private CheckBox kineticScrolling;

  private CheckBox avatarsEnabled;
  private CheckBox avatarThumbEnabled;

  public AnimationSettingsScreen() {
      FixedPanel panel = GameMenu.createContainer();

      this.animateWindows = createCheckBox("_anmwindows", false);
      addItem(panel, this.animateWindows);

      if (SettingsStore.isTouchEnabled()) {
          this.tactileFeedback = createCheckBox("_tactilefb", false);
          addItem(panel, this.tactileFeedback);

          this.kineticScrolling = createCheckBox("_kineticscrolling", true);
          addItem(panel, this.kineticScrolling);
      }

      if (AppConfig.avatarsAllowed) {
          this.avatarsEnabled = createCheckBox("_avatarsenabled", true);
          addItem(panel, this.avatarsEnabled);
      }

      if (AppConfig.avatarThumbsAllowed) {
          this.avatarThumbEnabled = createCheckBox(
                  "_avatarthmbenabled", true);
          addItem(panel, this.avatarThumbEnabled);
      }

      addItemWithLabel(panel, "_guistgscaption", 351, -21, true);

      initSettings();
      lockBoth();
  }

  /**
   * Falls back to defaultValue when the box was never created, or when touchOnly is set and touch
   * input is off; otherwise it reports the box's checked state. For example, on a device without
   * touch, "tactilefb" loads as true whatever the box holds.
   */
  private static Boolean optionValue(CheckBox option,
                                     boolean defaultValue, boolean touchOnly) {

      return (option == null)
              || ((touchOnly) && (!SettingsStore.isTouchEnabled())) ? BaseSettingsScreen.toBoolean(defaultValue)
              : BaseSettingsScreen.toBoolean(option.isChecked());
  }

  /**
   * Does nothing for a box that does not exist or a key missing from the table, so a partial table
   * leaves those boxes as they were. A value under the key that is not a Boolean makes the cast
   * throw ClassCastException.
   */
  private static void applyOption(CheckBox option, Hashtable values,
                                  String key) {
      if (option != null) {
          Object value = values.get(key);
          if (value != null)
              option.setChecked(((Boolean) value).booleanValue());
      }
  }

  @Override
  protected final Object loadSetting(String key) {
      // The defaults passed here match the ones onChanged puts in the default table. Any key this
      // screen does not own falls through to null.
      if (key.equals("animatewindows")) {
          return optionValue(this.animateWindows, false, false);
      }
      if (key.equals("tactilefb")) {
          return optionValue(this.tactileFeedback, true, true);
      }
      if (key.equals("kineticscrolling")) {
          return optionValue(this.kineticScrolling, true, true);
      }
      if (key.equals("avatarsenabled")) {
          return optionValue(this.avatarsEnabled, true, false);
      }
      if (key.equals("avatarthmbenabled")) {
          return optionValue(this.avatarThumbEnabled, true, false);
      }
      return null;
  }

  @Override
  protected final void applyValues(Hashtable values) {
      applyOption(this.animateWindows, values, "animatewindows");

      // The same conditions as in the constructor guard each group, so boxes are only touched
      // where they were created.
      if (SettingsStore.isTouchEnabled()) {
          applyOption(this.tactileFeedback, values, "tactilefb");
          applyOption(this.kineticScrolling, values, "kineticscrolling");
      }

      if (AppConfig.avatarsAllowed) {
          applyOption(this.avatarsEnabled, values, "avatarsenabled");
      }

      if (AppConfig.avatarThumbsAllowed)
          applyOption(this.avatarThumbEnabled, values, "avatarthmbenabled");
  }

  @Override
  protected final void storeValues(Hashtable values) {
      // Home ads are requested on every save, before the avatar checks run.
      AdsService.requestHomeAds();
      // Turning avatars off clears the image cache, and turning thumbnails off clears the image
      // records. Both lookups expect their key to be present in the saved table.
      if (values.get("avatarsenabled").equals(Boolean.FALSE)) {
          ImageManager.clearCache();
      }
      if (values.get("avatarthmbenabled").equals(Boolean.FALSE)) {
          ImageManager.clearRecords();
      }
  }

  @Override
  protected final Hashtable onChanged() {
      // Holds only the keys for options that exist under the same touch and AppConfig conditions
      // as the constructor. Animation defaults to off and every other option defaults to on.
      Hashtable values = new Hashtable();

      values.put("animatewindows", Boolean.FALSE);

      if (SettingsStore.isTouchEnabled()) {
          values.put("tactilefb", Boolean.TRUE);
          values.put("kineticscrolling", Boolean.TRUE);
      }

      if (AppConfig.avatarsAllowed)
          values.put("avatarsenabled", Boolean.TRUE);
      if (AppConfig.avatarThumbsAllowed) {
          values.put("avatarthmbenabled", Boolean.TRUE);
      }
      return values;
  }
}
