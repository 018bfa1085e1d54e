/*
 * Decodes protobuf-style wire data into amount (field 1, 64-bit varint) and seat (field 2, 32-bit
 * varint), and skips any other field.
 */
package app.ui;

public final class ChipsUpdate
{
  public long amount;
  public int seat;

  public final void parseFrom(byte[] data)
    throws ProtocolException
  {
    CodedInputReader reader = CodedInputReader.wrap(data, data.length);
    int tag = reader.readTag();
    boolean hasAmount = false;
    boolean hasSeat = false;
    while (tag != 0)
    {
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 1)
      {
        this.amount = reader.readRawVarint64();
        hasAmount = true;
      }
      else if (fieldNumber == 2)
      {
        this.seat = reader.readRawVarint32();
        hasSeat = true;
      }
      else
      {
        reader.skipField(tag);
      }
      tag = reader.readTag();
    }

    // Fails only when neither field appeared. A missing field keeps its earlier value, which is 0
    // on a new object.
    if ((hasAmount == false) && (hasSeat == false))
    {
      throw ProtocolException.missingRequiredField();
    }
  }
}
