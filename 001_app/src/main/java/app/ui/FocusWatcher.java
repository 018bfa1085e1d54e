/*
 * Tracks whether a pointer gesture is armed over one target widget, and calls the commit listener
 * when a release lands inside it. Drags arm it. A release either commits or only disarms, and
 * leaving the widget disarms it. A press outside an armed target cancels the pointer when
 * autoCommit is on. While disabled, every handler does nothing.
 */
package app.ui;

public final class FocusWatcher implements MouseListener {
	private boolean focused = false;
	public boolean autoCommit = true;

	private boolean watchOnly;
	private Widget target;

	private boolean enabled;
	private CommitListener commitListener;

	public FocusWatcher(Widget w, CommitListener listener, boolean watchOnly) {
		this.target = w;
		this.commitListener = listener;
		this.watchOnly = watchOnly;
		w.addKeyListener(this);
		setEnabled(true);
	}

	public final void onPressed(Widget w, MouseEvent e) {
		if (!enabled) return;
		if (w == target) {
			if (autoCommit && focused && !w.containsEvent(e))
				SettingsStore.cancelPointer();
		}
	}

	/**
	 * Drags reported as inside are ignored unless the watcher is in watch-only mode; any other
	 * drag whose event lies within the target arms it and repaints.
	 */
	public final void onDragged(Widget w, MouseEvent e, boolean inside) {
		if (!enabled || (inside && !watchOnly)) return;
		if (w == target && w.containsEvent(e)) {
			focused = true;
			SettingsStore.repaint();
		}
	}

	/**
	 * Only a real change acts: in watch-only mode flag 16 on the target follows the value, and in
	 * every case the armed state is dropped.
	 */
	public final void setEnabled(boolean value) {
		if (enabled != value) {
			enabled = value;
			if (watchOnly)
				target.setFlagValue(16, value);
			focused = false;
		}
	}

	public final void onReleased(Widget w, MouseEvent e) {
		if (!enabled) return;

		if (w == target && focused && w.containsEvent(e)) {
			commitListener.onCommit();
		}
		focused = false;
	}

	public final void onExited(Widget w) {
		if (enabled) focused = false;
	}
}
