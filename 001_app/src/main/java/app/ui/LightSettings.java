/*
 * Settings screen with a single checkbox for the light option. Values travel through a Hashtable
 * under the key "light": loadSetting reads the checkbox, applyValues sets it, and storeValues acts
 * on the backlight controller.
 */
package app.ui;

import java.util.Hashtable;

public final class LightSettings extends BaseSettingsScreen {
  private CheckBox	lightOption;

  public LightSettings() {
    FixedPanel panel = GameMenu.createContainer();
    // Look nice option
    lightOption = createTextItem("_lght");
    addItem(panel, lightOption);
    addItemWithLabel(panel, "_lght", 350, -21, true);
    // Init settings
    initSettings();
    lockBoth();
  }

  @Override
  protected final Object loadSetting(String key) {
    if (key.equals("light")) {	// Light
      boolean light = lightOption.isChecked();
      // The checkbox state is wrapped by toBoolean; any key other than "light" yields null.
      return toBoolean(light);
    }
    return null;
  }

  @Override
  protected final void applyValues(Hashtable values) {
    lightOption.setChecked(((Boolean) values.get("light")).booleanValue());
  }

  @Override
  protected final void storeValues(Hashtable values) {
    boolean light = ((Boolean) values.get("light")).booleanValue();
    // When the option is on, only the controller instance is obtained; when it is off, stop is
    // called on it.
    if (light)
      BacklightController.getInstance();
    else
      BacklightController.getInstance().stop();
  }

  @Override
  protected final Hashtable onChanged() {
    Hashtable values = new Hashtable();
    values.put("light", Boolean.FALSE);
    return values;
  }

}
