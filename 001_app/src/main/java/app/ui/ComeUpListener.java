/*
 * Focus listener for a come-up dialog. On event 2 it logs the dialog's result code, and for result
 * 0 it adds the table id to TableManager.skippedTableIds.
 */
package app.ui;

final class ComeUpListener implements FocusListener {

	private final Long tableId;

	ComeUpListener(Long long1) {
		tableId = long1;
	}

	public final void onFocusChange(int i, Widget c, Widget c1) {
		switch (i) {
		case 2: // '\002'
				int retValue = ((MenuWindow) c1).resultCode;
				PokerTable.logGame("RET VAL == ".concat(String.valueOf(retValue)));
				if (retValue == 0) {
					PokerTable.logGame((new StringBuffer("COME UP CANCELED for table "))
							.append(tableId).toString());
					TableManager.skippedTableIds.addElement(tableId);
				}
			break;
		}
	}

}
