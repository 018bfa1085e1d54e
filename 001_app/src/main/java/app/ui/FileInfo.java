package app.ui;

/**
 * One entry of the status files reply. Its receiver only drops its pending listener, so no field
 * is kept; parseFrom checks the entry is well formed.
 */
public final class FileInfo {

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         reader.skipField(tag);
      }
   }
}
