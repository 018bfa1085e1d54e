/*
 * Decodes one key/value string pair: field 1 sets key, field 2 sets value, and anything else is
 * skipped. A missing field leaves its member null, and a repeated one keeps its last value.
 */
package app.ui;

public final class KeyValue {
  public String key;
  public String value;

  
  public final void parseFrom(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          key = reader.readString();
          break;
        }
        case 2: {
          value = reader.readString();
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
