/*
 * Marker type under which ClientRequests registers status requests and looks them up on file
 * replies.
 */
package app.ui;

public interface StatusListener extends Listener2 {
}
