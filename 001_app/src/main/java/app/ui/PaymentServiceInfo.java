/*
 * Holds one payment system offer, built either from values through the full constructor or from
 * bytes through parseFrom, which requires the code.
 */
package app.ui;

/**
 * A payment system the billing service offers: 1 code (required), 2 displayName, 3 key,
 * 4 minAmount, 5 maxAmount, 6 kind, 7 description, 8 testMode, 9 sandbox, 10 currency.
 */
public final class PaymentServiceInfo {
    public String code;
    public String displayName;
    public String key;
    /**
     * minAmount, maxAmount, testMode and sandbox are wrappers, so an absent field stays null; kind
     * is a plain int and reads as 0 when absent.
     */
    public Integer minAmount;
    public Integer maxAmount;
    public int kind;
    public String description;
    public Boolean testMode;
    public Boolean sandbox;
    public String currency;

    /**
     * This is the form parseFrom is used on; fields missing from the bytes stay null, or 0 for
     * kind.
     */
    public PaymentServiceInfo() {
    }

    /**
     * Stores the arguments as given, without checks, so a null code is kept here, whereas
     * parseFrom rejects a body that has none.
     */
    public PaymentServiceInfo(String code, String displayName, String key, Integer minAmount, Integer maxAmount,
            int kind, String description, Boolean testMode, Boolean sandbox, String currency) {
        this.code = code;
        this.displayName = displayName;
        this.key = key;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.kind = kind;
        this.description = description;
        this.testMode = testMode;
        this.sandbox = sandbox;
        this.currency = currency;
    }

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        boolean hasCode = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: code = reader.readString(); hasCode = true; break;
                case 2: displayName = reader.readString(); break;
                case 3: key = reader.readString(); break;
                case 4: minAmount = new Integer(reader.readInt32()); break;
                case 5: maxAmount = new Integer(reader.readInt32()); break;
                case 6: kind = reader.readInt32(); break;
                case 7: description = reader.readString(); break;
                // The bool maps onto the shared Boolean.TRUE and Boolean.FALSE constants, so
                // parsing allocates no new Boolean objects.
                case 8: testMode = reader.readBool() ? Boolean.TRUE : Boolean.FALSE; break;
                case 9: sandbox = reader.readBool() ? Boolean.TRUE : Boolean.FALSE; break;
                case 10: currency = reader.readString(); break;
                default: reader.skipField(tag); break;
            }
        }
        // The check runs after the loop, so every field read before the failure has already been
        // written to this object.
        if (!hasCode) {
            throw ProtocolException.missingRequiredField();
        }
    }
}
