package app.ui;

/**
 * A tournament event record of reply kind 42; EventDecoder fills it field by field.
 */
public final class EventRecord {
   public int type;
   public Long firstId;
   public Long secondId;
   public Integer firstIndex;
   public Integer secondIndex;
   public String text;
   public RecordPart[] firstParts;
   public RecordPart[] secondParts;
   public Attachment2 attachment;
}
