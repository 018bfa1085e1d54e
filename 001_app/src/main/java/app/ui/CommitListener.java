package app.ui;

/**
 * This listener is notified when a watched widget is activated by the pointer.
 */
public interface CommitListener {
	/** Invoked when the watched widget is released inside after being pressed. */
	void onCommit();
}
