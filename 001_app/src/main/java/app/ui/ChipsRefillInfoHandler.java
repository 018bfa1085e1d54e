/*
 * Default PurchaseResultCallback, held in PaymentModule.defaultRefillRequest. A reject refreshes
 * the main menu, and a result builds a CashierScreen from the purchase info and the refill info.
 */
package app.ui;

final class ChipsRefillInfoHandler implements PurchaseResultCallback {

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean id) {
        Shell.getLogger().debug("ChipsRefillInfoResponseHandler - onReject");
        WindowManager.refreshMainMenu();
    }

    @Override
    public final void onPurchaseResult(ObjectRef purchaseInfo, PaymentData refillInfo) {
        // The screen is built while holding SettingsStore.lock.
        synchronized (SettingsStore.lock()) {
            new CashierScreen(purchaseInfo, refillInfo);
        }
    }
}
