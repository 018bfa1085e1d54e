/*
 * Answers a table invitation based on the dialog's result code, then lets the TableManager queue
 * continue.
 */
package app.ui;

final class InviteDialogListener implements FocusListener {
	private Integer tableNumber;

	public InviteDialogListener(Integer number) {
		tableNumber = number;
	}

	public final void onFocusChange(int action, Widget source, Widget dialog) {
		PokerTable.logGame(">>>>>>> DialogListener.onAction()");

		if (action != 2) {
			return;
		}

		// Only result 1 accepts. Results 3 to 6 decline with a localization key giving the reason,
		// and any other result declines with a null reason.
		boolean accepted = false;
		Boolean declined = Boolean.TRUE;
		String value = null;
		int retVal = ((MenuWindow) dialog).resultCode;
		switch (retVal) {
		default:
			break;
		case 1: // '\001'
			declined = Boolean.FALSE;
			accepted = true;
			break;
		case 3: // '\003'
			value = "_invdeclinebusy";
			break;
		case 4: // '\004'
			value = "_invdeclinealreadyplaying";
			break;
		case 5: // '\005'
			value = "_invdeclinegottago";
			break;
		case 6: // '\006'
			value = "_invdeclinemaybelater";
			break;
		}
		// The reply is sent for every event-2 result, including unknown ones, before the queue is
		// told it is ready.
		GameServiceManager.sendTableMessage(tableNumber, declined, value, accepted);
		TableManager.notifyQueueReady();
	}
}
