/*
 * Encodes one named, typed parameter and decodes it back, and rejects data that lacks a name, a
 * value or a type. Label and hint are written only when they are set. FieldList and FilterSet nest
 * these as length-delimited entries.
 */
package app.ui;

/**
 * A named, typed parameter of a table, game or filter. Wire: 1 name string (required), 2 value
 * (RequestValues, required), 3 type varint (1 long, 2 int, 3 string, 4 boolean; required),
 * 4 label string (the parameter as shown), 5 hint string (the value as shown; both optional).
 */
public final class FieldValue {
   public String name;
   public RequestValues value;
   public int type;
   public String label;
   public String hint;

   public FieldValue() {
   }

   public FieldValue(String name, RequestValues value, int type, String label, String hint) {
      this.name = name;
      this.value = value;
      this.type = type;
      this.label = label;
      this.hint = hint;
   }

   public final byte[] toByteArray() {
      CodedOutputWriter out = CodedOutputWriter.newInstance();
      out.writeString(1, this.name);
      // The value must be non-null here, because its own bytes are written every time.
      out.writeByteArray(2, this.value.toByteArray());
      out.writeInt32(3, this.type);
      // A null label or hint is left out, so a decoded copy also leaves them null.
      if (this.label != null) {
         out.writeString(4, this.label);
      }
      if (this.hint != null) {
         out.writeString(5, this.hint);
      }
      return out.toByteArray();
   }

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      boolean hasName = false;
      boolean hasValue = false;
      boolean hasType = false;

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         // The field number is the tag shifted right by three bits. When a field appears more than
         // once, the later value overwrites the earlier one.
         switch (tag >>> 3) {
         case 1:
            this.name = reader.readString();
            hasName = true;
            break;
         case 2:
            this.value = new RequestValues();
            this.value.mergeFrom(reader.readByteArray());
            hasValue = true;
            break;
         case 3:
            this.type = reader.readEnum();
            hasType = true;
            break;
         case 4:
            this.label = reader.readString();
            break;
         case 5:
            this.hint = reader.readString();
            break;
         default:
            // Unknown fields are skipped rather than rejected.
            reader.skipField(tag);
         }
      }

      // This check runs only after the whole message has been read, so on failure the fields
      // already read stay assigned.
      if (!hasName || !hasValue || !hasType) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
