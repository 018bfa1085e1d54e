package app.ui;

import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Dispatches incoming messages by the field number.
 */
public final class MessageRouter implements FieldVisitor
{
	private Transport transport;

	/**
	 * Mapping from {@link ByteHandler} instances to field numbers.
	 */
	private Hashtable handlerToId;
	/**
	 * Mapping from field numbers to {@link ByteHandler} instances.
	 */
	private Hashtable idToHandler;

 
    public MessageRouter(Transport t) {
    	transport = t;
    	handlerToId = new Hashtable();
    	idToHandler = new Hashtable();
    }

	/**
	 * Register a handler for a message id.
	 *
	 * @param id the field number
	 * @param handler
	 */
	@Override
	public final void putMessage(int id, ByteHandler handler)
	{
		// A null handler is ignored.
		if (handler != null) {
			Integer idobj = id;

			// If we already have a mapping for this message id, get rid of
			// that mapping.
			ByteHandler oldHandler = (ByteHandler)idToHandler.get(idobj);
			// Drops the old handler's reverse entry first, so it no longer resolves to this
			// number.
			if (oldHandler != null) {
				putNested(oldHandler);
			}

			handlerToId.put(handler, idobj);
			idToHandler.put(idobj, handler);
		}
	}

	/**
	 * Deregister a handler for a message field.
	 *
	 * @param handler	the handler to be removed
	 */
	@Override
	public final void putNested(ByteHandler handler)
	{
		// Unknown handlers are ignored.
		Integer idobj = (Integer)handlerToId.get(handler);
		if (idobj != null) {
			idToHandler.remove(idobj);
			handlerToId.remove(handler);
		}
	}

	@Override
	public final void putNestedWith(ByteHandler handler, byte[] data)
	{
		// Sends a message with field 1 set to the handler's number and field 2 to the data, the
		// same shape mergeFrom reads.
		Integer idobj = (Integer)handlerToId.get(handler);
		if (idobj != null) {
			RawField rf = new RawField(idobj.intValue(), data);
			// serialize as field 1 = id, field 2 = data
			CodedOutputWriter writer = CodedOutputWriter.newInstance();
			writer.writeInt32(1, rf.tag);
			writer.writeBytes(2, rf.data);
			transport.send(writer.toByteArray());
		}
		else {
			// Only registered handlers may send.
			throw new NoSuchElementException("Message handler not registered");
		}
	}

	/**
	 * Dispatch this byte stream that contains a serialized field.
	 *
	 * @param byteStream
	 */
	@Override
	public final void mergeFrom(byte[] byteStream)
	   throws ProtocolException
	{
		RawField msg = new RawField();
		boolean tagFound = false;
		boolean dataFound = false;

		// Parse the incoming message
		CodedInputReader input = CodedInputReader.wrap(byteStream,
			   byteStream.length);

		// The field number is the tag shifted right by three; the low three bits are the wire
		// type. Unknown fields are skipped.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
			switch (tag >>> 3) {
				case 1:
					msg.tag = input.readRawVarint32();
					tagFound = true;
					break;

				case 2:
					msg.data = input.readBytes();
					dataFound = true;
					break;

				default:
					input.skipField(tag);
					break;
			}
		}

		// Sanity checks
		if (!tagFound || !dataFound) {
			throw ProtocolException.missingRequiredField();
		}

		// Messages for numbers with no handler are dropped.
		ByteHandler rf = (ByteHandler)idToHandler.get(msg.tag);
		if (rf != null) {
			rf.accept(msg.data);
		}
	}
}
