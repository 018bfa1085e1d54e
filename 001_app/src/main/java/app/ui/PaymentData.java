/*
 * Decodes the refill state that PaymentSession reads from replies 31 and 33 and passes on to
 * dispatchChipsRefillInfo or dispatchUserCash.
 */
package app.ui;

/**
 * The chips refill state: 1 refillAmount (chips one refill gives), 2 refillsLeft.
 */
public final class PaymentData {
    /**
     * Both fields stay null when absent, so a caller can tell a missing value from zero.
     */
    public Long refillAmount;
    public Integer refillsLeft;

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    refillAmount = new Long(reader.readInt64());
                    break;
                case 2:
                    refillsLeft = new Integer(reader.readInt32());
                    break;
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }
}
