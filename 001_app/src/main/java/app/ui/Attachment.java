/*
 * Decodes a tagged binary message into a name (field 1), a size (field 2) and a MIME string (field
 * 3). A repeated field overwrites the earlier value, and unknown fields are skipped.
 */
package app.ui;

public final class Attachment {
    public String name;
    public String mime;
    public Long size;
    
    public final void parseFrom(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      // The field number is the tag shifted right by three bits, which drops the low three bits.
      switch (tag >>> 3) {
        case 1: {
        name = reader.readString();
        break;
        }
       
        case 2: {
        size = new Long(reader.readInt64());
        break;
        }
       
        case 3: {
        mime =  reader.readString();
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
