/*
 * Holds one parameter value in four optional boxed slots. toByteArray writes each non-null slot
 * under its field number, and mergeFrom reads those fields back. mergeFrom overwrites only the
 * slots present in the data and leaves the others as they were.
 */
package app.ui;

/**
 * One parameter value; the parameter's type says which field holds it (1 long, 2 int, 3 string,
 * 4 boolean). Wire: 1 intValue int32, 2 longValue int64, 3 stringValue string, 4 boolValue bool,
 * each only when set.
 */
public final class RequestValues {
   public Integer intValue;
   public Long longValue;
   public String stringValue;
   public Boolean boolValue;

   /**
    * Leaves every slot null, ready for mergeFrom to fill.
    */
   public RequestValues() {
   }

   public RequestValues(Integer intValue, Long longValue, String stringValue, Boolean boolValue) {
      this.intValue = intValue;
      this.longValue = longValue;
      this.stringValue = stringValue;
      this.boolValue = boolValue;
   }

   /**
    * An object whose slots are all null encodes to an empty array.
    */
   public final byte[] toByteArray() {
      CodedOutputWriter out = CodedOutputWriter.newInstance();
      if (this.intValue != null) {
         out.writeInt32(1, this.intValue.intValue());
      }
      if (this.longValue != null) {
         out.writeInt64(2, this.longValue.longValue());
      }
      if (this.stringValue != null) {
         out.writeString(3, this.stringValue);
      }
      if (this.boolValue != null) {
         out.writeBool(4, this.boolValue.booleanValue());
      }
      return out.toByteArray();
   }

   /**
    * Slots absent from data keep their values: an object holding longValue 5, merged with bytes
    * that carry only field 3, still has longValue 5.
    */
   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.intValue = new Integer(reader.readInt32());
            break;
         case 2:
            this.longValue = new Long(reader.readInt64());
            break;
         case 3:
            this.stringValue = reader.readString();
            break;
         case 4:
            // Stores the shared Boolean constants instead of allocating a new Boolean.
            this.boolValue = reader.readBool() ? Boolean.TRUE : Boolean.FALSE;
            break;
         default:
            reader.skipField(tag);
         }
      }
   }
}
