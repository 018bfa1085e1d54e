/*
 * Receives the replies BillingSession.accept decodes, one method per reply kind. Arguments arrive
 * already parsed from one message body.
 */
package app.ui;

/**
 * The replies and pushes of the billing service (17), as BillingSession decodes them.
 */
public interface BillingListener {

    void initBridge(boolean mobilePayAvailable);

    /**
     * amount and promoAmount are null when fields 4 and 7 are absent. params is empty, not null,
     * when there are no items.
     */
    void onOrderUpdate(long orderCode, int status, String contentName, Integer amount, OrderItem[] params,
            String paymentSystemName, Integer promoAmount);

    void onOrderCheckResult(PaymentResult response, int statusValue, String contentName);

    void onPurchaseHistory(Carrier[] products);

    void onContentsReceived(PaymentResult result, PaymentServiceInfo[] servicesList);

    void onContentBuyRequest(PaymentResult result);

    void onContentBuyDone(PaymentResult result, PaymentPrice[] prices, String selectCurrencyName);
}
