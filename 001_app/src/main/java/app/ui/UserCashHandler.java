/*
 * Default RestoreResultCallback for requestUserCash. It shows a timed sending dialog on start and
 * refreshes the main menu on reject or reply. A reply also pushes the new purchase and refill info
 * into an open cashier window.
 */
package app.ui;

final class UserCashHandler implements RestoreResultCallback {

    @Override
    public final void onStart(Class requestClass) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
    }

    @Override
    public final void onReject(Class requestClass, boolean id) {
        WindowManager.refreshMainMenu();
    }

    @Override
    public final void onRestoreResult(ObjectRef purchaseInfo, PaymentData refillInfo) {
        WindowManager.refreshMainMenu();

        // The cashier window is looked up by id 119; when it is not open, only the menu refresh
        // and the dialog happen.
        CashierScreen cashScreen = (CashierScreen) WindowManager.getWindowById(119);
        if (cashScreen != null) {
            // refillEndTime is reset before onChanged is read, so the button state is
            // computed after the reset.
            CashierScreen.refillEndTime = 0L;
            cashScreen.purchaseInfo = purchaseInfo;
            cashScreen.refillInfo = refillInfo;
            boolean refillAvailable = cashScreen.onChanged();
            cashScreen.refillChipsButton.setSelected(refillAvailable);
            MenuWindow.refresh(cashScreen);
        }

        // Code 19 shows the message as info for 5000 ms. Any other code goes to showError, which
        // shows nothing when the message is null.
        if (purchaseInfo.code == 19) {
            WindowManager.createDialog("_info", purchaseInfo.message, null, 5000);
        } else {
            PaymentModule.showError(purchaseInfo);
        }
    }
}
