/*
 * Connects the store's in-app billing bridge to the payment server. The static bridge is set by
 * GoogleBillingModule.initBridge and shared by all methods here; when it is null, product
 * filtering returns the prices unchanged and buy requests do nothing. Inventory purchases are
 * checked one at a time by checkPurchase, which blocks until OrderCheckCallback answers. Orders
 * the server reports as status 3 or 4 are consumed, and orders it does not know are sent to the
 * server as new content orders. Purchase data and signature reach the server as key/value
 * OrderItems built by buildPurchaseParams.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingBridge;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

import java.util.Hashtable;

public final class BillingHelper {

    public static GoogleBillingBridge bridge;

    /**
     * Keeps only the prices whose productId the bridge confirms, in the order the bridge returns
     * them. Because a Hashtable maps productId to price, two prices with the same productId leave
     * only the later one, and a null productId makes put throw NullPointerException. An id the
     * bridge returns that is not in the map yields a null entry in the result.
     */
    public static PaymentPrice[] filterValidProducts(PaymentPrice[] paymentPrices) {
        if (bridge == null) {
            return paymentPrices;
        }
        Hashtable skuToPrice = new Hashtable();
        String[] skus = new String[paymentPrices.length];
        for (int i = 0; i < paymentPrices.length; ++i) {
            String sku = paymentPrices[i].productId;
            skuToPrice.put(sku, paymentPrices[i]);
            skus[i] = sku;
        }
        // The bridge's array replaces the local one, so its length, not the input length, sizes
        // the result.
        skus = bridge.validateProductIds(skus);
        logBilling("found " + skus.length + " valid prices:");
        PaymentPrice[] result = new PaymentPrice[skus.length];
        for (int i = 0; i < skus.length; ++i) {
            logBilling(skus[i]);
            result[i] = (PaymentPrice) skuToPrice.get(skus[i]);
        }
        return result;
    }

    /**
     * The price's id is passed as the amount argument and its productId as the sku;
     * PurchaseFinishedListener receives the outcome.
     */
    public static void requestContentBuy(String contentName, PaymentPrice paymentPrice) {
        logBilling("GoogleBilling.contentBuyRequest(" + contentName + ")");
        if (bridge != null) {
            int amount = paymentPrice.id;
            String sku = paymentPrice.productId;
            bridge.buyContent(amount, sku, contentName, new PurchaseFinishedListener());
        }
    }

    public static void sendWalletPurchase(String amount, String currency) {
        // Builds a payment service entry named after the current payment system and opens a price
        // formatting window for the given amount and currency with locale "ru".
        PaymentServiceInfo paymentService = new PaymentServiceInfo(Settings2.getPaymentSystemName(), "Google Wallet",
                null, null, null, 0,
                null, Boolean.FALSE, Boolean.FALSE, null);
        PriceFormatter priceFormatScr = new PriceFormatter(
                paymentService,
                "ru", amount, currency);

        // The window is registered with WindowManager before it is shown.
        WindowManager.registerWindow(priceFormatScr, null);
        WindowManager.showWindow(priceFormatScr, true, WindowManager.defaultLevel, true);
    }

    static void sendPurchaseForContent(Purchase purchase) {
        OrderItem[] orderItems = buildPurchaseParams(purchase);
        GoogleBillingModule.requestOrder(purchase.contentName, Settings2.getPaymentSystemName(), purchase.priceId, orderItems, new ContentBuyCallback());
    }

    /**
     * Blocks the calling thread until OrderCheckCallback notifies the shared one-element array,
     * then returns the flag that callback set. The flag is true only when the server reports the
     * order as status 3 or 4. Only orderItems[0], the purchase data, is sent. An interrupt ends
     * the wait, and the flag is returned as it stands.
     */
    static boolean checkPurchase(Purchase purchase) {
        OrderItem[] orderItems = buildPurchaseParams(purchase);

        final boolean[] lock = new boolean[1];
        synchronized (lock) {
            GoogleBillingModule.requestContentInfo(Settings2.getPaymentSystemName(), orderItems[0], new OrderCheckCallback(lock, purchase));
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }

        return lock[0];
    }

    /**
     * Consumes the purchase behind an order with status 3 or 4 and ignores every other status. The
     * loop does not stop at a match, so the last INAPP_PURCHASE_DATA item wins; if there is none,
     * nothing is consumed. Expects bridge to be set.
     */
    public static void handlePurchaseEvent(int order_state, String contentNameToPurchase, OrderItem[] paramsDataItems) {
        logBilling("handling incoming purchase event");

        if (order_state == 4 || order_state == 3) {
            OrderItem orderDataItem = null;
            for (int i = 0; i < paramsDataItems.length; ++i) {
                if ("INAPP_PURCHASE_DATA".equals(paramsDataItems[i].key)) {
                    orderDataItem = paramsDataItems[i];
                }
            }
            if (orderDataItem != null) {
                String purchaseData = orderDataItem.value;
                logBilling("PurchaseEvent: order for " + contentNameToPurchase +
                        " is " + order_state + ", consuming it...");
                bridge.consumePurchase(purchaseData, new ConsumeResultLogger());
            }
        }
    }

    static void logBilling(String msg) {
        Shell.getLogger().info("[BILLING]" + msg);
    }

    /**
     * Index 0 always holds the purchase data, which checkPurchase relies on when it sends only
     * that element. The signature goes at index 1 only when it is not blank, so a signature of "
     * " gives a one-element array.
     */
    private static OrderItem[] buildPurchaseParams(final Purchase purchase) {
        boolean hasSignature = !isBlank(purchase.mSignature);

		OrderItem[] items = new OrderItem[hasSignature ? 2 : 1];
        {
            OrderItem item = new OrderItem();
            item.key = "INAPP_PURCHASE_DATA";
            item.value = purchase.mOriginalJson;
            items[0] = item;
        }

        if (hasSignature) {
            OrderItem item = new OrderItem();
            item.key = "INAPP_DATA_SIGNATURE";
            item.value = purchase.mSignature;
            items[1] = item;
        }
        return items;
    }
    /** True if and only if the string is null or 0-length. */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, for an empty string and for a string of only whitespace.
     */
    private static boolean isBlank(String s) {
    	return isEmpty(s) || s.toString().trim().length() == 0;
    }
}
