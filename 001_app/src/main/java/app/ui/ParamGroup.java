/*
 * Gathers every field 1 entry of a body into a ParamInfo array, kept in wire order.
 */
package app.ui;

import java.util.Vector;

/**
 * The parameters that depend on one option of a choice parameter. Wire [design]: 1* ParamInfo.
 */
public final class ParamGroup {
   public ParamInfo[] params;

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      // Entries go into a Vector first because their count is known only after the whole body has
      // been read.
      Vector list = new Vector();

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            ParamInfo param = new ParamInfo();
            param.mergeFrom(reader.readByteArray());
            list.addElement(param);
            break;
         default:
            reader.skipField(tag);
         }
      }

      // With no field 1, params becomes an empty array, not null; each call replaces the array
      // rather than appending to it.
      this.params = new ParamInfo[list.size()];
      list.copyInto(this.params);
   }
}
