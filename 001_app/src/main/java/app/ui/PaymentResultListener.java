/*
 * Callback for a payment-system request tied to one payment reference and product: on success it
 * opens a chooser of payment systems, or the price screen of the single system when exactly one
 * exists.
 */
package app.ui;

final class PaymentResultListener implements ServicesCallback {
    private final String paymentRef;
    private final String productId;

    PaymentResultListener(String paymentRef, String productId) {
        this.paymentRef = paymentRef;
        this.productId = productId;
    }

    @Override
    public final void onStart(Class pane) {
    }

    @Override
    public final void onReject(Class pane, boolean reason) {
        // Rejections are only logged and no window opens.
        Shell.getLogger().logError("paymentSystemRequest: onReject");
    }

    @Override
    public final void onServices(PaymentResult result, PaymentServiceInfo[] systems) {
        // Any result code other than 1 is dropped silently.
        if (result.code == 1) {
            PaymentServiceInfo[] unwrapped = PaymentSystemScreen.toPaySystemArray(systems);
            MenuWindow dialog;
            synchronized (SettingsStore.getLock()) {
                // A null or empty list goes to the chooser, as does any list of two or more; three
                // systems show the chooser, while one skips straight to PriceFormatter. Both
                // windows are built and shown while holding the SettingsStore lock.
                if (unwrapped == null || unwrapped.length != 1) {
                    dialog = new PaymentSystemScreen(paymentRef, productId, unwrapped);
                    WindowManager.registerWindow(dialog, null);
                    WindowManager.showWindow(dialog, true, WindowManager.defaultLevel, true);
                } else {
                    PriceFormatter listener = new PriceFormatter(unwrapped[0], UserProfile.getCountry().name, paymentRef, productId);
                    WindowManager.registerWindow(listener, null);
                    WindowManager.showWindow(listener, true, WindowManager.defaultLevel, true);
                }
            }
        }
    }
}
