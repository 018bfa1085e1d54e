package app.ui;

import java.util.Vector;

/**
 * One filter parameter definition (table filters from the game service, tournament filters from
 * the tournament service kind 6): the parameter and, for a choice, one group of dependent
 * parameters per option. The layout is not in the client code; the stand-in server writes the
 * same fields. Wire: 1 param ParamInfo (required), 2* options ParamGroup.
 */
public final class Entry {
   public ParamInfo param;
   public ParamGroup[] options;

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      boolean hasParam = false;
      Vector optionList = new Vector();

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.param = new ParamInfo();
            this.param.mergeFrom(reader.readByteArray());
            hasParam = true;
            break;
         case 2:
            ParamGroup option = new ParamGroup();
            option.mergeFrom(reader.readByteArray());
            optionList.addElement(option);
            break;
         default:
            reader.skipField(tag);
         }
      }

      if (!hasParam) {
         throw ProtocolException.missingRequiredField();
      }

      // Always set, with length 0 when there are no options.
      this.options = new ParamGroup[optionList.size()];
      optionList.copyInto(this.options);
   }
}
