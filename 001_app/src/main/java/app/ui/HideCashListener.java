/*
 * Callback passed with a chips reset request; when the response carries code 1, it sets the
 * payment module's enabled flag to the value chosen at construction, and any other code leaves it
 * unchanged.
 */
package app.ui;

final class HideCashListener implements ItemCallback {
	
	private final InvitationSettingsScreen owner;
	private final boolean hide;
	
	HideCashListener(final InvitationSettingsScreen owner, final boolean hide) {
		this.owner = owner;
		this.hide = hide;
	}

	@Override
	public final void onStart(final Class cookie) {
	}

	@Override
	public final void onReject(final Class cookie, final boolean silent) {
	}
	
	@Override
	public final void onItemLoaded(final ObjectRef r) {
		System.out.println("hideCashInTopResponse()result=" + r + " resultCode=" + r.code);
		if (r.code == 1) {
			PaymentModule.setEnabled(hide);
		}
	}

}
