/*
 * Listener2 callback given the response and PaymentData after a purchase.
 */
package app.ui;

public interface PurchaseResultCallback extends Listener2 {
    void onPurchaseResult(ObjectRef response, PaymentData info);
}
