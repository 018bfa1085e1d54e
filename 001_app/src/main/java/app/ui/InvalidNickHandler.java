/*
 * Listener for the empty-nick error dialog that clears the owning transfer dialog's nick field on
 * any callback.
 */
package app.ui;

final class InvalidNickHandler
implements FocusListener {
	private final JmTransferDialog owner;

	InvalidNickHandler(JmTransferDialog owner) {
		this.owner = owner;
	}

	public final void onFocusChange(int action, Widget source, Widget data) {
		SettingsStore.clearField(JmTransferDialog.getNickField(owner));
	}
}
