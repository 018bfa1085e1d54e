/*
 * A settings screen with three effect toggles (move, message, event). Each toggle's key is the
 * mode number followed by the name, so mode 2 gives "2fxmove". Mode 1 adds a four-step volume list
 * stored under "fxsndvollvl" and plays a sample when the volume is changed. loadSetting,
 * applyValues and onChanged all build the same keys. The defaults switch every toggle on and set
 * the volume to the current SoundVolume level.
 */
package app.ui;

import java.util.Hashtable;

public final class SoundSettingsScreen extends BaseSettingsScreen {
  private CheckBox moveOption;
  private CheckBox msgOption;
  private CheckBox eventOption;
  private ListBox volumeSlider;

  /**
   * Mode 1 shows the volume list with the "_snd" title and mode 2 the "_vbr" title. Any other mode
   * gets the "???" title and no volume list.
   */
  private int mode;

  public SoundSettingsScreen(int mode) {
      this.mode = mode;

      Group panel = GameMenu.createContainer();
      this.moveOption = createTextItem("_fxmove");
      this.msgOption = createTextItem("_fxmsg");
      this.eventOption = createTextItem("_fxevent");

      if (this.mode == 1) {
          Widget slider = GameMenu.createChoiceList(new String[]{"_voloff",
                  "_volmin", "_volmed", "_volhi"});
          // The list width is two-thirds of SettingsStore.getMaxVolume().
          slider.setWidthSpec(SettingsStore.getMaxVolume() * 2 / 3);
          slider.setAlignment(3);
          this.volumeSlider = ((ListBox) slider);
          panel.addChild(new ToggleContainer(new Widget[]{
                  GameMenu.createStyledText("_vollvltext:"),
                  this.volumeSlider}));
      }

      addItem(panel, this.moveOption);
      addItem(panel, this.msgOption);
      addItem(panel, this.eventOption);

      String title = "???";
      switch (this.mode) {
          case 1:
              title = "_snd";
              break;
          case 2:
              title = "_vbr";
              break;
          default:
              break;
      }
      addItemWithLabel(panel, title, 301, -21, true);

      initSettings();
      lockBoth();
  }

  @Override
  protected final Object loadSetting(String key) {
      if (key.equals(new StringBuffer().append(this.mode).append("fxmove")
              .toString())) {
          return BaseSettingsScreen.toBoolean(this.moveOption.isChecked());
      }
      if (key.equals(new StringBuffer().append(this.mode).append("fxmsg")
              .toString())) {
          return BaseSettingsScreen.toBoolean(this.msgOption.isChecked());
      }
      if (key.equals(new StringBuffer().append(this.mode).append("fxevent")
              .toString())) {
          return BaseSettingsScreen.toBoolean(this.eventOption.isChecked());
      }
      // The volume key is answered only in mode 1, because volumeSlider stays null in other modes.
      if (this.mode == 1) {
          if (key.equals("fxsndvollvl")) {
              return new Integer(this.volumeSlider.selectedIndex);
          }
      }
      return null;
  }

  @Override
  public final void onFocusChange(int key, Widget osd, Widget cancelButton) {
      super.onFocusChange(key, osd, cancelButton);

      // A change in the volume list is applied at once as the volume. Effect 2 plays unless index
      // 0 (off) was chosen.
      if ((key == 9) &&
              (cancelButton == this.volumeSlider)) {
          int volume = ((ListBox) cancelButton).selectedIndex;
          SoundVolume.setVolume(volume, false);
          if (volume != 0) {
              FxMoves.play(2);
          }
      }
  }

  @Override
  protected final void applyValues(Hashtable values) {
      // Every toggle key for this mode must be in the table as a Boolean, otherwise the cast or
      // the unboxing throws.
      this.moveOption.setChecked(((Boolean) values.get(new StringBuffer()
              .append(this.mode).append("fxmove").toString()))
              .booleanValue());

      this.msgOption.setChecked(((Boolean) values.get(new StringBuffer()
              .append(this.mode).append("fxmsg").toString()))
              .booleanValue());

      this.eventOption.setChecked(((Boolean) values.get(new StringBuffer()
              .append(this.mode).append("fxevent").toString()))
              .booleanValue());
      // In mode 1 the table must also hold an Integer under "fxsndvollvl".
      if (this.mode == 1)
          this.volumeSlider.setSelectedIndex(((Integer) values.get("fxsndvollvl"))
                  .intValue());
  }

  @Override
  protected final void storeValues(Hashtable values) {
  }

  @Override
  protected final Hashtable onChanged() {
      Hashtable values = new Hashtable();
      values.put(new StringBuffer().append(this.mode).append("fxmove").toString(),
              Boolean.TRUE);
      values.put(new StringBuffer().append(this.mode).append("fxmsg").toString(),
              Boolean.TRUE);
      values.put(new StringBuffer().append(this.mode).append("fxevent").toString(),
              Boolean.TRUE);

      if (this.mode == 1) {
          values.put("fxsndvollvl", new Integer(SoundVolume.getVolume()));
      }
      return values;
  }

  @Override
  public final void onDismissed() {
      if (this.resultCode == 0)
          SoundVolume.setVolume(SoundVolume.getVolume(), false);
  }
}
