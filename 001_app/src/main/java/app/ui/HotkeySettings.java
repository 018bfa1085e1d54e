/*
 * Stores and reads hotkey integers in the tp_settings store under keys of the form hotkey<id>,
 * such as hotkey3 for id 3.
 */
package app.ui;

public final class HotkeySettings extends Settings2 {
    public static void setHotkey(int id, int key) {
        Settings2.setInt("tp_settings", "1.0.0", new StringBuffer("hotkey").append(id).toString(), key);
    }

    public static int getHotkey(int id, int defvalue) {
        return Settings2.getIntParam("tp_settings", "1.0.0", new StringBuffer("hotkey").append(id).toString(), defvalue);
    }
}
