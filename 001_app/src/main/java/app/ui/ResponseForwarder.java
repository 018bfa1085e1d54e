package app.ui;

public final class ResponseForwarder implements ItemWithFlagListener
{

	private static ItemWithFlagListener instance = null;

	public static ItemWithFlagListener getInstance() {
		if (instance == null)
			instance = new ResponseForwarder();
		return instance;
	}

	@Override
	public final void onStart(Class model) {
	}

	@Override
	public final void onReject(Class model, boolean hard) {
	}

	@Override
	public final void notifyItemWithFlag(Session response, Item2 status) {
		// Only code 1 is forwarded. Window 121 (the factory's createAboutScreen) is opened and
		// updated before it is shown.
		if (response.code == 1) {
			TournamentScreen screen = (TournamentScreen) WindowManager.openWindow(121);
			screen.notifyItemWithFlag(response, status);
			WindowManager.showWindowById(121, true, 16, false);
		}
	}
}
