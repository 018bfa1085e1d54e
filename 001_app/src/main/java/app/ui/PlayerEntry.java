/*
 * Decodes a player record: name (field 1) and avatar (field 2) as strings, and level (field 3) as
 * a boxed int32. Other fields are skipped.
 */
package app.ui;

public final class PlayerEntry
{
  public String name;
  public String avatar;
  public Integer level;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);

    // No field is required, so empty input leaves a new entry with all three fields null.
    for (int tag = reader.readTag(); tag != 0; tag = reader.readTag())
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.name = reader.readString();
      }
      else if (fieldNumber == 2)
      {
        this.avatar = reader.readString();
      }
      else if (fieldNumber == 3)
      {
        this.level = new Integer(reader.readInt32());
      }
      else
      {
        reader.skipField(tag);
      }
    }
  }
}
