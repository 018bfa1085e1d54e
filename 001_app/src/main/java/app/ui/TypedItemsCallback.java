/*
 * Listener2 callback given a payment result, PaymentPrice items and a marker string.
 */
package app.ui;

public interface TypedItemsCallback extends Listener2 {
    void onTypedItems(PaymentResult pr, PaymentPrice[] items, String marker);
}
