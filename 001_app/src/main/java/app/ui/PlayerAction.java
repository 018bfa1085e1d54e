/*
 * Decodes level (field 1) and points (field 2) as raw 32-bit varints and an optional amount (field
 * 3) as a boxed int32, skipping any other field.
 */
package app.ui;

public final class PlayerAction
{
  public int level;
  public int points;
  public Integer amount;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);
    int tag = reader.readTag();
    boolean hasPoints = false;
    boolean hasLevel = false;
    while (tag != 0)
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.level = reader.readRawVarint32();
        hasLevel = true;
      }
      else if (fieldNumber == 2)
      {
        this.points = reader.readRawVarint32();
        hasPoints = true;
      }
      else if (fieldNumber == 3)
      {
        // amount stays null when field 3 is absent, so callers can tell an absent amount from 0; a
        // later field 3 replaces an earlier one.
        this.amount = new Integer(reader.readInt32());
      }
      else
      {
        reader.skipField(tag);
      }
      tag = reader.readTag();
    }

    // Rejected only when both level and points are missing. If just one is missing, it
    // stays 0.
    if ((hasLevel == false) && (hasPoints == false))
    {
      throw ProtocolException.missingRequiredField();
    }
  }
}
