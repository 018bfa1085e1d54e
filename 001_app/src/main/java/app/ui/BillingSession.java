/*
 * Turns outgoing request bodies into frames keyed by their kind and hands them to the sink. accept
 * does the reverse: it splits an incoming payload into per-kind bodies and turns each into typed
 * arguments for the listener. One payload may carry several kinds, and each is dispatched in turn
 * within the same accept call. Repeated nested parts are collected with ClientSender.readAll,
 * scalar fields by a second scan of the same body, and the PaymentResult by readResult.
 */
package app.ui;

import java.util.Vector;

/**
 * Codec of the billing service (17). Each frame payload holds one field whose number is the kind
 * and whose body is the message. Requests (built by GoogleBillingModule): 1 content link, 3 prices,
 * 5 order, 8 order check, 10 purchase history. Replies and pushes:
 * <pre>
 *   2  {1 PaymentResult, 2* PaymentServiceInfo}              -&gt; onContentsReceived
 *   4  {1 PaymentResult, 2* PaymentPrice, 3 currencyName}     -&gt; onContentBuyDone
 *   6  {1 PaymentResult}                                      -&gt; onContentBuyRequest
 *   9  {1 PaymentResult, 2 status, 3 contentName}             -&gt; onOrderCheckResult
 *   11 {1* Carrier}  (the carriers of a payment system)     -&gt; onPurchaseHistory
 *   12 {1 orderCode, 2 status, 3 contentName, 4 amount, 5* OrderItem, 6 paymentSystemName,
 *       7 promoAmount}                                        -&gt; onOrderUpdate
 *   14 {1 mobilePayAvailable}                                 -&gt; initBridge
 * </pre>
 * Order status: 0 created, 1 billed, 2 paid, 3 done, 4 declined, 5 expired.
 */
public final class BillingSession implements MessageHandler {
    /**
     * Gets each encoded request together with this session.
     */
    private FieldVisitor sink;
    private BillingListener listener;

    public BillingSession(FieldVisitor sink, BillingListener listener) {
        this.sink = sink;
        this.listener = listener;
    }

    /**
     * kind becomes the field number and data, the already encoded message, its body. For example,
     * send(5, order) frames an order request.
     */
    public final void send(int kind, byte[] data) {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(kind, data);
        sink.putNestedWith(this, writer.toByteArray());
    }

    public final void accept(byte[] message) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(message, message.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int kind = tag >>> 3;
            // Request kinds (1, 3, 5, 8, 10) and any other number are skipped without reading
            // their body. Only the seven reply kinds reach the switch.
            if (kind != 2 && kind != 4 && kind != 6 && kind != 9 && kind != 11 && kind != 12 && kind != 14) {
                reader.skipField(tag);
                continue;
            }
            // The body is read once here, then each case scans it again as many times as it needs.
            byte[] body = reader.readByteArray();
            switch (kind) {
                case 2: {
                    // Every field-2 body is collected in wire order. The list is empty when the
                    // reply lists no services.
                    Vector parts = ClientSender.readAll(body, 2);
                    PaymentServiceInfo[] services = new PaymentServiceInfo[parts.size()];
                    for (int i = 0; i < services.length; i++) {
                        services[i] = new PaymentServiceInfo();
                        services[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    // readResult runs after the services are parsed. If field 1 is missing it
                    // throws, so the listener is not called for that reply.
                    listener.onContentsReceived(readResult(body), services);
                    break;
                }
                case 4: {
                    Vector parts = ClientSender.readAll(body, 2);
                    PaymentPrice[] prices = new PaymentPrice[parts.size()];
                    for (int i = 0; i < prices.length; i++) {
                        prices[i] = new PaymentPrice();
                        prices[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    // Stays null when field 3 is absent. If field 3 repeats, the last value wins.
                    String currency = null;
                    CodedInputReader r = CodedInputReader.wrap(body, body.length);
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        if ((t >>> 3) == 3) {
                            currency = r.readString();
                        } else {
                            r.skipField(t);
                        }
                    }
                    listener.onContentBuyDone(readResult(body), prices, currency);
                    break;
                }
                case 6:
                    listener.onContentBuyRequest(readResult(body));
                    break;
                case 9: {
                    // status stays 0, which is "created", when field 2 is absent. Field 1 is
                    // skipped in this scan because readResult reads it.
                    int status = 0;
                    String contentName = null;
                    CodedInputReader r = CodedInputReader.wrap(body, body.length);
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        switch (t >>> 3) {
                            case 2: status = r.readInt32(); break;
                            case 3: contentName = r.readString(); break;
                            default: r.skipField(t); break;
                        }
                    }
                    listener.onOrderCheckResult(readResult(body), status, contentName);
                    break;
                }
                // This reply carries no PaymentResult; its carriers sit in field 1.
                case 11: {
                    Vector parts = ClientSender.readAll(body, 1);
                    Carrier[] products = new Carrier[parts.size()];
                    for (int i = 0; i < products.length; i++) {
                        products[i] = new Carrier();
                        products[i].parseFrom((byte[]) parts.elementAt(i));
                    }
                    listener.onPurchaseHistory(products);
                    break;
                }
                case 12: {
                    long orderCode = 0;
                    int status = 0;
                    String contentName = null;
                    String paymentSystemName = null;
                    // Boxed, so an absent amount (null) differs from an amount of 0.
                    Integer amount = null;
                    Integer promoAmount = null;
                    Vector items = new Vector();
                    CodedInputReader r = CodedInputReader.wrap(body, body.length);
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        switch (t >>> 3) {
                            case 1: orderCode = r.readInt64(); break;
                            case 2: status = r.readInt32(); break;
                            case 3: contentName = r.readString(); break;
                            case 4: amount = new Integer(r.readInt32()); break;
                            case 5: {
                                OrderItem item = new OrderItem();
                                item.parseFrom(r.readByteArray());
                                items.addElement(item);
                                break;
                            }
                            case 6: paymentSystemName = r.readString(); break;
                            case 7: promoAmount = new Integer(r.readInt32()); break;
                            default: r.skipField(t); break;
                        }
                    }
                    OrderItem[] params = new OrderItem[items.size()];
                    // Keeps arrival order. The array is empty when no field 5 came.
                    items.copyInto(params);
                    listener.onOrderUpdate(orderCode, status, contentName, amount, params, paymentSystemName, promoAmount);
                    break;
                }
                // Only kind 14 gets here, because the filter above lets no other kind through.
                default: {
                    boolean available = false;
                    CodedInputReader r = CodedInputReader.wrap(body, body.length);
                    for (int t = r.readTag(); t != 0; t = r.readTag()) {
                        if ((t >>> 3) == 1) {
                            // false when field 1 is absent. If it repeats, the last value wins.
                            available = r.readBool();
                        } else {
                            r.skipField(t);
                        }
                    }
                    listener.initBridge(available);
                    break;
                }
            }
        }
    }

    /**
     * The PaymentResult in field 1 of a reply body; required.
     */
    static PaymentResult readResult(byte[] body) throws ProtocolException {
        // Every field-1 body is collected. When the result appears twice, the second one is used.
        Vector parts = ClientSender.readAll(body, 1);
        if (parts.size() == 0) {
            throw ProtocolException.missingRequiredField();
        }
        PaymentResult result = new PaymentResult();
        result.mergeFrom((byte[]) parts.lastElement());
        return result;
    }
}
