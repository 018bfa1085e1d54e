/*
 * Decodes incoming frames passed to accept and forwards each nested message to the EventSink, and
 * encodes outgoing requests for the FieldVisitor transport. A frame may carry item messages in
 * field 4, status messages in field 12 and record messages in field 16. Each nested message needs
 * field 1 as its code, or a ProtocolException is thrown. Outgoing messages are built as an inner
 * message and then wrapped by sendPayload under one outer field number: 3 for requests and 11 for
 * acks.
 */
package app.ui;

public final class EventDecoder2 implements ByteHandler {
   /**
    * Gets one callback for each nested message, in the order the messages appear in the frame.
    */
   private EventSink listener;
   private FieldVisitor transport;

   public EventDecoder2(FieldVisitor transport, EventSink listener) {
      this.listener = listener;
      this.transport = transport;
   }

   /**
    * A missing field 2 leaves the message null, while a missing field 1 throws before any callback
    * is made.
    */
   private void parseErrorResponse(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();
      String message = null;
      boolean hasCode = false;
      int code = 0;

      while(tag != 0) {
         switch(tag >>> 3) {
         case 1:
            code = reader.readRawVarint32();
            hasCode = true;
            break;
         case 2:
            message = reader.readString();
            break;
         default:
            reader.skipField(tag);
         }

         tag = reader.readTag();
      }

      if (!hasCode) {
         throw ProtocolException.missingRequiredField();
      } else {
         // Called only after the whole nested message has been read, so later duplicates of fields
         // 1 or 2 have already replaced earlier ones.
         this.listener.onStatus(code, message);
      }
   }

   /**
    * Only field 1 is required; the name, payload, timestamp, type and source each stay null when
    * their field is absent.
    */
   private void parseMessageResult(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      Long timestamp = null;
      int code = 0;
      String name = null;
      boolean hasCode = false;
      byte[] payload = null;
      String type = null;
      String source = null;

      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch(tag >>> 3) {
         case 1:
            code = reader.readRawVarint32();
            hasCode = true;
            break;
         case 2:
            name = reader.readString();
            break;
         case 3:
            payload = reader.readBytes();
            break;
         case 4:
            timestamp = new Long(reader.readInt64());
            break;
         case 5:
            type = reader.readString();
            break;
         case 6:
            source = reader.readString();
            break;
         default:
            reader.skipField(tag);
         }
      }

      if (!hasCode) {
         throw ProtocolException.missingRequiredField();
      } else {
         this.listener.onRecord(code, name, payload, timestamp, type, source);
      }
   }

   /**
    * Calls the listener as soon as each nested message is decoded. If a later nested message in
    * the same frame lacks its code, the exception is thrown after the earlier callbacks have
    * already run.
    */
   @Override
   public final void accept(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag = reader.readTag();

      while(tag != 0) {
         int field = tag >>> 3;
         if (field == 4) {
            // Item messages are decoded inline here rather than in a helper; their fields 1, 2, 3
            // and 5 become the arguments of onItem.
            byte[] itemData = reader.readBytes();
            CodedInputReader itemReader = CodedInputReader.wrap(itemData, itemData.length);
            String value = null;
            Long timestamp = null;
            int itemTag = itemReader.readTag();
            String name = null;
            int code = 0;
            boolean hasCode = false;

            while(itemTag != 0) {
               int itemField = itemTag >>> 3;
               if (itemField == 1) {
                  code = itemReader.readRawVarint32();
                  hasCode = true;
               } else if (itemField == 2) {
                  name = itemReader.readString();
               } else if (itemField == 3) {
                  value = itemReader.readString();
               } else if (itemField == 4) {
                  // field 4 is read but not used
                  itemReader.readBytes();
               } else if (itemField == 5) {
                  timestamp = new Long(itemReader.readInt64());
               } else {
                  itemReader.skipField(itemTag);
               }

               itemTag = itemReader.readTag();
            }

            // This throw leaves accept, so the remaining fields of the frame are never read.
            if (!hasCode) {
               throw ProtocolException.missingRequiredField();
            }

            this.listener.onItem(code, name, value, timestamp);
         } else if (field == 12) {
            this.parseErrorResponse(reader.readByteArray());
         } else if (field == 16) {
            this.parseMessageResult(reader.readByteArray());
         } else {
            // Any other top-level field is stepped over, which keeps unknown fields from breaking
            // the parse.
            reader.skipField(tag);
         }

         tag = reader.readTag();
      }

   }

   /**
    * Writes the payload as a single length-delimited field numbered field inside a fresh outer
    * message, and passes that message to the transport together with this decoder.
    */
   public final void sendPayload(int field, byte[] payload) {
      CodedOutputWriter writer = CodedOutputWriter.newInstance();
      writer.writeByteArray(field, payload);
      this.transport.putNestedWith(this, writer.toByteArray());
   }

   /**
    * The key and value are always written; extra and options are added as fields 3 and 4 only when
    * they are non-null.
    */
   public final void sendRequest(String key, String value, String extra, RequestOptions options) {
      CodedOutputWriter writer;
      (writer = CodedOutputWriter.newInstance()).writeString(1, key);
      writer.writeString(2, value);
      if (extra != null) {
         writer.writeString(3, extra);
      }

      if (options != null) {
         writer.writeByteArray(4, options.encode());
      }

      this.sendPayload(3, writer.toByteArray());
   }

   /**
    * Both arguments are optional; when both are null, the message sent under field 11 has no inner
    * fields.
    */
   public final void sendMessageAck(byte[] payload, String id) {
      CodedOutputWriter writer = CodedOutputWriter.newInstance();
      if (payload != null) {
         writer.writeBytes(1, payload);
      }

      if (id != null) {
         writer.writeString(2, id);
      }

      this.sendPayload(11, writer.toByteArray());
   }
}
