/*
 * Callback interface that receives a boxed rating value from the rating service.
 */
package app.ui;

public interface RatingReceiver extends Listener2 {
    void onRating(Integer rating);
}
