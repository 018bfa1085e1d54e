/*
 * Handles the close event (action 2) of the transfer confirmation dialog. Result code 1 submits
 * the transfer, and any other code clears the transfer dialog's pending state so the user can try
 * again.
 */
package app.ui;

final class TransferConfirmHandler
implements FocusListener {
	private final JmTransferDialog owner;

	TransferConfirmHandler(JmTransferDialog owner) {
		this.owner = owner;
	}

	public final void onFocusChange(int action, Widget source, Widget data) {
		switch (action) {
		case 2:
			MenuWindow dlg = (MenuWindow) data;
			if (dlg.resultCode == 1) {
				JmTransferDialog.submitTransfer(owner);
			} else {
				JmTransferDialog.resetPendingFor(owner);
			}
			break;
		}
	}
}
