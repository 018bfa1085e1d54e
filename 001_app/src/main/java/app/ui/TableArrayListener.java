/*
 * Listener2 callback that receives an array of seated player accounts.
 */
package app.ui;

public interface TableArrayListener extends Listener2 {

	void onPlayersResponse(Account seatedplayer[]);
}
