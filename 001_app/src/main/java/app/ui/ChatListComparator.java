/*
 * Orders chat item views so online entries come before offline ones. Name labels are compared
 * case-insensitively only when both items share the same online state.
 */
package app.ui;

final class ChatListComparator implements ObjectComparator {

   @Override
   public final int compare(Object object1, Object object2) {
      ChatItemView chatItemView = (ChatItemView)object1;
      ChatItemView chatItemView1 = (ChatItemView)object2;
      // Example: an online item against an offline one gives -1, whatever the names are.
      return chatItemView.online?(chatItemView1.online?Helpers.caseInsensitiveComparator.compare(chatItemView.nameLabel.label, chatItemView1.nameLabel.label):-1):(chatItemView1.online?1:Helpers.caseInsensitiveComparator.compare(chatItemView.nameLabel.label, chatItemView1.nameLabel.label));
   }
}
