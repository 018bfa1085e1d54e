/*
 * Answers the content order sent by BillingHelper.sendPurchaseForContent. It only logs the result
 * code and message; start and reject are ignored.
 */
package app.ui;

final class ContentBuyCallback implements DetailsCallback {

    @Override
    public final void onStart(Class requestClass) {
    }
    @Override
    public final void onReject(Class requestClass, boolean id) {
    }

    @Override
    public final void onDetails(PaymentResult response, String p2, String p3, String p4, String p5) {
        BillingHelper.logBilling("contentBuyResponse resultCode=" + response.code + " msg=" + response.message);
    }
}
