/*
 * Billing purchase callback that forwards a completed purchase to
 * BillingHelper.sendPurchaseForContent.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.BuyContentListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class PurchaseFinishedListener implements BuyContentListener {
    /*
     * (non-Javadoc)
     *
     * @see
     * com.sixthsensegames.client.j2me.android.bridge.google.billing.BuyContentListener
     * #onPurchaseFinished(boolean,
     * com.sixthsensegames.client.j2me.android.bridge.google
     * .billing.Purchase)
     */
    @Override
    public void onPurchaseFinished(boolean isCompleted, Purchase purchase) {
        // Incomplete purchases are dropped here without logging or any other notice.
        if (isCompleted)
            BillingHelper.sendPurchaseForContent(purchase);
    }
}
