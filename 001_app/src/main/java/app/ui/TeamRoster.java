/*
 * Converts a roster between its fields and a tagged byte form. Field 1 holds a single owner
 * FieldValue, and fields 2, 3 and 4 hold repeated FieldValue lists that become members, reserves
 * and guests. mergeFrom gathers the repeated entries in vectors and copies them into arrays after
 * the loop. toByteArray writes each list back under the same field number it is read from, in
 * array order.
 */
package app.ui;

import java.util.Vector;

public final class TeamRoster {
    public FieldValue owner;
    public FieldValue[] members;
    public FieldValue[] reserves;
    public FieldValue[] guests;

    public TeamRoster() {}

    /**
     * Stores the given references as they are, mapping the four arguments in order to owner,
     * members, reserves and guests.
     */
    public TeamRoster(FieldValue fieldValue, FieldValue[] fieldValues, FieldValue[] fieldValues2, FieldValue[] fieldValues3) {
        this.owner = fieldValue;
        this.members = fieldValues;
        this.reserves = fieldValues2;
        this.guests = fieldValues3;
    }

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        // The vector names do not match their targets: ownerVec collects field 2 and fills
        // members, membersVec collects field 3 and fills reserves, and reservesVec collects field
        // 4 and fills guests.
        Vector ownerVec = new Vector();
        Vector membersVec = new Vector();
        Vector reservesVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    // A fresh FieldValue replaces owner on each field 1, and it is assigned before
                    // its bytes are read.
                    this.owner = new FieldValue();
                    byte[] bytes = input.readByteArray();
                    this.owner.mergeFrom(bytes);
                    break;
                }
                case 2: {
                    byte[] bytes = input.readByteArray();
                    FieldValue fv = new FieldValue();
                    fv.mergeFrom(bytes);
                    ownerVec.addElement(fv);
                    break;
                }
                case 3: {
                    byte[] bytes = input.readByteArray();
                    FieldValue fv = new FieldValue();
                    fv.mergeFrom(bytes);
                    membersVec.addElement(fv);
                    break;
                }
                case 4: {
                    byte[] bytes = input.readByteArray();
                    FieldValue fv = new FieldValue();
                    fv.mergeFrom(bytes);
                    reservesVec.addElement(fv);
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        // All three lists are rebuilt, so each is an empty array, not null, when its field is
        // absent.
        this.reserves = new FieldValue[membersVec.size()];
        for (int i = 0; i < membersVec.size(); ++i) {
            this.reserves[i] = (FieldValue)membersVec.elementAt(i);
        }
        this.members = new FieldValue[ownerVec.size()];
        for (int i = 0; i < ownerVec.size(); ++i) {
            this.members[i] = (FieldValue)ownerVec.elementAt(i);
        }
        this.guests = new FieldValue[reservesVec.size()];
        for (int i = 0; i < reservesVec.size(); ++i) {
            this.guests[i] = (FieldValue)reservesVec.elementAt(i);
        }
    }

    public final byte[] toByteArray() {
        CodedOutputWriter out = CodedOutputWriter.newInstance();
        if (this.owner != null) {
            out.writeByteArray(1, this.owner.toByteArray());
        }
        // Each element is written as its own length-delimited entry. A null array is simply left
        // out, but a null element inside an array makes toByteArray throw a NullPointerException.
        if (this.members != null) {
            for (int i = 0; i < this.members.length; ++i) {
                out.writeByteArray(2, this.members[i].toByteArray());
            }
        }
        if (this.reserves != null) {
            for (int i = 0; i < this.reserves.length; ++i) {
                out.writeByteArray(3, this.reserves[i].toByteArray());
            }
        }
        if (this.guests != null) {
            for (int i = 0; i < this.guests.length; ++i) {
                out.writeByteArray(4, this.guests[i].toByteArray());
            }
        }
        return out.toByteArray();
    }
}
