/*
 * Decodes a top-level response envelope and routes each nested response by field number to its own
 * parser. Parsers that report do so through PlayerListener2: field 8 to onHandEnd, 9 to
 * onPotUpdate, 11 to onCardsDealt, 13 to onTableClear, 14 to onSeatAction, 16 to onStageChange, 17
 * to onRoundStart, 19 to onChipUpdate, 21 to onPlayerAction and 27 to onTurn. Fields 1, 2, 4, 6,
 * 22 and 23 are decoded without a callback, and unknown fields are skipped. Most parsers require a
 * ResultInfo in field 1 and throw ProtocolException when it is missing.
 */
package app.ui;

import java.util.Vector;

public final class ResponseReader implements MessageHandler {
  /**
   * Target of send; decoding never touches it.
   */
  private FieldVisitor sink;
  /**
   * Receives results from the instance parsers; the static parsers have no access to it.
   */
  private PlayerListener2 callbacks;

  public ResponseReader(FieldVisitor sink, PlayerListener2 callbacks) {
    this.callbacks = callbacks;
    this.sink = sink;
  }

  /**
   * Walks its nested message to the end without reporting anything; a decode failure still raises
   * ProtocolException and stops accept.
   */
  private static void parseIntResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          new Integer(reader.readInt32());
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

  /**
   * Requires field 1 to decode as a ResultInfo, whose own parse also demands its code field.
   * Repeated field 2 values are gathered in arrival order. Throws when field 1 is absent, whatever
   * the other fields hold.
   */
  private static void parseIdListResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    ResultInfo result = null;
    int tag = reader.readTag();
    
boolean seenresult = false;    Vector spectatorIds = new Vector();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          // A later field 1 replaces the earlier ResultInfo, but seenresult stays true once set.
          result = new ResultInfo();
          result.parseFrom(reader.readByteArray());
          seenresult = true;
          break;
        }
        case 2: {
          spectatorIds.addElement(new Integer((reader.readInt32())));
          break;
        }
        
          case 3:
            int value = reader.readInt32();
            break;
            
          case 4:
            Long endTime = new Long(reader.readInt64());
            break;
            

          case 5:
            String message = reader.readString();
            break;
            

          case 6:
            int offset = reader.readEnum();
            break;
            
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenresult) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }

   
    
int[] ownerIds=new int[spectatorIds.size()];
          for(int i=0; i<spectatorIds.size(); i++) ownerIds[i]=((Integer)spectatorIds.elementAt(i)).intValue();
    
  }

  /**
   * Throws unless field 1 holds a ResultInfo that decodes successfully; fields 2 and 3 are read
   * past so the loop can reach the next tag.
   */
  private static void parseAckResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    ResultInfo result = null;
    int tag = reader.readTag();
    boolean seenresult = false;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenresult = true;
          break;
        }
        case 2: {
          new Integer(reader.readInt32());
          break;
        }
        
          case 3:
            int mode=reader.readEnum();
           break;
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenresult) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
  }

  private static void parseSimpleResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          new Integer(reader.readInt32());
          break;
        }
        
          case 2:
            int count=reader.readEnum();
            break;
            
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    
  }

  /**
   * Calls onHandEnd only after the whole message has decoded and field 1 was present; the callback
   * receives none of the decoded values.
   */
  private void parseSyncResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    ResultInfo result = null;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }
        case 2: {
          new Long(reader.readInt64());
          break;
        }
         
          case 4:
            Long byteCount=new Long(reader.readInt64());
            break;
            
          case 5:
            Long currentOffset=new Long(reader.readInt64());
            break;
            
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    callbacks.onHandEnd();
  }

  /**
   * Field 1 is a required raw varint opCode, not a ResultInfo. Fields 2, 3 and 4 are optional
   * Longs passed as callBet, raiseBet and potSize, in field order.
   */
  private void parseRangeResponse(byte[] bytes) throws ProtocolException {

    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    Long callBet = null;
    Long potSize = null;
    Long raiseBet = null;
    int opCode = 0;
    int tag = reader.readTag();
    boolean seenop = false;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          opCode = reader.readRawVarint32();
          seenop = true;
          break;
        }
        case 2: {
          callBet = new Long(reader.readInt64());
          break;
        }
        case 3: {
          raiseBet = new Long(reader.readInt64());
          break;
        }
          case 4: {
          potSize  = new Long(reader.readInt64());
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenop) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    // Example: only field 1 = 5 and field 4 = 100 give onPotUpdate(5, null, null, 100).
    callbacks.onPotUpdate(opCode, callBet, raiseBet, potSize);
  }

  /**
   * Requires a ResultInfo in field 1. Field 2 is an optional StatusRecord, whose own parse
   * requires its id field, and it is passed as null when absent.
   */
  private void parseAccountResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    ResultInfo result = null;
    StatusRecord statusInfo = null;
  
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }

        case 2:
          statusInfo = new StatusRecord();
          statusInfo.parseFrom(reader.readBytes());
          break;
          
          
        default:
          reader.skipField(tag);
          break;
      }
      tag = reader.readTag();
    }
    
     if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    
    
    
    // Example: a message with only field 1 gives onCardsDealt(result, null); a field 2 without an
    // id throws before this call.
    callbacks.onCardsDealt(result, statusInfo);
  }

  /**
   * Decodes the same layout as the account parser, including the required field 1 and the
   * StatusRecord id check, but onTableClear receives neither value.
   */
  private void parseLogoutResponse(byte[] bytes) throws ProtocolException {

    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    ResultInfo result = null;
    StatusRecord statusInfo = null;
 
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }

        case 2:
          statusInfo = new StatusRecord();
          statusInfo.parseFrom(reader.readBytes());
          break;
          
          
        default:
          reader.skipField(tag);
          break;
      }
      tag = reader.readTag();
    }

    if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    callbacks.onTableClear();
  }

  /**
   * Field 1 here is a raw varint actionID rather than a ResultInfo. The required check passes when
   * either field 1 or field 2 appears.
   */
  private void parseTransferResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    boolean seenActionID = false;
    int actionID = 0;
    StatusRecord statusInfo = null;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          actionID = reader.readRawVarint32();
          seenActionID = true;
          break;
        }
        case 2: {
          statusInfo = new StatusRecord();
          statusInfo.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }
        default:
          reader.skipField(tag);
          break;
      }
      tag = reader.readTag();
    }
    if (!seenStatus && !seenActionID) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    // Example: only field 2 gives onSeatAction(0, record), only field 1 = 4 gives onSeatAction(4,
    // null), and neither field throws.
    callbacks.onSeatAction(actionID, statusInfo);
  }

  /**
   * Requires field 1 as a ResultInfo. Field 2 is an optional TimedRecord, which never fails for
   * missing members, and it is passed as null when absent.
   */
  private void parseProfileResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    ResultInfo result = null;
    TimedRecord status = null;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }
        case 2: {
          status = new TimedRecord();
          status.parseFrom(reader.readBytes());
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
   callbacks.onStageChange(result,status);
  }

  /**
   * Its only required field is a TimedRecord. seenProfile is set as soon as field 1 decodes,
   * whichever TimedRecord members it actually contains.
   */
  private void parseHeaderResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenProfile = false;
    TimedRecord profile = null;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          profile = new TimedRecord();
          profile.parseFrom(reader.readBytes());
          seenProfile = true;
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenProfile) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    
    
    
    callbacks.onRoundStart(profile);
  }

  /**
   * Requires field 1 as a ResultInfo; field 2 is an optional Integer reason and field 3 an
   * optional Long amount.
   */
  private void parseStatusResponse(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    boolean seenStatus = false;
    ResultInfo result = null;
    Long amount = null;
    Integer reason = null;
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }
         
          case 2:
            reason = new Integer( reader.readInt32());
             break;
            
          case 3:
            amount=new Long(reader.readInt64());
          break;
            
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
    if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
    // Example: fields 1 and 3 = 50 give onChipUpdate(result, null, 50).
    callbacks.onChipUpdate(result,reason,amount);
  }

  
  
  /**
   * Requires field 1 as a ResultInfo, but onTurn receives only field 4, as null when field 4 is
   * absent. Fields 2 and 3 are read past.
   */
  private void parseCountResponse(byte[] bytes) throws ProtocolException {
        CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
        int tag = reader.readTag();
        boolean seenresult = false;
        ResultInfo result=null;
        
        Integer index = null;
         while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenresult = true;
          break;
        }
         case 2: {
           int code = reader.readInt32();
          break;
        }
         
          
          case 3:
            String message=reader.readString();
                     break;
          
        case 4: {
          index = new  Integer(reader.readInt32());
          break;
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    }
         if (!seenresult) {
           // Required field not set.
           throw ProtocolException.missingRequiredField();
         }
         callbacks.onTurn(index);
        
  }
    
  
  
  
  /**
   * Requires field 1 as a ResultInfo and passes it with the optional fields 2 (action), 3
   * (settings) and 4 to onPlayerAction, each null when absent.
   */
  private void parseDetailResponse(byte[] bytes) throws ProtocolException {
  
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    
    boolean seenStatus = false;
    ResultInfo result=null;
    Integer action = null;
    String settings = null;
    // Holds field 4's value; it is separate from the loop variable tag, which tracks the wire tag.
    Integer tag2=null;
	
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          result = new ResultInfo();
          result.parseFrom(reader.readBytes());
          seenStatus = true;
          break;
        }
         case 2: {
          action =   new Integer(reader.readInt32());
          
          
          break;
        }
         
         
         
          case 3: {
            settings = reader.readString();
            break;
        }
        case 4: {
          tag2 = new Integer(reader.readInt32());
           break;
            
        }
        default: {
          reader.skipField(tag);
          break;
        }
      }
      tag = reader.readTag();
    } 
    if (!seenStatus) {
      // Required field not set.
      throw ProtocolException.missingRequiredField();
    }
	 
    callbacks.onPlayerAction(result, action, settings, tag2);
  }

  private static void parseCodeResponse(byte[] bytes) throws ProtocolException {

    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 1: {
          new Integer(reader.readInt32());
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

  /**
   * Writes data under field number fieldID into a fresh writer, then passes the encoded bytes to
   * the sink with this reader as the first argument.
   */
  public final void send(int  fieldID, byte[] data) {
    CodedOutputWriter writer = CodedOutputWriter.newInstance();
    writer.writeByteArray(fieldID, data);
    sink.putNestedWith(this, writer.toByteArray());
  }

  /**
   * Cases are matched by field number, so each field is handled wherever it sits in the buffer,
   * and repeated fields are handled once per occurrence. An exception from a nested parser stops
   * all later fields, but callbacks already made remain.
   */
  @Override
  public final void accept(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
       
        case 1: {
          // Field 1 is decoded inline with its own reader; every nested field 2 is read as a
          // 32-bit integer in arrival order.
          byte[] _bytes = reader.readBytes();
          CodedInputReader _reader = CodedInputReader.wrap(_bytes, _bytes.length);
          int _tag = _reader.readTag();
          Vector vseats = new Vector();
          while (_tag != 0) {
            switch (_tag >>> 3) {
              case 1: {
                new Integer(_reader.readInt32());
                break;
              }
              case 2: {
                vseats.addElement(new Integer(_reader.readInt32()));
                break;
              }
              default:
                _reader.skipField(_tag);
                break;
            }
            _tag = _reader.readTag();
          }
          int[] seats = new int[vseats.size()];
          for (int i = 0; i < vseats.size(); i++) seats[i] = ((Integer) vseats.elementAt(i)).intValue();
         
          break;
        }
        case 2: {
          parseIntResponse(reader.readByteArray());
          break;
        }
        case 4: {
          parseIdListResponse(reader.readByteArray());
          break;
        }
        case 6: {
          parseAckResponse(reader.readByteArray());
          break;
        }
     case 23: {
            parseSimpleResponse(reader.readByteArray());
      break;
        }   
  
        case 8: {
          parseSyncResponse(reader.readByteArray());
          break;
        }
        case 9: {
          parseRangeResponse(reader.readByteArray());
          break;
        }
        case 11: {
          parseAccountResponse(reader.readByteArray());
          break;
        }
        case 13: {
          parseLogoutResponse(reader.readByteArray());
          break;
        }
        case 14:  {
          parseTransferResponse(reader.readByteArray());
          break;
        }
        case 16: {
          parseProfileResponse(reader.readByteArray());
          break;
        }
        case 17: {
          parseHeaderResponse(reader.readByteArray());
          break;
        }
        case 19: {
          parseStatusResponse(reader.readByteArray());
          break;
        }
 
        case 27: {
           parseCountResponse(reader.readByteArray());
          break;
        }

        case 21: { 
         
          parseDetailResponse(reader.readByteArray());
          break;
        }
        case 22: {
           parseCodeResponse(reader.readByteArray());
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
