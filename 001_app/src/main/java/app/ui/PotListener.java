package app.ui;

public interface PotListener extends Listener2 {

	/**
	 * Delivers the pot together with the player list in one call.
	 */
	void onPlayedGames(ObjectRef long0, TournamentDetails seatedplayer[], Long long1);
}
