/*
 * Decodes one entry of the money operations history from its bytes into public fields;
 * PaymentSession makes one of these for each entry of a kind 10 reply.
 */
package app.ui;

/**
 * One line of the money operations history: 1 date (ms), 2 currency (2 chips, else JM),
 * 3 balanceBefore, 4 credit, 5 debit, 6 cause.
 */
public final class MoneyOperation {
    /**
     * The Long fields start at zero rather than null, so an entry that lacks one of them reads as
     * 0 and can be unboxed without a null check.
     */
    public Long date = new Long(0);
    public int currency;
    public Long balanceBefore = new Long(0);
    public Long credit = new Long(0);
    public Long debit = new Long(0);
    public String cause = "";

    public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // The low three bits of a tag hold the wire type, so shifting them off leaves the
            // field number; a repeated field overwrites the earlier value.
            switch (tag >>> 3) {
                case 1:
                    date = new Long(reader.readInt64());
                    break;
                case 2:
                    currency = reader.readInt32();
                    break;
                case 3:
                    balanceBefore = new Long(reader.readInt64());
                    break;
                case 4:
                    credit = new Long(reader.readInt64());
                    break;
                case 5:
                    debit = new Long(reader.readInt64());
                    break;
                case 6:
                    cause = reader.readString();
                    break;
                // Unknown fields are skipped by their wire type, so extra fields from the server
                // do not break parsing.
                default:
                    reader.skipField(tag);
                    break;
            }
        }
    }
}
