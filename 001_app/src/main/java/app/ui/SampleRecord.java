package app.ui;

/**
 * One error record of an error response. Its reader only validates the message, so no field is
 * kept; parseFrom checks the record is well formed.
 */
public final class SampleRecord {

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         reader.skipField(tag);
      }
   }
}
