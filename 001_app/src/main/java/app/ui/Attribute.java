/*
 * Decodes one result line from a tagged byte array, reading tags until tag 0 and taking the field
 * number from the tag's upper bits. Repeated numbers and nested FieldValue messages are gathered
 * in vectors during the single pass. They are copied into arrays only after the loop, so each
 * array has exactly the count read and is empty, not null, when its field never appears. Unknown
 * field numbers are skipped.
 */
package app.ui;

import java.util.Vector;

/**
 * One player's line in a hand or match result (table events 10 and 11).
 * Wire [design]: 1 name string, 2* flags int32, 3* chipChanges int32, 4* fields FieldValue,
 * 5 result string ("win" for the match winner).
 */
public final class Attribute {
    public String name;
    public int[] flags;
    public int[] chipChanges;
    public FieldValue[] fields;
    public String result;

    /**
     * name and result are only assigned when their fields appear, so values from an earlier call
     * survive. The three arrays are always replaced.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector flagsVec = new Vector();
        Vector changesVec = new Vector();
        Vector fieldsVec = new Vector();
        while (tag != 0) {
            // The low three bits are the wire type. For example, tag 16 gives field 2 with wire
            // type 0.
            switch (tag >>> 3) {
                case 1: {
                    this.name = input.readString();
                    break;
                }
                case 2: {
                    // Each tag adds one value, so repeated entries keep their wire order, and
                    // chipChanges[i] lines up with the i-th field 3 read.
                    flagsVec.addElement(new Integer(input.readInt32()));
                    break;
                }
                case 3: {
                    changesVec.addElement(new Integer(input.readInt32()));
                    break;
                }
                case 4: {
                    FieldValue field = new FieldValue();
                    // The nested message comes as its own byte array and is parsed by a fresh
                    // FieldValue.
                    field.mergeFrom(input.readByteArray());
                    fieldsVec.addElement(field);
                    break;
                }
                case 5: {
                    this.result = input.readString();
                    break;
                }
                default: {
                    // skipField consumes the unknown field's body so the next readTag lands on a
                    // tag.
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        // The copy happens after the whole buffer is read, because the counts are only known then.
        this.flags = new int[flagsVec.size()];
        for (int i = 0; i < flagsVec.size(); ++i) {
            this.flags[i] = ((Integer) flagsVec.elementAt(i)).intValue();
        }
        this.chipChanges = new int[changesVec.size()];
        for (int i = 0; i < changesVec.size(); ++i) {
            this.chipChanges[i] = ((Integer) changesVec.elementAt(i)).intValue();
        }
        this.fields = new FieldValue[fieldsVec.size()];
        for (int i = 0; i < fieldsVec.size(); ++i) {
            this.fields[i] = (FieldValue) fieldsVec.elementAt(i);
        }
    }
}
