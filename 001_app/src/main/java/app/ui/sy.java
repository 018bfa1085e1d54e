package app.ui;

/**
 * Receives the response to RatingService.submitRating.
 */
public interface sy extends Listener2 {
    void onResult(RatingUser ratingUser, RatingData ratingData);
}
