package app.ui;

import java.util.Vector;

/**
 * One parameter definition of a game or table filter, read by ComponentBinder. The layout is not
 * in the client code [design]; the stand-in server writes the same fields. Wire: 1 name string,
 * 2 dataType (1 long, 2 int, 3 string, 4 boolean), 3 controlType (1 choice list, 2 text box),
 * 4 value RequestValues, 5* options RequestValues, 6* choices string, 7 enabled bool,
 * 8 hidden bool, 9 selected bool, 10 count int, 11 defaultSource RequestValues, 12 extraSource
 * RequestValues, 13 caption string.
 */
public final class ParamInfo {
   public String name;
   public int dataType;
   public int controlType;
   public RequestValues value;
   public RequestValues[] options;
   public String[] choices;
   public Boolean enabled;
   public Boolean hidden;
   public Boolean selected;
   public int count;
   public RequestValues defaultSource;
   public RequestValues extraSource;
   public String caption;

   public final void mergeFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      Vector optionList = new Vector();
      Vector choiceList = new Vector();

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.name = reader.readString();
            break;
         case 2:
            this.dataType = reader.readInt32();
            break;
         case 3:
            this.controlType = reader.readInt32();
            break;
         case 4:
            this.value = readValue(reader);
            break;
         case 5:
            optionList.addElement(readValue(reader));
            break;
         case 6:
            choiceList.addElement(reader.readString());
            break;
         case 7:
            this.enabled = new Boolean(reader.readBool());
            break;
         case 8:
            this.hidden = new Boolean(reader.readBool());
            break;
         case 9:
            this.selected = new Boolean(reader.readBool());
            break;
         case 10:
            this.count = reader.readInt32();
            break;
         case 11:
            this.defaultSource = readValue(reader);
            break;
         case 12:
            this.extraSource = readValue(reader);
            break;
         case 13:
            this.caption = reader.readString();
            break;
         default:
            reader.skipField(tag);
         }
      }

      // Both lists come out empty rather than null.
      this.options = new RequestValues[optionList.size()];
      optionList.copyInto(this.options);
      this.choices = new String[choiceList.size()];
      choiceList.copyInto(this.choices);
   }

   private static RequestValues readValue(CodedInputReader reader) throws ProtocolException {
      RequestValues value = new RequestValues();
      value.mergeFrom(reader.readByteArray());
      return value;
   }
}
