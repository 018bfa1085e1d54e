/*
 * Decodes one tournament member from protobuf-style bytes. parseFrom reads each tag and takes the
 * field number from tag >>> 3. Scalar fields go straight into the public fields, and fields 12 to
 * 14 are length-delimited bytes that the nested Rank, Prize and Result classes parse. Unknown
 * fields are skipped. memberId is required: if it is missing, a ProtocolException is thrown after
 * the whole message has been read.
 */
package app.ui;

/**
 * One tournament member (member lists, member events and the prize standings).
 * The layout is not in the client code; the stand-in server writes the same fields.
 * Wire: 1 memberId i64 (required), 2 userId i64, 3 name, 4 kind, 5 playerState, 6 applyState
 * (varint), 7 points, 8 score, 9 tableId, 10 targetTableId, 11 lastLogin (i64),
 * 12 rank {1 level}, 13 prize {1 position, 2 cash i64, 3 bonus (same layout), 4 bonusCash i64},
 * 14 result {1 type varint (1, 3 prize in cash, 4 rank only), 2 rank, 3 prize i64}.
 */
public final class Range {
   /**
    * Required. A message without field 1 makes parseFrom throw.
    */
   public long memberId;
   public long userId;
   public String name;
   public int kind;
   public int playerState;
   public int applyState;
   /**
    * The boxed fields from here on stay null when their field is absent, which tells a missing
    * value apart from zero; kind, playerState and applyState default to 0 instead.
    */
   public Long points;
   public Long score;
   public Long tableId;
   public Long targetTableId;
   public Long lastLogin;
   public Rank rank;
   public Prize prize;
   public Result result;

   /** The member's rank level; unranked members have none. */
   public static final class Rank {
      public Integer level;

      public final void parseFrom(byte[] data) throws ProtocolException {
         CodedInputReader reader = CodedInputReader.wrap(data, data.length);
         for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // The low three bits of the tag are the wire type, so the shift leaves only the field
            // number.
            if ((tag >>> 3) == 1) {
               // If field 1 repeats, the last value read wins.
               this.level = new Integer(reader.readInt32());
            } else {
               reader.skipField(tag);
            }
         }
      }
   }

   /** A prize place: cash, a bonus place and bonus cash. */
   public static final class Prize {
      public Integer position;
      public Long cash;
      /**
       * Uses the same layout as its parent, so parseFrom recurses; the only limit on nesting depth
       * is the data itself.
       */
      public Prize bonus;
      public Long bonusCash;

      public final void parseFrom(byte[] data) throws ProtocolException {
         CodedInputReader reader = CodedInputReader.wrap(data, data.length);
         for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
            case 1:
               this.position = new Integer(reader.readInt32());
               break;
            case 2:
               this.cash = new Long(reader.readInt64());
               break;
            case 3:
               // Each occurrence of field 3 replaces the earlier bonus object rather than merging
               // into it.
               this.bonus = new Prize();
               this.bonus.parseFrom(reader.readByteArray());
               break;
            case 4:
               this.bonusCash = new Long(reader.readInt64());
               break;
            default:
               reader.skipField(tag);
            }
         }
      }
   }

   /** The member's final result. */
   public static final class Result {
      /**
       * Stays 0 when field 1 is absent.
       */
      public int type;
      public Integer rank;
      public Long prize;

      public final void parseFrom(byte[] data) throws ProtocolException {
         CodedInputReader reader = CodedInputReader.wrap(data, data.length);
         for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
            case 1:
               this.type = reader.readInt32();
               break;
            case 2:
               this.rank = new Integer(reader.readInt32());
               break;
            case 3:
               this.prize = new Long(reader.readInt64());
               break;
            default:
               reader.skipField(tag);
            }
         }
      }
   }

   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      // Set when field 1 is seen; it is checked only after the loop, so memberId may appear
      // anywhere in the message.
      boolean hasMemberId = false;

      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            // A repeated field 1 overwrites the earlier value.
            this.memberId = reader.readInt64();
            hasMemberId = true;
            break;
         case 2:
            this.userId = reader.readInt64();
            break;
         case 3:
            this.name = reader.readString();
            break;
         case 4:
            this.kind = reader.readInt32();
            break;
         case 5:
            this.playerState = reader.readInt32();
            break;
         case 6:
            this.applyState = reader.readInt32();
            break;
         case 7:
            this.points = new Long(reader.readInt64());
            break;
         case 8:
            this.score = new Long(reader.readInt64());
            break;
         case 9:
            this.tableId = new Long(reader.readInt64());
            break;
         case 10:
            this.targetTableId = new Long(reader.readInt64());
            break;
         case 11:
            this.lastLogin = new Long(reader.readInt64());
            break;
         case 12:
            // A fresh Rank is made for each occurrence, so a later field 12 replaces an earlier
            // one instead of merging with it.
            this.rank = new Rank();
            this.rank.parseFrom(reader.readByteArray());
            break;
         case 13:
            this.prize = new Prize();
            this.prize.parseFrom(reader.readByteArray());
            break;
         case 14:
            this.result = new Result();
            this.result.parseFrom(reader.readByteArray());
            break;
         // Unknown fields are skipped, so extra fields in the message do not stop the decoding.
         default:
            reader.skipField(tag);
         }
      }

      // Fields already assigned stay set on this object even when the exception is thrown.
      if (!hasMemberId) {
         throw ProtocolException.missingRequiredField();
      }
   }
}
