/*
 * On action 2 with a modified editor, reads back the candidate contact name through setName and
 * then restores the item's old name. Only a changed, non-blank name is passed to
 * IMService.setContactName2.
 */
package app.ui;

final class TrimmedTextFieldUpdater implements FocusListener {

   private final RosterWindow screen;
   private final TextEditor editor;
   private final ChatItemView item;


   TrimmedTextFieldUpdater(RosterWindow screen, TextEditor editor, ChatItemView item) {
      this.screen = screen;
      this.editor = editor;
      this.item = item;
   }

   @Override
   public final void onFocusChange(int actionId, Widget source, Widget target) {
      if(actionId == 2 && this.editor.isModified()) {
         String oldName = this.item.nameLabel.label;
         this.item.setName(this.editor.model.getText());
         String newName = this.item.nameLabel.label;
         // A whitespace-only name, e.g. three spaces, is rejected and the old name restored.
         if(newName.trim().length() > 0) {
            if(!newName.equals(oldName)) {
               this.item.setName(oldName);
               IMService.setContactName2(this.item.getDisplayName(), newName);
            }
         } else {
            this.item.setName(oldName);
         }
      }

   }
}
