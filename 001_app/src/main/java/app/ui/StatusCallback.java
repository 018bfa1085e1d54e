/*
 * Listener2 callback receiving a payment result, an error code and a message.
 */
package app.ui;

public interface StatusCallback extends Listener2 {
    void onError(PaymentResult pr, int errorCode, String message);
}
