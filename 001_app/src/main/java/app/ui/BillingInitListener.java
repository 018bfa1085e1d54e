/*
 * Receives the billing bridge's init result. On success it stores the payment system name before
 * querying the inventory, because later order checks and requests read that name from Settings2. A
 * failure is only logged.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingInitializeListener;

public final class BillingInitListener implements GoogleBillingInitializeListener {

	public final void onInitializationFinished(boolean success, String paymentSystemName) {
        if (success) {
            Settings2.setPaymentSystemName(paymentSystemName);
            BillingHelper.logBilling("GoogleBillingInitialize success, requesting the inventory");
            BillingHelper.bridge.queryInventory(new InventoryListener(this));
        } else {
            BillingHelper.logBilling("GoogleBillingInitialize failed");
        }
    }
}
