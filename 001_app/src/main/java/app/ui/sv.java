package app.ui;

/**
 * Receives the rating delivered through RatingService.onRatingReceived.
 */
public interface sv extends Listener2 {
    void onRating(Integer rating);
}
