package app.ui;

/**
 * This interface is implemented by objects that receive notifications from the 
 * character multi-tap input system.
 */
public interface EntryListener {
	/**
	 * Invoked when the output character changes.
	 * @param outputChar The new output character.
	 * @param committed True if the previous output character was committed to the text editor.
	 */
	void onOutputChanged(int outputChar, boolean committed);
}
