/*
 * Runs a one-time settings migration guarded by a boolean flag in the base settings store. On the
 * first run it writes the configured server host and port and sets the flag. It then closes the
 * store and deletes two record stores whose names end in the configured font size. Deletion errors
 * are logged and ignored. Later runs only close the store.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

public final class SettingsImporter {

	public static void importSettings() {
		PreferenceStore settingsRs = Settings2.openRecordStore(Settings2.baseSettingsStore, "1.0.0");
		boolean importDone = settingsRs.getBoolean("settingsImportedFromValvoro", false);
		Shell.getLogger().logInfo("checking settings imported: " + importDone);
		if (!importDone) {
			settingsRs.putString("server", AppConfig.serverHost);
			settingsRs.putString("port", AppConfig.serverPort);
			settingsRs.putBoolean("settingsImportedFromValvoro", true);
			settingsRs.close();
			try {
				RecordStore.deleteRecordStore(gameParamsStore);
			} catch (Exception ex) {
				Shell.getLogger().logInfo("error deleting rms: " + ex.toString());
				ex.printStackTrace();
			}
			try {
				RecordStore.deleteRecordStore(gameFilterStore);
			} catch (Exception ex) {
				Shell.getLogger().logInfo("error deleting rms: " + ex.toString());
				ex.printStackTrace();
			}
		} else {
			settingsRs.close();
		}
	}

	private static final String gameParamsStore = "game_params" + AppConfig.fontSize;
	private static final String gameFilterStore = "game_filter" + AppConfig.fontSize;
}
