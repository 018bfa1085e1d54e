package app.ui;

/**
 * Receives the rating list requested by RatingService.requestRatings.
 */
public interface sz extends Listener2 {
    void onList(RatingUser ratingUser, RatingItem[] ratingItems);
}
