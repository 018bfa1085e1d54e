/*
 * Decodes four optional numbers: level, requiredPoints and playerCount as int32 (fields 1, 2 and
 * 4) and avatarId as int64 (field 3). Each is boxed, so an absent field stays null.
 */
package app.ui;

public final class SeatInfo2
{
  public Integer level;
  public Integer requiredPoints;
  public Long avatarId;

  public Integer playerCount;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);

    // Empty input throws nothing; unknown field numbers are skipped using their tag.
    for (int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.level = new Integer(reader.readInt32());
      }
      else if (fieldNumber == 2)
      {
        this.requiredPoints = new Integer(reader.readInt32());
      }
      else if (fieldNumber == 3)
      {
        this.avatarId = new Long(reader.readInt64());
      }
      else if (fieldNumber == 4)
      {
        this.playerCount = new Integer(reader.readInt32());
      }
      else
      {
        reader.skipField(tag);
      }
    }
  }
}
