package app.ui;

/**
 * One player's action. Amount stays null unless field 3 was present.
 */
public final class PlayerAction
{
  public int playerId;
  public int actionType;
  public Integer amount;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);
    int tag = reader.readTag();
    boolean hasActionType = false;
    boolean hasPlayerId = false;
    while (tag != 0)
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.playerId = reader.readRawVarint32();
        hasPlayerId = true;
      }
      else if (fieldNumber == 2)
      {
        this.actionType = reader.readRawVarint32();
        hasActionType = true;
      }
      else if (fieldNumber == 3)
      {
        this.amount = new Integer(reader.readInt32());
      }
      else
      {
        reader.skipField(tag);
      }
      tag = reader.readTag();
    }

    // Rejected only when both player id and action type are missing. If just one is missing, it
    // stays 0.
    if ((hasPlayerId == false) && (hasActionType == false))
    {
      throw ProtocolException.missingRequiredField();
    }
  }
}
