/*
 * Decodes one price entry of a content, which must have an id, and renders it as one line of text
 * through toString.
 */
package app.ui;

/**
 * One price of a content: 1 id (required), 2 productId (the store sku), 3 amount (units of the
 * content), 4 price (the sum as text), 5 currency.
 */
public final class PaymentPrice {
    public int id;
    public String productId;
    public int amount;
    public String price;
    public String currency;

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        // A separate flag records presence, because 0 is a legal id and cannot signal absence.
        boolean hasId = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    id = reader.readInt32();
                    hasId = true;
                    break;
                case 2:
                    productId = reader.readString();
                    break;
                case 3:
                    amount = reader.readInt32();
                    break;
                case 4:
                    price = reader.readString();
                    break;
                case 5:
                    currency = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
        // Without field 1 the parse fails even after the other fields were read; the fields
        // already set stay set on this object.
        if (!hasId) {
            throw ProtocolException.missingRequiredField();
        }
    }

    /**
     * Example: id 3, productId "p1", amount 100, price "0.99", currency "EUR" gives "3:p1 100 =
     * 0.99 EUR"; absent strings print as null.
     */
    public final String toString() {
        return id + ":" + productId + " " + amount + " = " + price + " " + currency;
    }
}
