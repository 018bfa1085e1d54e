/*
 * Holds one tournament record and fills it from a tag stream in parseFrom. Scalar fields are
 * written directly as their tags arrive, and on a fresh object a boxed field stays null unless its
 * tag comes. Repeated fields gather in Vectors and become arrays only after the stream ends, and
 * nested messages are parsed by their own classes from the bytes read for them. Parsing fails when
 * the id is absent.
 */
package app.ui;

import java.util.Vector;

/**
 * A tournament as the tournament service sends it (lists, info, subscriptions and events).
 * The layout is not in the client code; the stand-in server writes the same fields.
 * Wire: 1 id i64 (required), 2 name, 3 description, 4 type (list tab: 1 scheduled, 2 jackpot,
 * 3 sit-and-go), 5 gameType, 6 moduleId, 7 kind,
 * 8 status, 9 startType (1 sit-and-go, 2 scheduled), 10 registration, 11 applyState, 12 breakState, 13 phase,
 * 14 runningStatus, 15 memberStatus, 16 playerState, 17 sortMode, 18 playerCount,
 * 19 activePlayers, 20 memberCount, 21 headerType (4..21 varint), 22 started, 23 isRebuyPeriod,
 * 24 rebuyEnabled, 25 paused (bool), 26 instanceId, 27 startDelay, 28 startTimeout,
 * 29 stateTimeout, 30 playTimeout, 31 timeLeft, 32 prizePool, 33 prizeAmount (i64; times in ms),
 * 34 prize TournamentExtra, 35 extra TournamentExtra, 36* attributes FieldValue,
 * 37* blindLevels i64, 38* entries Range, 39* tables SyncBatch, 40* prizes Note (prize table),
 * 41 realMoney bool, 42 rebuys, 43 addons (varint), 44 myTableId i64.
 */
public final class Item2 {
   public long id;
   public String name;
   public String description;
   public int type;
   public int gameType;
   public Integer moduleId;
   public int kind;
   public int status;
   public int startType;
   public int registration;
   public int applyState;
   public int breakState;
   public int phase;
   public int runningStatus;
   public int memberStatus;
   public int playerState;
   public int sortMode;
   public Integer playerCount;
   public Integer activePlayers;
   public int memberCount;
   public Integer headerType;
   public boolean started;
   public boolean isRebuyPeriod;
   public Boolean rebuyEnabled;
   public Boolean paused;
   public Long instanceId;
   public Long startDelay;
   public Long startTimeout;
   public Long stateTimeout;
   public Long playTimeout;
   public Long timeLeft;
   public Long prizePool;
   public Long prizeAmount;
   public TournamentExtra prize;
   public TournamentExtra extra;
   public FieldValue[] attributes;
   public long[] blindLevels;
   public Range[] entries;
   public SyncBatch[] tables;
   public Note[] prizes;
   public Boolean realMoney;
   public Integer rebuys;
   public Integer addons;
   public Long myTableId;

   /**
    * Fields are assigned as they arrive, so calling this on an already filled object overwrites
    * only the fields present in data and keeps the rest. A later duplicate of a single-valued tag
    * replaces the earlier value.
    */
   public final void parseFrom(byte[] data) throws ProtocolException {
      CodedInputReader reader = CodedInputReader.wrap(data, data.length);
      // Tracks the one required field; it is checked only after the whole stream has been read.
      boolean hasId = false;
      // One Vector per repeated field, because the number of elements is not known until the
      // stream ends.
      Vector attributeList = new Vector();
      Vector blindList = new Vector();
      Vector entryList = new Vector();
      Vector tableList = new Vector();
      Vector prizeList = new Vector();

      // A tag of 0 ends the loop. The shift drops the three wire-type bits to leave the field
      // number, for example 8 >>> 3 = 1 and 18 >>> 3 = 2.
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch (tag >>> 3) {
         case 1:
            this.id = reader.readInt64();
            hasId = true;
            break;
         case 2:
            this.name = reader.readString();
            break;
         case 3:
            this.description = reader.readString();
            break;
         case 4:
            this.type = reader.readInt32();
            break;
         case 5:
            this.gameType = reader.readInt32();
            break;
         case 6:
            // Boxed, so on a fresh object a null moduleId tells a field that never came apart from
            // a module 0.
            this.moduleId = new Integer(reader.readInt32());
            break;
         case 7:
            this.kind = reader.readInt32();
            break;
         case 8:
            this.status = reader.readInt32();
            break;
         case 9:
            this.startType = reader.readInt32();
            break;
         case 10:
            this.registration = reader.readInt32();
            break;
         case 11:
            this.applyState = reader.readInt32();
            break;
         case 12:
            this.breakState = reader.readInt32();
            break;
         case 13:
            this.phase = reader.readInt32();
            break;
         case 14:
            this.runningStatus = reader.readInt32();
            break;
         case 15:
            this.memberStatus = reader.readInt32();
            break;
         case 16:
            this.playerState = reader.readInt32();
            break;
         case 17:
            this.sortMode = reader.readInt32();
            break;
         case 18:
            // playerCount and activePlayers are boxed while memberCount is a plain int, so only
            // the first two can show they were not sent.
            this.playerCount = new Integer(reader.readInt32());
            break;
         case 19:
            this.activePlayers = new Integer(reader.readInt32());
            break;
         case 20:
            this.memberCount = reader.readInt32();
            break;
         case 21:
            this.headerType = new Integer(reader.readInt32());
            break;
         case 22:
            // Plain booleans cannot show absence; an absent started simply reads as false.
            this.started = reader.readBool();
            break;
         case 23:
            this.isRebuyPeriod = reader.readBool();
            break;
         case 24:
            this.rebuyEnabled = new Boolean(reader.readBool());
            break;
         case 25:
            this.paused = new Boolean(reader.readBool());
            break;
         case 26:
            // The i64 fields from 26 on are read and boxed, so each can stay null when its tag is
            // missing.
            this.instanceId = new Long(reader.readInt64());
            break;
         case 27:
            this.startDelay = new Long(reader.readInt64());
            break;
         case 28:
            this.startTimeout = new Long(reader.readInt64());
            break;
         case 29:
            this.stateTimeout = new Long(reader.readInt64());
            break;
         case 30:
            this.playTimeout = new Long(reader.readInt64());
            break;
         case 31:
            this.timeLeft = new Long(reader.readInt64());
            break;
         case 32:
            this.prizePool = new Long(reader.readInt64());
            break;
         case 33:
            this.prizeAmount = new Long(reader.readInt64());
            break;
         case 34:
            // A new TournamentExtra per occurrence, so a repeated field 34 replaces the earlier
            // prize rather than merging into it.
            this.prize = new TournamentExtra();
            this.prize.parseFrom(reader.readByteArray());
            break;
         case 35:
            this.extra = new TournamentExtra();
            this.extra.parseFrom(reader.readByteArray());
            break;
         case 36:
            // FieldValue is filled with mergeFrom where the other nested types use parseFrom. Each
            // element is still a fresh object, so nothing carries over between attributes.
            FieldValue attribute = new FieldValue();
            attribute.mergeFrom(reader.readByteArray());
            attributeList.addElement(attribute);
            break;
         case 37:
            // Each occurrence adds one blind level in arrival order, boxed here and unboxed when
            // the array is built.
            blindList.addElement(new Long(reader.readInt64()));
            break;
         case 38:
            Range entry = new Range();
            entry.parseFrom(reader.readByteArray());
            entryList.addElement(entry);
            break;
         case 39:
            SyncBatch table = new SyncBatch();
            table.parseFrom(reader.readByteArray());
            tableList.addElement(table);
            break;
         case 40:
            Note prize = new Note();
            prize.parseFrom(reader.readByteArray());
            prizeList.addElement(prize);
            break;
         case 41:
            this.realMoney = new Boolean(reader.readBool());
            break;
         case 42:
            this.rebuys = new Integer(reader.readInt32());
            break;
         case 43:
            this.addons = new Integer(reader.readInt32());
            break;
         case 44:
            this.myTableId = new Long(reader.readInt64());
            break;
         // Unknown field numbers are skipped using the tag, so fields this class does not know do
         // not stop the parse.
         default:
            reader.skipField(tag);
         }
      }

      // Thrown only after every field has been read, so the object may already hold values from
      // this data when the exception leaves.
      if (!hasId) {
         throw ProtocolException.missingRequiredField();
      }

      // An array stays null when its field is absent, so TournamentData keeps its old list.
      if (attributeList.size() > 0) {
         this.attributes = new FieldValue[attributeList.size()];
         attributeList.copyInto(this.attributes);
      }
      // Built element by element, because copyInto cannot fill a primitive long array from Long
      // objects.
      if (blindList.size() > 0) {
         this.blindLevels = new long[blindList.size()];
         for (int i = 0; i < this.blindLevels.length; i++) {
            this.blindLevels[i] = ((Long) blindList.elementAt(i)).longValue();
         }
      }
      if (entryList.size() > 0) {
         this.entries = new Range[entryList.size()];
         entryList.copyInto(this.entries);
      }
      if (tableList.size() > 0) {
         this.tables = new SyncBatch[tableList.size()];
         tableList.copyInto(this.tables);
      }
      // Prize table entries keep the order in which they arrived on the wire.
      if (prizeList.size() > 0) {
         this.prizes = new Note[prizeList.size()];
         prizeList.copyInto(this.prizes);
      }
   }
}
