/*
 * Marker type whose pending listener SessionRequests looks up when the service starts.
 */
package app.ui;

public interface SessionStartListener extends Listener2 {
}
