/*
 * Decodes file metadata into public fields, skipping field numbers 2, 3, 7, 8 and 12 as well as
 * unknown ones. There is no required-field check, so empty input leaves every object field null
 * and type at 0. A repeated field keeps its last value.
 */
package app.ui;

public final class FileMetadata {
   public String name;
   /**
    * Stays 0 when field 4 is absent.
    */
   public int type;
   public Long createdAt;
   public String owner;
   public String parentKey;
   public Long updatedAt;
   public Long expiresAt;
   public Integer level;
   public Long deadline;
   public String mimeType;
   public String hash;
   public String thumbnail;
   /**
    * Null unless field 17 is present, which lets a caller tell an absent flag apart from false.
    */
   public Boolean starred;

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      int tag;
      // A zero first tag means there is nothing to read, and the loop below is skipped entirely.
      if ((tag = reader.readTag()) != 0) {
         while(true) {
            switch(tag >>> 3) {
            case 1:
               this.name = reader.readString();
               break;
            // These numbers are grouped with default, so their values are read past without being
            // stored.
            case 2:
            case 3:
            case 7:
            case 8:
            case 12:
            default:
               reader.skipField(tag);
               break;
            case 4:
               this.type = reader.readRawVarint32();
               break;
            case 5:
               this.createdAt = new Long(reader.readInt64());
               break;
            case 6:
               this.owner = reader.readString();
               break;
            case 9:
               this.parentKey = reader.readString();
               break;
            case 10:
               this.updatedAt = new Long(reader.readInt64());
               break;
            case 11:
               this.expiresAt = new Long(reader.readInt64());
               break;
            case 13:
               this.level = new Integer(reader.readInt32());
               break;
            case 14:
               this.deadline = new Long(reader.readInt64());
               break;
            case 15:
               this.mimeType = reader.readString();
               break;
            case 16:
               this.hash = reader.readString();
               break;
            case 17:
               this.starred = new Boolean(reader.readBool());
               break;
            case 18:
               // As the last case it needs no break; control falls to the next readTag, and a zero
               // tag ends the loop.
               this.thumbnail = reader.readString();
            }

            if ((tag = reader.readTag()) == 0) {
               break;
            }
         }
      }

   }
}
