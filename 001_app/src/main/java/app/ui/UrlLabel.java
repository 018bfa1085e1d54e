/*
 * A text item showing a URL, underlined in blueColor. It passes the URL to
 * Shell.askPlatformRequest in three cases: on onPointerMoved inside the label after coversScreen
 * saw the pointer inside, on key 8 in dispatchKeyRepeat, or on any onDetached call. openOnSelect
 * gates only the first two. toAnchor writes the link back as markup.
 */
package app.ui;

public final class UrlLabel extends TextItem {

   boolean textChanged = false;
   private boolean urlHandled = false;
   private int maxLength = 0;
   boolean openOnSelect = true;
   private String url;


   public UrlLabel(String url) {
      this.url = url;
      // super.setText keeps textChanged false, so toAnchor writes the short self-closing form.
      super.setText(url);
      this.setLayout(TextStyle.getMediumUnderlined());
      this.textColor = GameConfig.blueColor;
      this.setWidthMatchParent(true);
   }

   public UrlLabel(UrlLabel urlLabel) {
      this.url = urlLabel.url;
      // setMaxLength calls setText, which sets textChanged; the last line copies the source's flag
      // back, so it must stay after this call.
      this.setMaxLength(urlLabel.maxLength);
      this.setLayout(urlLabel.layout);
      this.textColor = urlLabel.textColor;
      super.setText(urlLabel.label);
      this.setWidthMatchParent(urlLabel.isWidthMatchParent());
      this.textChanged = urlLabel.textChanged;
   }

   @Override
   public final boolean setText(String text) {
      // Any text set after construction marks the label as custom, so toAnchor emits the full
      // anchor.
      this.textChanged = true;
      return super.setText(text);
   }

   @Override
   public final boolean coversScreen(MouseEvent me) {
      // Remembers whether the event fell inside this label; onEvent clears the mark.
      this.urlHandled = this.containsEvent(me);
      return this.urlHandled || super.coversScreen(me);
   }

   @Override
   public final void onEvent(MouseEvent me) {
      this.urlHandled = false;
   }

   @Override
   public final void setLocalizedText(String text) {
      // A maxLength of 0 means no limit; e.g. with a limit of 10, a 25-character text goes through
      // TextUtil.abbreviate(text, 10).
      if(this.maxLength > 0 && text.length() > this.maxLength) {
         text = TextUtil.abbreviate(text, this.maxLength);
      }

      super.setLocalizedText(text);
   }

   @Override
   public final boolean dispatchKeyUp(int keyCode) {
      boolean handled;
      if(keyCode == 8) {
         handled = true;
      } else {
         handled = super.dispatchKeyUp(keyCode);
      }

      return handled;
   }

   public final String toAnchor() {
      String startAnchor = "<a href=\"" + this.url + "\"";
      return this.textChanged?startAnchor + ">" + this.label + "</a>":startAnchor + "/>";
   }

   public final void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
      this.setText(this.label);
   }

   @Override
   public final boolean onPointerMoved(MouseEvent me) {
      boolean handled;
      if(this.urlHandled && this.containsEvent(me)) {
         if(this.openOnSelect) {
            Shell.askPlatformRequest(this.url);
         }

         handled = true;
      } else {
         handled = super.onPointerMoved(me);
      }

      return handled;
   }

   @Override
   public final void onDetached() {
      // Ignores openOnSelect; UrlSelectScreen uses this to act on a chosen link.
      Shell.askPlatformRequest(this.url);
   }

   @Override
   public final boolean dispatchKeyRepeat(int keyCode) {
      boolean handled;
      if(keyCode == 8) {
         if(this.openOnSelect) {
            Shell.askPlatformRequest(this.url);
         }

         handled = true;
      } else {
         handled = super.dispatchKeyRepeat(keyCode);
      }

      return handled;
   }

   @Override
   public final String toString() {
      return (new StringBuffer("URLLabel: label=")).append(ClipUtil.safeString((Object)this.label)).append(" url=").append(ClipUtil.safeString((Object)this.url)).toString();
   }

}
