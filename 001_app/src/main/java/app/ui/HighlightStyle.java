package app.ui;

/**
 * Represents a highlight segment for marked up text.
 */
public final class HighlightStyle {
   /** The style. 1=bold. */
   private int style = 1;
   
   /** Start position of this highlight. */
   int start;
   
   /** End position of this highlight. */
   int end;
   
   /**
    * Creates a new HighlightStyle of the specified length.
    * @param start The start position.
    * @param end The end position.
    */
    public HighlightStyle(final int start, final int end) {
        // No ordering check is made between start and end.
        this.start = start;
        this.end = end;
    }
    
    /**
     * Returns the color to apply for this highlight style, or {@code null}
     * if not applicable for this style.
     * @return An Integer or {@code null}.
     */
    public final Integer getColor() {
        // style has no setter, so every instance uses style 1.
        switch(style) {
            // This returns an Integer object, so compare it with equals.
            case 1: return Integer.valueOf(0xffbf00);
            default: return null;
        }
    }

   /**
    * Returns the opening HTML-clone tag, such as <b>&lt;b&gt;</b>.
    * @return A String.
    */
   public final String getOpenTag() {
       switch(style) {
           case 1: return "<b>";
           default: return "";
       }
   }
   
   /**
    * Returns the closing HTML-clone tag, such as <b>&lt;/b&gt;</b>.
    * @return A String.
    */
   public final String getCloseTag() {
       switch(style) {
           case 1: return "</b>";
           default: return "";
       }
   }
}
