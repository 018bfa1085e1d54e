/*
 * Handles the server reply to a rebuy or addon request sent by RebuyScreen; isRebuy picks the
 * rebuy or addon texts and stack parameter. Under SettingsStore.getLock(), code 1 shows a success
 * dialog through the table's view, code 12 shows a message box with the server text, and any other
 * code goes to TournamentService.applyStatusUpdate.
 */
package app.ui;

final class RebuyCallback
implements ItemListener3 {
	private final boolean isRebuy;
	private final RebuyScreen owner;

	RebuyCallback(RebuyScreen owner, boolean isRebuy) {
		this.owner = owner;
		this.isRebuy = isRebuy;
	}

	public final void notifyItem(Session session) {
		synchronized (SettingsStore.getLock()) {
			if (session.code == 1) {
				FieldValue v2 = TournamentHelper.findParam(owner.table.getTournamentData(), isRebuy ? "rebuystack" : "addonstack");
	    		// The hint of the stack parameter fills the placeholder in the success text.
	    		String message = TextUtil2.formatPlaceholders(isRebuy ? "_rebuysuccess" : "_addonsuccess", new String[] {v2.hint}, true);
				DialogForm form = WindowManager.createDialog(isRebuy ? "_rebuy" : "_addon", message, null);
	    		form.setLayout(Resources.getFont(Fonts.LABEL_FONT));
	    		form.timeoutCounter = 5000;
				owner.table.tableView.showOrQueueScreen(form, false, AppConfig.noValue, true, true);
			} else if (session.code == 12) {
				MessageBox.showMessage(session.message, null, true);				
			} else {
				TournamentService.applyStatusUpdate(session, Integer.valueOf(5000));
			}
		}
	}
	public final void onReject(Class source, boolean invoked) {
	}
	public final void onStart(Class source) {
	}
}
