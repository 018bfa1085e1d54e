package app.ui;

/**
 * Marker listener type under which InviteService looks up a pending stop listener.
 */
public interface InviteStopListener extends Listener2 {
}
