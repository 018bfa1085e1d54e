/*
 * Action button that fires action 1 when a registered shortcut key is pressed, and copies the
 * label of a linked RaiseScreen into its own grid. addShortcut adds key codes to the pending list,
 * which onKeyPressed checks. onChanged reads the panel's label, writes it into grid cell (0, 1)
 * with any prefix in front, and parses it into amount. onEnabledChanged detaches the button from
 * the root's state listeners and drops the key list before handing on to the superclass.
 */
package app.ui;

public final class AmountInputScreen extends ActionButton implements KeyListener,
		ChangeListener {

	private ObjectList pending;
	String prefix;
	long amount;
	String description;
	RaiseScreen raiseScreen;

	public AmountInputScreen(String s) {
		super(s);
		pending = new ObjectList();
		prefix = null;
	}

	/**
	 * Fires action 1 only for keys registered through addShortcut.
	 */
	public final boolean onKeyPressed(Widget c, int key) {
		if (pending.contains(Integer.valueOf(key))) {
			notifyListeners(1);
			return true;
		} else {
			return false;
		}
	}

	public final boolean onKeyReleased(Widget c, int i) {
		return false;
	}

	public final boolean onKeyRepeated(Widget c, int i) {
		return false;
	}

	public final void onChanged() {
		if (raiseScreen != null) {
			ScrollPanel scroll = (ScrollPanel) raiseScreen;
			MarkupLabel label = scroll.label;
			if (label != null) {
				Grid grid = (Grid) child;
				if (grid != null) {
					MarkupLabel cell = (MarkupLabel) grid.getSideCell(0, 1);
					if (cell != null) {
						if (prefix != null) {
							cell.setText(prefix + label.label);
						} else {
							cell.setText(label.label);
						}
					}
				}
				// Long.parseLong throws NumberFormatException unless the label is plain digits,
				// e.g. "1,500" fails. This parse runs whenever the label exists, even when no grid
				// cell was found.
				amount = Long.parseLong(label.label);
			}
		}
	}

	public final void addShortcut(int i) {
		pending.add(Integer.valueOf(i));
		redraw();
	}

	public final void onEnabledChanged() {
		getRoot().removeStateListener(this);
		pending.clear();
		pending = null;
		super.onEnabledChanged();
	}
}
