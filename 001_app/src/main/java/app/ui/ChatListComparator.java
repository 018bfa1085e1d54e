package app.ui;

/**
 * Sorts chat items so those with sortFirst come first; within each group, names compare
 * case-insensitively.
 */
final class ChatListComparator implements ObjectComparator {

   @Override
   public final int compare(Object object1, Object object2) {
      ChatItemView chatItemView = (ChatItemView)object1;
      ChatItemView chatItemView1 = (ChatItemView)object2;
      return chatItemView.sortFirst?(chatItemView1.sortFirst?Helpers.caseInsensitiveComparator.compare(chatItemView.nameLabel.text, chatItemView1.nameLabel.text):-1):(chatItemView1.sortFirst?1:Helpers.caseInsensitiveComparator.compare(chatItemView.nameLabel.text, chatItemView1.nameLabel.text));
   }
}
