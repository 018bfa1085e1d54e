/*
 * Client service for billing server messages. Each request method registers its callback under the
 * callback's interface class, encodes numbered fields with CodedOutputWriter and sends one message
 * through the BillingSession. The reply method for that class takes the registered listener and
 * passes the reply on, so each request pairs with one reply method through a shared class field.
 * When registerListener returns false, nothing is encoded or sent. initBridge creates and starts
 * the billing bridge, and onOrderUpdate reports order changes and hands paid orders to
 * BillingHelper.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingBridge;

public final class GoogleBillingModule extends ServiceBase implements BillingListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GoogleBillingModule instance;

    private GoogleBillingModule() {
        super(17, true);
    }

    public static GoogleBillingModule getInstance() {
        if (instance == null) {
            instance = new GoogleBillingModule();
        }
        return instance;
    }

    @Override
    public final MessageHandler createHandler() {
    	// The session gets the platform context and this module as the receiver of replies.
    	return new BillingSession(Platform.getContext(), this);
    }

    @Override
    public final boolean isEnabled() {
    	return true;
    }

    /**
     * Writes content name, payment system and amount as fields 1 to 3, then each params item as
     * its own field 5 entry; null params add none. The reply arrives at onContentBuyRequest
     * through the DetailsCallback registration.
     */
    public static void requestOrder(String contentName, String paymentSystemName, int amount, OrderItem[] params, DetailsCallback contentCallback) {
        if (getInstance().registerListener(ruClass != null ? ruClass : (ruClass = loadClass("app.ui.DetailsCallback")), contentCallback, true)) {
            BillingSession session = (BillingSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            codedWriter.writeString(1, contentName);
            codedWriter.writeString(2, paymentSystemName);
            codedWriter.writeInt32(3, amount);

            if (params != null) {
                for (int i = 0; i < params.length; ++i) {
                    codedWriter.writeByteArray(5, params[i].toBytes());
                }
            }

            session.send(5, codedWriter.toByteArray());
        }
    }

    /**
     * Field 2 (payment system name) and field 3 (the order item) are written only when non-null.
     * The reply arrives at onOrderCheckResult, which passes it to the StatusCallback's onError.
     */
    public static void requestContentInfo(String paymentSystemName, OrderItem params, StatusCallback callback) {
        if (getInstance().registerListener(rqClass != null ? rqClass : (rqClass = loadClass("app.ui.StatusCallback")), callback, true)) {
            BillingSession session = (BillingSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            if (null != null) {
                codedWriter.writeInt64(1, ((Long) null).longValue());
            }
            if (paymentSystemName != null) {
                codedWriter.writeString(2, paymentSystemName);
            }
            if (params != null) {
                codedWriter.writeByteArray(3, params.toBytes());
            }

            session.send(8, codedWriter.toByteArray());
        }
    }

    /**
     * An error dialog appears only when the response carries a message; a null message shows
     * nothing.
     */
    public static void showError(PaymentResult response) {
    	if (response.message != null) {
            WindowManager.createDialog("_err", response.message, null);
        }
    }

    @Override
    public final void initBridge(boolean mobilePayAvailable) {
        // the in-app purchase routes are taken while the server offers mobile payments
        PaymentModule.getInstance().billingEnabled = mobilePayAvailable;
    	// The bridge is built only when mobile payments are offered and AppConfig.isMarketEnabled
    	// is true. An existing bridge is kept, so repeated calls do not initialize it again.
    	if (mobilePayAvailable && AppConfig.isMarketEnabled()) {
	        if (BillingHelper.bridge == null) {
	            // The implementation is loaded by class name through reflection. Any Throwable,
	            // including a missing class, is printed and leaves bridge null, so BillingHelper
	            // falls back to its null-bridge paths.
	            try {
	                Class c = Class.forName("com.valvoro.client.j2me.services.money.google.GoogleBillingService");
	                if (c != null) {
	                    BillingHelper.bridge = (GoogleBillingBridge) c.newInstance();
	                }
	            } catch (Throwable t) {
	                t.printStackTrace();
	            }
	            if (BillingHelper.bridge != null) {
	                // The init result goes to BillingInitListener, which queries the inventory on
	                // success.
	                BillingHelper.bridge.init(new BillingInitListener(), AppConfig.defaultSkin);
	            }
	        }
    	}
	}

    /**
     * Sends an empty body when the payment system name is null. The reply arrives at
     * onPurchaseHistory.
     */
    public static void requestPurchaseHistory(ProductsCallback callback, String paymentSystemName) {
        if (getInstance().registerListener(rpClass != null ? rpClass : (rpClass = loadClass("app.ui.ProductsCallback")), callback, true)) {
            BillingSession session = (BillingSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            if (paymentSystemName != null) {
                codedWriter.writeString(1, paymentSystemName);
            }

            session.send(10, codedWriter.toByteArray());
        }
    }

    public static void requestPurchaseRecord(TypedItemsCallback callback, String dataType, String contentName, String paymentSystemName,
            String contentCategory, String contentSubCategory, String contentDescription) {

        // The platform name is "android_jme" when AppConfig.isAndroidMarket is true and "jme"
        // otherwise, and it is always written as field 6.
        String reqPlatformName = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
        // Content name and payment system are always written as fields 1 and 2; fields 3, 4, 5 and
        // 7 are written only when non-null. The reply arrives at onContentBuyDone.
        if (getInstance().registerListener(rzClass != null ? rzClass : (rzClass = loadClass("app.ui.TypedItemsCallback")), callback, true)) {
            BillingSession session = (BillingSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();
            codedWriter.writeString(1, contentName);
            codedWriter.writeString(2, paymentSystemName);

            if (dataType != null) {
                codedWriter.writeString(3, dataType);
            }
            if (contentSubCategory != null) {
                codedWriter.writeString(4, contentSubCategory);
            }
            if (contentDescription != null) {
                codedWriter.writeString(5, contentDescription);
            }
            codedWriter.writeString(6, reqPlatformName);
            if (contentCategory != null) {
                codedWriter.writeString(7, contentCategory);
            }

            session.send(3, codedWriter.toByteArray());
        }
    }

    /**
     * All three fields are written unconditionally, with the platform name chosen as in
     * requestPurchaseRecord. The reply arrives at onContentsReceived.
     */
    public static void requestBuyContentLink(ServicesCallback callback, String dataType, String contentName) {
        String reqPlatformName = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
        if (getInstance().registerListener(rsaClass != null ? rsaClass : (rsaClass = loadClass("app.ui.ServicesCallback")), callback, true)) {
            BillingSession session = (BillingSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();
            codedWriter.writeString(1, dataType);
            codedWriter.writeString(2, contentName);
            codedWriter.writeString(3, reqPlatformName);
            session.send(1, codedWriter.toByteArray());
        }
    }

    @Override
    public final void onOrderUpdate(long orderCode, int status, String contentName, Integer amount, OrderItem[] params,
    		String paymentSystemName, Integer promoAmount) {
        // Status messages are shown only for orders from a payment system other than the one
        // stored in Settings2. Orders for the stored system go instead to
        // BillingHelper.handlePurchaseEvent at the end. Status 3 is handled in both cases.
        boolean validPaySysName = Settings2.getPaymentSystemName().equals(paymentSystemName);

        if (!validPaySysName) {
            String message = null;
	        // Statuses 0, 1, 2, 4 and 5 map to message keys; any other status, including 3, shows
	        // no message here.
	        switch (status) {
                case 0:
                    message = "_ordercreated";
                    break;

              case 1:
                    message = "_orderbilled";
                    break;

               case 2:
                    message = "_orderpaid";
                    break;

                case 4:
                    message = "_orderdeclined";
                    break;

                case 5:
                    message = "_orderexpired";
                    break;

                default:
                    break;
            }
            if (message != null) {
                MessageBox.showInfo(LocalizedStrings.getDefaultString("_order ") + orderCode + " (" +
                        amount + " " + contentName + ") " + LocalizedStrings.getDefaultString(message));
            }
        }

        // Adds the promo percent with integer division. For example, amount 200 with promo 15
        // gives 200 + 3000/100 = 230, and amount 10 with promo 15 gives 10 + 150/100 = 11. The
        // adjusted amount is the one logged to analytics.
        if (status == 3) {
            if (promoAmount != null) {
                amount = new Integer(amount.intValue() + (amount.intValue() * promoAmount.intValue()) / 100);
            }

            // The null-safe comparison picks the ads-removal content; any other content gets the
            // generic success message.
            if (TextUtil.equalsNullSafe(contentName, AdsService.getPurchasedContentName())) {
                AdsService.requestRemoveAds();
                WindowManager.createDialog("_congratulations", "_removeadscongrdialogmsg", null);
            } else {
                MessageBox.showSuccess("_congratulationspaymentsuccess");
                Analytics.logEvent("payment_event", contentName + "_purchased", "nick=" + UserProfile.getNick() + ";" + contentName + "=" + amount.toString(), new Long(orderCode));
            }
        }

        // The order's params go to BillingHelper, which consumes the purchase only for status 3 or
        // 4.
        if (validPaySysName) {
            BillingHelper.handlePurchaseEvent(status, contentName, params);
        }
    }

	@Override
	public final void onOrderCheckResult(PaymentResult response, int statusValue, String contentName) {
		// With no listener under this class, the reply is dropped; the same holds for every reply
		// method below.
		StatusCallback statusCallback = (StatusCallback) takeListener(rqClass != null ? rqClass : (rqClass = loadClass("app.ui.StatusCallback")));
    	if (statusCallback != null) {
    		statusCallback.onError(response, statusValue, contentName);
    	}
	}

	@Override
	public final void onPurchaseHistory(Carrier[] products) {
		ProductsCallback productsCallback = (ProductsCallback) takeListener(rpClass != null ? rpClass : (rpClass = loadClass("app.ui.ProductsCallback")));
    	if (productsCallback != null) {
    		productsCallback.onProductsReceived(products);
    	}
    }

    @Override
    public final void onContentsReceived(PaymentResult result, PaymentServiceInfo[] servicesList) {
    	ServicesCallback servicesCallback = (ServicesCallback) takeListener(rsaClass != null ? rsaClass : (rsaClass = loadClass("app.ui.ServicesCallback")));
    	if (servicesCallback != null) {
    		servicesCallback.onServices(result, servicesList);
    	}
    }

    @Override
    public final void onContentBuyRequest(PaymentResult result) {
		DetailsCallback contentCallback = (DetailsCallback) takeListener(ruClass != null ? ruClass : (ruClass = loadClass("app.ui.DetailsCallback")));
        if (contentCallback != null) {
        	contentCallback.onDetails(result, null, null, null, null);
        }
    }

    @Override
    public final void onContentBuyDone(PaymentResult result, PaymentPrice[] prices, String selectCurrencyName) {
    	TypedItemsCallback contentBuyCallback = (TypedItemsCallback) takeListener(rzClass != null ? rzClass : (rzClass = loadClass("app.ui.TypedItemsCallback")));
        if (contentBuyCallback != null) {
        	contentBuyCallback.onTypedItems(result, prices, selectCurrencyName);
        }
    }

    /**
     * Listener classes are resolved on first use by the ternary at each call site. A request and
     * its reply share one field, so both use the same registration key.
     */
    private static Class rsaClass;

    private static Class rzClass;

    private static Class ruClass;

    private static Class rqClass;

    private static Class rpClass;

    // resolves a listener class by its name
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
