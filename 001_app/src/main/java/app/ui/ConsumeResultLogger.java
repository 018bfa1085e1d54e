/*
 * Logs the outcome of a billing consume call through BillingHelper.logBilling, giving the consumed
 * flag and the purchase's content name; it takes no other action on success or failure.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.ConsumeFinishedListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class ConsumeResultLogger implements ConsumeFinishedListener {
    /*
     * (non-Javadoc)
     *
     * @see
     * com.sixthsensegames.client.j2me.android.bridge.google.billing.ConsumeFinishedListener
     * #onConsumeFinishedListener(boolean,
     * com.sixthsensegames.client.j2me.android.bridge.google
     * .billing.Purchase)
     */
    @Override
    public void onConsumeFinishedListener(boolean isConsumed, Purchase purchase) {
        BillingHelper.logBilling("Purchase consume result: isConsumed="
                + isConsumed + " contentName=" + purchase.contentName);
    }
}
