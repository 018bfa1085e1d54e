/*
 * Decodes a two-field message: field 1 goes into the Integer total and field 2 into the string
 * next. An absent field leaves its member null, and a repeated field overwrites the earlier value.
 */
package app.ui;

public final class CountInfo {
  public String next;
  public Integer total;

  public final void parseFrom(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          total =  new Integer(reader.readInt32());
          break;
        }
        case 2: {
          next = reader.readString();
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    
  }
}
