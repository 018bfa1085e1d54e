/*
 * Receives the reply to the user tournaments request that onLoginResponse sends for each game
 * module. For each returned tournament id it opens a reference-counted event subscription.
 */
package app.ui;

final class UserTournamentsListener implements LongArrayListener {
	private final TournamentService service;

	UserTournamentsListener(TournamentService service) {
		this.service = service;
	}

	@Override
	public final void onStart(Class model) {
	}

	@Override
	public final void onReject(Class model, boolean soft) {
		Shell.getLogger().debug("userTournamentsRequest - reject");
	}

	@Override
	public final void notifyLongs(Session response, long[] ids) {
		// Replies with any code other than 1 are ignored.
		if (response.code == 1) {
			Shell.getLogger().debug(
					new StringBuffer().append("we have ").append(ids.length)
							.append(" user tournaments").toString());

			// Each id is subscribed with infoType 0 and Boolean.TRUE, so its count rises and
			// message 45 is sent with a new TournamentRequestListener.
			for (int i = 0; i < ids.length; i++) {
				TournamentService.subscribeTournament(ids[i], 0, Boolean.TRUE,
						new TournamentRequestListener(this), false);
			}

		}
	}
}
