/*
 * Queued rating update holding the listener and the two values that sendRating needs.
 */
package app.ui;

final class RatingRequest {
    RatingUpdateListener listener;
    long id;
    int value;

    private RatingRequest() {
    }

    RatingRequest(byte unused) {
        this();
    }
}
