/*
 * Decodes incoming table packets and encodes outgoing ones. accept walks the outer message and
 * dispatches on field number: 2 and 3 carry player actions, 5 a list of chip updates, 7 table info
 * and 9 seat info. Each is parsed from its nested bytes and reported to the ItemListener2 given at
 * construction. Outgoing, sendLong encodes a value as field 1, and sendPacket wraps bytes under a
 * type number and hands the result to the FieldVisitor sink. A missing required field throws
 * ProtocolException, which stops processing of the rest of the packet.
 */
package app.ui;

import java.util.Vector;

public final class TablePacketHandler
implements ByteHandler
{
    /**
     * Receives every decoded event; this class never reassigns it after construction.
     */
    private ItemListener2 tableState;
    /**
     * Destination for outgoing bytes; this handler is passed along with them.
     */
    private FieldVisitor sink;

    public TablePacketHandler(FieldVisitor sink, ItemListener2 tableState)
    {
        this.tableState = tableState;
        this.sink = sink;
    }

    /**
     * Field 1 is a required TitledMessage, and each field 2 adds a PlayerEntry in arrival order.
     * The title and the entry array go to onItemWithRecords.
     */
    private void parseTableInfo(byte[] data) throws ProtocolException
    {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        TitledMessage title = null;
        Vector vector = new Vector();
        boolean hasTitle = false;
        while (tag != 0)
        {
            // the low 3 bits of a tag hold the wire type
            int fieldNumber = tag >>> 3;

            if (fieldNumber == 1)
            {
                // A repeated field 1 replaces the earlier title, so only the last one is reported.
                title = new TitledMessage();
                title.mergeFrom(reader.readByteArray());
                hasTitle = true;
            }
            else if (fieldNumber == 2)
            {
                PlayerEntry entry = new PlayerEntry();
                entry.parseFrom(reader.readByteArray());
                vector.addElement(entry);
            }
            else
            {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        if (hasTitle == false)
        {
            throw ProtocolException.missingRequiredField();
        }
        // The Vector is copied into a typed array because the listener takes PlayerEntry[]; with
        // no field 2 the array is empty, not null.
        PlayerEntry[] entries = new PlayerEntry[vector.size()];
        for (int fieldNumber = 0; fieldNumber < vector.size(); fieldNumber++)
        {
            entries[fieldNumber] = ((PlayerEntry)vector.elementAt(fieldNumber));
        }
        this.tableState.onItemWithRecords(title, entries);
    }

    /**
     * Field 1 is required here too, but the parsed title is only checked for presence and is not
     * passed on. Field 2 entries make up the seat array, and field 3 sets a separate SeatInfo2
     * that stays null when absent; both go to onBatch.
     */
    private void parseSeatInfo(byte[] data) throws ProtocolException
    {
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);
        int tag = reader.readTag();
        Vector vector = new Vector();
        SeatInfo2 seatInfo = null;
        boolean hasTitle = false;
        while (tag != 0)
        {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 1)
            {
                TitledMessage title = new TitledMessage();
                title.mergeFrom(reader.readByteArray());
                hasTitle = true;
            }
            else if (fieldNumber == 2)
            {
                SeatInfo2 seat = new SeatInfo2();
                seat.parseFrom(reader.readByteArray());
                vector.addElement(seat);
            }
            else if (fieldNumber == 3)
            {
                seatInfo = new SeatInfo2();
                seatInfo.parseFrom(reader.readByteArray());
            }
            else
            {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }

        if (hasTitle == false)
        {
            throw ProtocolException.missingRequiredField();
        }
        SeatInfo2[] seats = new SeatInfo2[vector.size()];
        for (int fieldNumber = 0; fieldNumber < vector.size(); fieldNumber++)
        {
            seats[fieldNumber] = ((SeatInfo2)vector.elementAt(fieldNumber));
        }
        this.tableState.onBatch(seats, seatInfo);
    }

    /**
     * Encodes payload as a bytes field numbered type in a fresh writer and passes the encoded
     * bytes to sink.putNestedWith along with this handler.
     */
    public final void sendPacket(int type, byte[] payload)
    {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeByteArray(type, payload);
        this.sink.putNestedWith(this, writer.toByteArray());
    }

    /**
     * Encodes value as int64 field 1 and sends it as packet type 1, so the value ends up as field
     * 1 nested inside outer field 1.
     */
    public final void sendLong(long value)
    {
        CodedOutputWriter writer = CodedOutputWriter.newInstance();
        writer.writeInt64(1, value);
        sendPacket(1, writer.toByteArray());
    }

    @Override
    public final void accept(byte[] data)
      throws ProtocolException
    {
        // Each branch reads its field's bytes whole and decodes them with its own inner reader, so
        // inner parsing consumes only that field's bytes.
        CodedInputReader reader = CodedInputReader.wrap(data, data.length);

        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag())
        {
            int fieldNumber = tag >>> 3;
            if (fieldNumber == 2)
            {
                // For field 2, inner field 1 is a title, inner field 2 a 64-bit varint, and inner
                // field 3 a PlayerAction. The check fails only when fields 1 and 2 are both
                // absent, so the title can reach the listener as null.
                byte[] bytes1 = reader.readBytes();
                CodedInputReader inner = CodedInputReader.wrap(bytes1, bytes1.length);
                int innerTag = inner.readTag();
                PlayerAction action = null;
                boolean hasPlayer = false;
                boolean hasAction = false;
                TitledMessage title = null;
                while (innerTag != 0)
                {
                    int innerField = innerTag >>> 3;
                    if (innerField == 1)
                    {
                        title = new TitledMessage();
                        title.mergeFrom(inner.readBytes());
                        hasPlayer = true;
                    }
                    else if (innerField == 2)
                    {
                        // The value is not kept, but reading it moves the reader past it; without
                        // this read, the next tag would be read from the middle of the value.
                        inner.readRawVarint64();
                        hasAction = true;
                    }
                    else if (innerField == 3)
                    {
                        action = new PlayerAction();
                        action.parseFrom(inner.readBytes());
                    }
                    else
                    {
                        inner.skipField(innerTag);
                    }
                    innerTag = inner.readTag();
                }
                if ((hasPlayer == false) && (hasAction == false))
                {
                    throw ProtocolException.missingRequiredField();
                }
                this.tableState.onItemWithPayload(title, action);
            }
            else if (fieldNumber == 3)
            {
                // Field 3 holds only an optional PlayerAction; onPayload receives null when inner
                // field 1 is absent.
                byte[] bytes1 = reader.readBytes();
                CodedInputReader inner = CodedInputReader.wrap(bytes1, bytes1.length);
                int innerTag = inner.readTag();
                PlayerAction action = null;
                while (innerTag != 0)
                {
                    if ((innerTag >>> 3) == 1)
                    {
                        action = new PlayerAction();
                        action.parseFrom(inner.readBytes());
                    }
                    else
                    {
                        inner.skipField(innerTag);
                    }
                    innerTag = inner.readTag();
                }
                this.tableState.onPayload(action);
            }
            else if (fieldNumber == 5)
            {
                // Field 5 requires a title and collects ChipsUpdate entries, each of which throws
                // if it lacks both amount and seat. The listener is then only told onReset, which
                // takes no arguments.
                byte[] bytes1 = reader.readBytes();
                CodedInputReader inner = CodedInputReader.wrap(bytes1, bytes1.length);
                int innerTag = inner.readTag();
                Vector vector = new Vector();
                boolean hasTitle = false;
                while (innerTag != 0)
                {
                    int innerField = innerTag >>> 3;
                    if (innerField == 1)
                    {
                        TitledMessage title = new TitledMessage();
                        title.mergeFrom(inner.readByteArray());
                        hasTitle = true;
                    }
                    else if (innerField == 2)
                    {
                        ChipsUpdate update = new ChipsUpdate();
                        update.parseFrom(inner.readByteArray());
                        vector.addElement(update);
                    }
                    else
                    {
                        inner.skipField(innerTag);
                    }
                    innerTag = inner.readTag();
                }
                if (hasTitle == false)
                {
                    throw ProtocolException.missingRequiredField();
                }
                ChipsUpdate[] updates = new ChipsUpdate[vector.size()];
                for (int fieldNumber2 = 0; fieldNumber2 < vector.size(); fieldNumber2++)
                {
                    updates[fieldNumber2] = ((ChipsUpdate)vector.elementAt(fieldNumber2));
                }
                this.tableState.onReset();
            }
            else if (fieldNumber == 7)
            {
                // Table info and seat info are parsed by helper methods that report to the
                // listener themselves.
                parseTableInfo(reader.readByteArray());
            }
            else if (fieldNumber == 9)
            {
                parseSeatInfo(reader.readByteArray());
            }
            else
            {
                // Unknown outer field numbers are skipped, so unrecognised packet kinds are
                // ignored instead of causing a failure.
                reader.skipField(tag);
            }
        }
    }
}
