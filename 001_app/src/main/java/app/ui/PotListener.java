package app.ui;

public interface PotListener extends Listener2 {

	/**
	 * Delivers the pot together with the player list in one call.
	 */
	void onPotUpdate(ObjectRef long0, TableInfo seatedplayer[], Long long1);
}
