/*
 * Describes one settings row: a key, a value type and a default, plus the widget built for it.
 * With a value type and a Boolean default the widget is a check box; without a value type it is a
 * heading panel; any other combination leaves widget null.
 */
package app.ui;

public final class SettingEntry {

    public String key;
    public Object defaultValue;
    public Widget widget;

    Class valueClass;

    public SettingEntry(String key, Class valueClass, Object defaultValue) {
        Widget widget = null;
        this.key = key;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
        if (hasValueClass()) {
            if (defaultValue instanceof Boolean) {
                widget = BaseSettingsScreen.createCheckBox(key, ((Boolean) defaultValue).booleanValue());
            }
        } else {
            final FixedPanel panel = new FixedPanel();
            panel.setMinChildSize(AppConfig.getHeight());
            panel.addChild(GameMenu.createTextLabel(key, (TextStyle) null));
            widget = panel;
        }

        this.widget = widget;
    }

    public final boolean hasValueClass() {
        return valueClass != null;
    }

}
