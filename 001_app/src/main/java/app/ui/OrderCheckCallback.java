/*
 * Answers one order check from BillingHelper.checkPurchase through the shared one-element array.
 * It sets lock[0] when the order should be consumed and wakes the waiting thread on every reply
 * and on reject.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class OrderCheckCallback implements StatusCallback {

    private final boolean[] lock;
    private final Purchase purchase;

    OrderCheckCallback(boolean[] lock, Purchase purchase) {
        this.lock = lock;
        this.purchase = purchase;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    /**
     * A reject wakes the waiter with the flag left false, so the purchase is not consumed.
     */
    @Override
    public final void onReject(Class requestClass, boolean id) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public final void onError(PaymentResult response, int statusValue, String contentName) {
        // Code 1 with status 3 or 4 marks the purchase for consumption. Code 8 sends the purchase
        // as a new content order and leaves the flag false. Any other code only wakes the waiter.
        if (response.code == 1) {
            BillingHelper.logBilling("checkOrderResponse ok, status=" + statusValue + " contentName=" + contentName);
            if (statusValue == 4 || statusValue == 3) {
                BillingHelper.logBilling("Order for " + purchase.mSku + " is " + statusValue +
                        ", adding it to consume list...");
                lock[0] = true;
            }
        } else if (response.code == 8) { // not found
            BillingHelper.logBilling("Order not found for " + purchase.mSku + ", buying this content on server");
            BillingHelper.sendPurchaseForContent(purchase);
        }
        // The notify comes last, so the flag is already set when the waiter resumes.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
