/*
 * Listener attached to each user tournament subscription. It ignores the start notice and the
 * reply, and only logs a debug line when the request is rejected.
 */
package app.ui;

final class TournamentRequestListener implements ItemWithFlagListener {
	private final UserTournamentsListener parent;

	TournamentRequestListener(UserTournamentsListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onStart(Class model) {
	}

	@Override
	public final void onReject(Class model, boolean soft) {
		Shell.getLogger().debug("tournamentRequest - reject");
	}

	@Override
	public final void notifyItemWithFlag(Session response, Item2 info) {}
}
