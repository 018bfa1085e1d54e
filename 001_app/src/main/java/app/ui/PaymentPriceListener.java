/*
 * Reacts to a payment-system price reply by offering an ads-removal dialog with the first price
 * filled in. A reply with code 1 and at least one price takes the ads-remove banner and writes the
 * formatted first price into its first choice. It then opens a persistent dialog whose callback
 * receives this listener and all the prices. A rejection is only logged, and start does nothing.
 */
package app.ui;

final class PaymentPriceListener implements TypedItemsCallback {
    private final GameController owner;
    private final String label;

    PaymentPriceListener(GameController owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    static String getLabel(PaymentPriceListener listener) {
        return listener.label;
    }

    @Override
    public final void onStart(Class serviceClass) {
    }

    @Override
    public final void onReject(Class serviceClass, boolean flag) {
        Shell.getLogger().warn("paymentSystemPriceRequest - reject");
    }

    @Override
    public final void onTypedItems(PaymentResult result, PaymentPrice[] prices, String text) {
        Shell.getLogger().debug((new StringBuffer("paymentSystemPricesResponse() resultCode=")).append(result.code).toString());
        if(result.code == 1 && prices.length > 0) {
            BannerData banner = BannerManager.getAdsRemoveBanner();
            if(banner != null && banner.choices.length > 0) {
                // The banner's stored choice text is changed in place, so a later reply works on
                // the text that was already replaced.
                banner.choices[0].key = TextUtil2.replaceFirst(banner.choices[0].key, "##", PriceFormatter.format(prices[0]));
                DialogForm dialog = BannerManager.createDialog(banner.title, banner.imageBytes, banner.text, banner.choices, false, new PaymentCallback(this, prices));
                dialog.persistent = true;
            }
        }

    }
}
