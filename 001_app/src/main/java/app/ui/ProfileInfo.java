/*
 * Decodes a player's profile entry: a place number, a nested Account (field 2), several boolean
 * flags and a repeated list of FieldValue parameters (field 5). Nested messages are read as byte
 * arrays and handed to the nested type's own mergeFrom. The parameter entries are gathered in a
 * vector during the loop and copied into the array at the end.
 */
package app.ui;

import java.util.Vector;

public final class ProfileInfo {
    public Integer placeNumber;
    public Account account;
    public Boolean sittingOut;
    public Boolean verified;
    public FieldValue[] parameters;
    public Boolean banned;
    public Boolean premium;

    /**
     * Fields absent from data keep their current values. Parameters is always replaced, so it becomes
     * an empty array, not null, when no field 5 arrives.
     */
    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        // playersVec holds the field 5 entries, which end up in parameters in the order they
        // arrived.
        Vector playersVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    this.placeNumber = new Integer(input.readInt32());
                    break;
                }
                case 2: {
                    // A fresh Account is created for every field 2, so a second occurrence
                    // replaces the first instead of merging into it.
                    this.account = new Account();
                    byte[] bytes = input.readByteArray();
                    this.account.mergeFrom(bytes);
                    break;
                }
                case 3: {
                    this.sittingOut = new Boolean(input.readBool());
                    break;
                }
                case 4: {
                    this.verified = new Boolean(input.readBool());
                    break;
                }
                case 5: {
                    byte[] bytes = input.readByteArray();
                    FieldValue fv = new FieldValue();
                    fv.mergeFrom(bytes);
                    playersVec.addElement(fv);
                    break;
                }
                case 6: {
                    this.banned = new Boolean(input.readBool());
                    break;
                }
                case 7: {
                    this.premium = new Boolean(input.readBool());
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        this.parameters = new FieldValue[playersVec.size()];
        for (int i = 0; i < playersVec.size(); ++i) {
            this.parameters[i] = (FieldValue)playersVec.elementAt(i);
        }
    }
}
