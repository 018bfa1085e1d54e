/*
 * Serializes the saved filter values as a run of field-1 entries, each holding the bytes of one
 * FieldValue, and reads them back in the same order.
 */
package app.ui;

import java.util.Vector;

/**
 * The filter values saved on the device under the filters key. Layout: 1* FieldValue.
 */
public final class FieldList {
   public FieldValue[] fields;

   public final byte[] toByteArray() {
      CodedOutputWriter out = CodedOutputWriter.newInstance();
      // The fields array must be set first, either by mergeFrom or directly; an empty array gives
      // empty output.
      for (int i = 0; i < this.fields.length; i++) {
         out.writeByteArray(1, this.fields[i].toByteArray());
      }
      return out.toByteArray();
   }

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      Vector list = new Vector();

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            FieldValue field = new FieldValue();
            field.mergeFrom(reader.readByteArray());
            list.addElement(field);
            break;
         default:
            reader.skipField(tag);
         }
      }

      // The array is assigned only after the loop ends, so an exception during decoding leaves the
      // old fields in place. Empty input gives length 0.
      this.fields = new FieldValue[list.size()];
      list.copyInto(this.fields);
   }
}
