package app.ui;

/**
 * Marker listener type under which InviteService looks up a pending start listener.
 */
public interface InviteStartListener extends Listener2 {
}
