/*
 * Listener2 callback receiving a payment result with an item's title, description and price texts.
 */
package app.ui;

public interface DetailsCallback extends Listener2 {
    void onDetails(PaymentResult pr, String title, String description,
                   String priceText, String formatted);
}
