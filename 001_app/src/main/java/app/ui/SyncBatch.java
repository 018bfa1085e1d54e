/*
 * Decodes a batch header of scalar fields together with repeated item records and attachments.
 * Scalars stay null when absent and keep their last value when repeated. Repeated entries are
 * gathered in Vectors while the parse runs and copied into arrays once the input is used up. No
 * field is required.
 */
package app.ui;

import java.util.Vector;

public final class SyncBatch {
   public Long version;
   public String title;
   public Long offset;
   public Boolean enabled;
   public Integer count;
   public Long startTime;
   public Long endTime;
   public ItemRecord[] items;
   public FieldValue[] attachments;
   public Integer status;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();
      // These lists keep the entries of fields 8 and 9 in arrival order. That order is later
      // copied index for index into the arrays.
      Vector itemList = new Vector();
      Vector attachmentList = new Vector();

      while(tag != 0) {
         // the upper bits of a tag hold the field number
         switch(tag >>> 3) {
         case 1:
            this.version = new Long(reader.readInt64());
            break;
         case 2:
            this.title = reader.readString();
            break;
         case 3:
            this.offset = new Long(reader.readInt64());
            break;
         case 4:
            this.enabled = new Boolean(reader.readBool());
            break;
         case 5:
            this.count = new Integer(reader.readInt32());
            break;
         case 6:
            this.startTime = new Long(reader.readInt64());
            break;
         case 7:
            this.endTime = new Long(reader.readInt64());
            break;
         case 8:
            ItemRecord item = new ItemRecord();
            // If a nested item fails its own required check, the exception aborts this parse,
            // leaving earlier scalars assigned and both arrays untouched.
            item.parseFrom(reader.readByteArray());
            itemList.addElement(item);
            break;
         case 9:
            FieldValue attachment = new FieldValue();
            attachment.mergeFrom(reader.readByteArray());
            attachmentList.addElement(attachment);
            break;
         case 10:
            this.status = new Integer(reader.readInt32());
            break;
         default:
            reader.skipField(tag);
         }

         tag = reader.readTag();
      }

      // Both arrays are allocated even when empty. For example, two field-8 entries and no field-9
      // entries give items a length of 2 and attachments a length of 0, never null.
      this.attachments = new FieldValue[attachmentList.size()];

      int index;
      for(index = 0; index < attachmentList.size(); ++index) {
         this.attachments[index] = (FieldValue)attachmentList.elementAt(index);
      }

      this.items = new ItemRecord[itemList.size()];

      for(index = 0; index < itemList.size(); ++index) {
         this.items[index] = (ItemRecord)itemList.elementAt(index);
      }

   }
}
