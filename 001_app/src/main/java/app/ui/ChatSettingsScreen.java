/*
 * A settings screen with two checkboxes: one for showing statuses and one for notifying about
 * private messages. They are stored under GameConfig.showStatusesKey and
 * GameConfig.notifyPrivateKey. loadSetting reads a box by key, applyValues sets both boxes from a
 * table, and onChanged supplies the defaults: statuses off, notifications on. storeValues adds no
 * extra action after saving.
 */
package app.ui;

import java.util.Hashtable;

public final class ChatSettingsScreen extends BaseSettingsScreen {
  private CheckBox showStatusesOption;
  private CheckBox notifyPrivateOption;

  public ChatSettingsScreen() {
      FixedPanel panel = GameMenu.createContainer();
      this.showStatusesOption = createCheckBox("_imshowstatuses", false);
      addItem(panel, this.showStatusesOption);
      this.notifyPrivateOption = createCheckBox("_imnotifyprivatemsgs",
              true);
      addItem(panel, this.notifyPrivateOption);
      addItemWithLabel(panel, "_chatstgscaption", 360, -21, true);
      initSettings();
      lockBoth();
  }

  @Override
  protected final Object loadSetting(String key) {
      if (key.equals(GameConfig.showStatusesKey)) {
          return BaseSettingsScreen.toBoolean(showStatusesOption.isChecked());
      }
      if (key.equals(GameConfig.notifyPrivateKey)) {
          return BaseSettingsScreen.toBoolean(notifyPrivateOption.isChecked());
      }
      return null;
  }

  @Override
  protected final void applyValues(Hashtable values) {
      // Both keys must be present with Boolean values, otherwise the cast or the unboxing throws.
      this.showStatusesOption.setChecked(((Boolean) values.get(GameConfig.showStatusesKey)).booleanValue());
      this.notifyPrivateOption.setChecked(((Boolean) values.get(GameConfig.notifyPrivateKey)).booleanValue());
  }

  @Override
  protected final void storeValues(Hashtable values) {
  }

  @Override
  protected final Hashtable onChanged() {
      Hashtable values = new Hashtable();
      values.put(GameConfig.showStatusesKey, Boolean.FALSE);
      values.put(GameConfig.notifyPrivateKey, Boolean.TRUE);
      return values;
  }
}
