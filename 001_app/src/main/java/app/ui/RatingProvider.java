package app.ui;

/**
 * Receives the decoded replies of the rating service (18) from RatingSender.
 */
public interface RatingProvider {

    void onRatingReceived(Integer rating);

    void onRatingResult(StatusInfo status, RatingData ratingData);

    void onRatingSubmitted(StatusInfo status, RatingResult ratingResult);

    void onRatingsList(StatusInfo status, RatingItem[] ratingItems);
}
