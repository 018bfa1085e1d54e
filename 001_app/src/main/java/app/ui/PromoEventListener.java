package app.ui;

/**
 * Marker type whose pending listener ClientRequests looks up when counts arrive.
 */
public interface PromoEventListener extends Listener2 {
}
