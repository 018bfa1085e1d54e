package app.ui;

import java.util.Vector;

/**
 * The state of a table's hand, sent on entering a table and with the party start event.
 * Wire [design]: 1* seats (SessionState; its payload is a PlayerStats), 2 hole (the hand state,
 * a ScheduleResponse), 3 previousState (the previous hand state, a ScheduleResponse, only
 * logged), 4 sessionId int64.
 */
public final class Metadata {
    public SessionState[] seats;
    public byte[] hole;
    public byte[] previousState;
    public Long sessionId;

    public final void mergeFrom(byte[] data) throws ProtocolException {
        CodedInputReader input = CodedInputReader.wrap(data, data.length);
        int tag = input.readTag();
        Vector seatsVec = new Vector();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    SessionState seat = new SessionState();
                    seat.mergeFrom(input.readByteArray());
                    seatsVec.addElement(seat);
                    break;
                }
                case 2: {
                    this.hole = input.readBytes();
                    break;
                }
                case 3: {
                    this.previousState = input.readBytes();
                    break;
                }
                case 4: {
                    this.sessionId = new Long(input.readInt64());
                    break;
                }
                default: {
                    input.skipField(tag);
                }
            }
            tag = input.readTag();
        }
        this.seats = new SessionState[seatsVec.size()];
        for (int i = 0; i < seatsVec.size(); ++i) {
            this.seats[i] = (SessionState) seatsVec.elementAt(i);
        }
    }
}
