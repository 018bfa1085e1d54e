/*
 * Listener2 callback that receives a status together with one game's RatingData statistics.
 */
package app.ui;

public interface RatingSubmitListener extends Listener2 {
    void onResult(StatusInfo ratingUser, RatingData ratingData);
}
