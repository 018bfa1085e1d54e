/*
 * Runs the blocking order checks for inventory purchases off the caller's thread. Purchases are
 * checked in array order, one after another. Those the server reports as status 3 or 4 are
 * gathered and consumed in one bridge call with no result listener, and when none qualify no
 * consume call is made.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

import java.util.Vector;

final class PurchaseCheckThread extends Thread {
    private final Purchase[] purchases;

    PurchaseCheckThread(Purchase[] purchases) {
        this.purchases = purchases;
    }

    @Override
    public final void run() {
    	Vector purchasesListToConsume = new Vector();
    	BillingHelper.logBilling("Checking purchases (purchases.length=" + purchases.length + ")");
		for (int i = 0; i < purchases.length; i++) {
			Purchase purchase = purchases[i];
			if (BillingHelper.checkPurchase(purchase)) {
				purchasesListToConsume.addElement(purchase);
			}
		}

		if (purchasesListToConsume.size() > 0) {
			BillingHelper.bridge.consumePurchases(purchasesListToConsume, null);
		}
    }
}
