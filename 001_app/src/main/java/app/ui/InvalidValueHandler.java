/*
 * Listener for the zero-amount error dialog that clears the owning transfer dialog's amount field
 * on any callback.
 */
package app.ui;

final class InvalidValueHandler
implements FocusListener {
	private final JmTransferDialog owner;

	InvalidValueHandler(JmTransferDialog owner) {
		this.owner = owner;
	}

	public final void onFocusChange(int action, Widget source, Widget data) {
		SettingsStore.clearField(JmTransferDialog.getValueField(owner));
	}
}
