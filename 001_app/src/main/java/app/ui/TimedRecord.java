/*
 * Decodes a record whose fields are all optional. Field 1 sets the integer kind, fields 2, 4 and 6
 * set the Long timeout, created and updated, and fields 3 and 5 set the strings label and note.
 * Unlike StatusRecord and ResultInfo it never throws for a missing field, so kind stays 0 and the
 * other members stay null when absent.
 */
package app.ui;

public final class TimedRecord {
  public int kind;
  public String label;
  public Long timeout;
  public Long  created;
  public Long  updated;
  public String note;

  public final void parseFrom(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    kind = reader.readRawVarint32();
                    break;
                }
                case 2: {
                    timeout = new Long(reader.readInt64());
                    break;
                }
                
                 case 3:  {
                    label = reader.readString();
                    break;
                }
                
                case 4:  { 
                    created = new Long(reader.readInt64());
                    break;
                }
               
                case 5:  {
                  note = reader.readString();
                    break;
                }
               
                case 6:  {
                   updated=new Long(reader.readInt64());
                    break;
                }
             
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
            tag = reader.readTag();
        }
    }
}
