package app.ui;

/**
 * Sound volume level, 0 (off) to 3 (high), as the sound settings list offers it. The kept level is
 * the one stored under "fxsndvollvl"; a level set without keeping it is only a preview.
 */
public final class SoundVolume {

	public static int getVolume() {
		return ((Integer) SettingsStore.getInstance().getValue("fxsndvollvl", new Integer(3))).intValue();
	}

	/**
	 * Applies the level to every loaded sound; with keep it is also stored as the kept level.
	 */
	public static void setVolume(int level, boolean keep) {
		FxMoves.setVolumeAll(level);
		if (keep)
			SettingsStore.getInstance().put("fxsndvollvl", new Integer(level));
	}
}
