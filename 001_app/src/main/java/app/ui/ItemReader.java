/*
 * Decodes item messages and reports each one to an ItemListener. Every top-level field 2 is a
 * nested message: its required field 1 and four optional strings are passed to onItem. Other
 * top-level fields are skipped.
 */
package app.ui;

public final class ItemReader implements MessageHandler {

  public FieldVisitor sink;
  private ItemListener listener;
  
  
  public ItemReader(FieldVisitor sink,
		   ItemListener listener) {
    this.listener = listener;
    this.sink=sink;
   
  }
  
  
  

  @Override
  public final void accept(byte[] bytes) throws ProtocolException {
    CodedInputReader reader = CodedInputReader.wrap(bytes, bytes.length);
    int tag = reader.readTag();
    while (tag != 0) {
      switch (tag >>> 3) {
        case 2 :
          {
            // The nested bytes get their own reader, so the outer reader resumes at the next
            // top-level field once this item is handled.
            byte[] _bytes = reader.readBytes();
            
            CodedInputReader _reader = CodedInputReader.wrap(_bytes, _bytes.length);
            int _tag = _reader.readTag();
           
   // These locals are reset per item, so a field missing from one item arrives as null rather than
   // as the previous item's value.
   int event_code = 0;
   boolean _seenseatID = false;
            String artistName = null;
            String year = null,
            groupIdentity = null,
            itemLabel = null;
            
    
              while (_tag != 0) {
            switch (_tag >>> 3) {
              case 1: {
                event_code = _reader.readRawVarint32();
                _seenseatID = true;
                break;
              }
              case 2: {
                itemLabel = _reader.readString();
                break;
              }
              case 3: {
                year = _reader.readString();
                break;
              }
               case 4: {
                artistName = _reader.readString();
                break;
              }
               case 5: {
                groupIdentity = _reader.readString();
                break;
              }
               
              default: {
                _reader.skipField(_tag);
                break;
              }
            }

            _tag = _reader.readTag();
          }
            if (!_seenseatID)
        // Required field not set.
        throw ProtocolException.missingRequiredField();
        // Argument order differs from field order: field 2 goes to first, 3 to last, 4 to brand
        // and 5 to provider. Example: fields 1 = 9 and 4 = "x" only give onItem(9, null, null,
        // "x", null).
        listener.onItem(event_code,itemLabel,year,artistName,groupIdentity);
   
            
            break;
          }
       default : {
            reader.skipField(tag);
            break;
          }
      }
      tag = reader.readTag();
    }
  }

  
}
