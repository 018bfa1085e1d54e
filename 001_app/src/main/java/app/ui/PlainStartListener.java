package app.ui;

/**
 * Marker type whose pending listener PlainRequests looks up on success.
 */
public interface PlainStartListener extends Listener2 {
}
