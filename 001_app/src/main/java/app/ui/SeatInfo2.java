package app.ui;

/**
 * Every field is optional, and an absent field stays null, so callers must check before unboxing.
 */
public final class SeatInfo2
{
  public Integer seat;
  public Integer chips;
  public Long timestamp;

  public Integer status;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);

    for (int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.seat = new Integer(reader.readInt32());
      }
      else if (fieldNumber == 2)
      {
        this.chips = new Integer(reader.readInt32());
      }
      else if (fieldNumber == 3)
      {
        this.timestamp = new Long(reader.readInt64());
      }
      else if (fieldNumber == 4)
      {
        this.status = new Integer(reader.readInt32());
      }
      else
      {
        reader.skipField(tag);
      }
    }
  }
}
