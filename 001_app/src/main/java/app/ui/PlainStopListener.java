package app.ui;

/**
 * Marker type whose pending listener PlainRequests looks up on failure.
 */
public interface PlainStopListener extends Listener2 {
}
