/*
 * On action 2 with a modified editor, works out the name the item would show and keeps the item's
 * current name. It asks IMService to rename the bookmark only if that name differs.
 */
package app.ui;

final class TextFieldUpdater implements FocusListener {

   private final RosterWindow screen;
   private final TextEditor editor;
   private final ChatItemView item;


   TextFieldUpdater(RosterWindow screen, TextEditor editor, ChatItemView item) {
      this.screen = screen;
      this.editor = editor;
      this.item = item;
   }

   @Override
   public final void onFocusChange(int actionId, Widget source, Widget target) {
      if(actionId == 2 && this.editor.isModified()) {
         String oldName = this.item.nameLabel.label;
         // setName is applied only to read back the resulting label, and it is undone below.
         this.item.setName(this.editor.model.getText());
         String newName = this.item.nameLabel.label;
         if(!newName.equals(oldName)) {
            this.item.setName(oldName);
            IMService.setBookmarkName2(this.item.getDisplayName(), newName);
         }
      }

   }
}
