/*
 * Decodes a result with a required integer code (field 1) and an optional message (field 2).
 * Parsing throws ProtocolException when field 1 never appears, and a repeated field keeps its last
 * value.
 */
package app.ui;

public final class ResultInfo {
  /**
   * Primitive, so it stays 0 until a parse sets it.
   */
  public int code;
  public String message;

  

  public final void parseFrom(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenjoinSigVer = false;
    
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          this.code = reader.readRawVarint32();
          seenjoinSigVer = true;
          break;
        }
        case 2: {
          message = reader.readString();
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenjoinSigVer) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
  }
}
