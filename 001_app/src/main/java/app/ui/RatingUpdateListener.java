/*
 * Listener2 callback that receives a status together with a RatingResult.
 */
package app.ui;

public interface RatingUpdateListener extends Listener2 {
    void onUpdated(StatusInfo ratingUser, RatingResult ratingResult);
}
