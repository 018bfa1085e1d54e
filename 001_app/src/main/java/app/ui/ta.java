package app.ui;

/**
 * Receives the response to a rating queued through RatingService.enqueueRating.
 */
public interface ta extends Listener2 {
    void onUpdated(RatingUser ratingUser, RatingResult ratingResult);
}
