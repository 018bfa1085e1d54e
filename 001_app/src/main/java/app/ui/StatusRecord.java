/*
 * Decodes a record with one required integer id (field 1) and six optional numbers. The 64-bit
 * fields 2, 4 and 6 go into startTime, endTime and offset, and the 32-bit fields 3, 5 and 7 go
 * into count, flags and limit. Optional members stay null when absent, and parsing throws if field
 * 1 is missing.
 */
package app.ui;

public final class StatusRecord {
  /**
   * Primitive, so it reads 0 until parseFrom has set it.
   */
  public int id;
  public Integer flags;
  public Integer count;
  public Integer limit;
   
  public Long offset;
  public Long startTime;
  public Long endTime;
  

  public final void parseFrom(byte[] bytes) throws ProtocolException {
  CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
  int tag = reader.readTag();
  boolean seenID = false;
  while (tag != 0) {
    switch (tag >>> 3) {
      case 1: {
        id = reader.readRawVarint32();
        seenID = true;
        break;
      }
      
        case 2: { 
            startTime=new Long(reader.readInt64());
        break;
        }
      
        case 3: { 
        count=new Integer(reader.readInt32());
        break;
        }
      
        case 4: { 
          endTime=new Long(reader.readInt64());
        break;
        }
      
        case 5: { 
        flags=new Integer(reader.readInt32());
        break;
        }
    
        case 6: {
        offset=new Long(reader.readInt64());
        break;
        }
      
        case 7: {
        limit= new Integer(reader.readInt32());
        break;
        }
        
      default: {
        reader.skipField(tag);
        break;
      }
    }
    tag = reader.readTag();
  }
  if (!seenID) {
    // Required field not set.
    throw ProtocolException.missingRequiredField();
  }
}
}
