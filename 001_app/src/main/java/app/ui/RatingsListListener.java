/*
 * Listener2 callback that receives a status together with the RatingItem rows of a top players
 * list.
 */
package app.ui;

public interface RatingsListListener extends Listener2 {
    void onList(StatusInfo ratingUser, RatingItem[] ratingItems);
}
