/*
 * Base for settings windows backed by a Hashtable of setting keys: the subclass supplies the
 * table, initSettings loads stored values into it and pushes them into the widgets, and confirming
 * reads each key back from the widgets, saves the table and closes. Static helpers build the
 * check-box and text rows that subclasses place in their panels.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BaseSettingsScreen extends MenuWindow {

	private Hashtable settingsTable;

	public BaseSettingsScreen() {
		final int keys = -21;
		GameMenu.getSoftKeys(keys);
		setMargins(1, AppConfig.batchSize, 1, AppConfig.batchSize);
	}

	public static CheckBox createCheckBox(String settingName, boolean defaultValue) {
		Widget cbCompact = GameMenu.createOptionItem(settingName, defaultValue, true);
		cbCompact.setAlignment(3);
		return (CheckBox) cbCompact;
	}

	protected static ChildContainer addItem(
			ChildContainer panel,
			Widget widget) {

		final Widget wrapper = new ToggleContainer(widget);
		panel.addChild(wrapper);
		return panel;
	}

	public static CheckBox createTextItem(String text) {
		Widget textLabel = GameMenu.createOptionItem(text, false, false);
		textLabel.setAlignment(3);
		return (CheckBox) textLabel;
	}

	@Override
	public void onFocusChange(final int command, final Widget sendingWidget,
			final Widget topWindow) {
		switch (command) {
		case 7:
			// Command 7 confirms: every key already in the table is refreshed from loadSetting, so
			// only the keys returned by onChanged are saved; nothing adds keys here.
			for (Enumeration keys = settingsTable.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				settingsTable.put(key, loadSetting(key));
			}
			SettingsStore.getInstance().saveAll(settingsTable);
			storeValues(settingsTable);
			// Confirm closes with close2(1), while cancel (command 8) uses close2(0).
			close2(1);
			break;

		case 8:
			close2(0);
			break;
		}
	}

	/**
	 * Must run before command 7 arrives, since settingsTable stays null until then.
	 */
	public final void initSettings() {
		settingsTable = onChanged();
		SettingsStore.getInstance().load(settingsTable);
		applyValues(settingsTable);
	}

	protected abstract Hashtable onChanged();

	protected abstract void applyValues(Hashtable settingsTable);

	protected abstract void storeValues(Hashtable settingsTable);

	protected abstract Object loadSetting(String key);

	/**
	 * Returns one of the two shared Boolean constants instead of allocating a new Boolean.
	 */
	protected static Boolean toBoolean(boolean value) {
		return value ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public final void applyValue(final int value) {
	}

}
