package app.ui;

/**
 * A nested part of a tournament service message that EventDecoder reads past; none of its
 * fields is used by the client, so parseFrom only checks that the bytes are a well-formed
 * message.
 */
public final class Flag {

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         reader.skipField(tag);
      }
   }
}
