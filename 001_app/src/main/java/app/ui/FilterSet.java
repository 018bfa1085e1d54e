/*
 * Holds the saved tournament filter values and converts them to and from the same repeated field-1
 * layout that FieldList uses.
 */
package app.ui;

import java.io.IOException;
import java.util.Vector;

/**
 * The saved tournament list filter values, kept in the settings store as bytes.
 * Layout: 1* FieldValue.
 */
public final class FilterSet {
   /**
    * The set starts empty, so toBytes on a new set returns no bytes rather than failing.
    */
   public FieldValue[] items = new FieldValue[0];

   public FilterSet() {
   }

   public FilterSet(FieldValue[] items) {
      this.items = items;
   }

   public final byte[] toBytes() {
      CodedOutputWriter out = CodedOutputWriter.newInstance();
      for (int i = 0; i < this.items.length; i++) {
         out.writeByteArray(1, this.items[i].toByteArray());
      }
      return out.toByteArray();
   }

   /**
    * Replaces the items with those in data.
    */
   public final void parse(byte[] data) throws IOException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      Vector list = new Vector();
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         // Field-1 entries become FieldValues, and any other field is skipped.
         if ((tag >>> 3) == 1) {
            FieldValue item = new FieldValue();
            item.mergeFrom(reader.readByteArray());
            list.addElement(item);
         } else {
            reader.skipField(tag);
         }
      }
      // The items are replaced only once the loop finishes, so a decode error keeps the previous
      // items.
      this.items = new FieldValue[list.size()];
      list.copyInto(this.items);
   }
}
