/*
 * Listener2 callback given a payment result and the PaymentServiceInfo entries.
 */
package app.ui;

public interface ServicesCallback extends Listener2 {
    void onServices(PaymentResult pr, PaymentServiceInfo[] services);
}
