/*
 * Receives the bridge's inventory result. On success the purchases are checked on a new
 * PurchaseCheckThread, because each check blocks until the server answers. A failure is only
 * logged.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.QueryInventoryListener;

final class InventoryListener implements QueryInventoryListener {

    private final BillingInitListener owner;

    InventoryListener(BillingInitListener bil) {
        this.owner = bil;
    }

    public final void onInventoryReceived(boolean result, Purchase[] purchases) {
        if (result) {
            BillingHelper.logBilling("Inventory Received success, checking for items to be consumed...");
            new PurchaseCheckThread(purchases).start();
        } else {
            BillingHelper.logBilling("Inventory Receiving failed");
        }
    }
}
