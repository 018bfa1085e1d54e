/*
 * Acts on a menu result for one roster item. On action 2 with result code 1, it removes the
 * contact by display name when the item's room is not live; otherwise it removes the item's
 * bookmark, if the item has one.
 */
package app.ui;

final class MenuCommandListener implements FocusListener {

   private final RosterWindow screen;
   private final ChatItemView item;


   MenuCommandListener(RosterWindow screen, ChatItemView item) {
      this.screen = screen;
      this.item = item;
   }

   @Override
   public final void onFocusChange(int actionId, Widget source, Widget target) {
      // target is cast to MenuWindow, so any other widget here throws ClassCastException.
      if(actionId == 2 && ((MenuWindow)target).resultCode == 1) {
         if(!this.item.isRoomLive()) {
            IMService.removeRosterItem(this.item.getDisplayName());
         } else {
            LoginRequest loginRequest = this.item.loginRequest;
            if(loginRequest != null) {
               IMService.removeBookmark(loginRequest);
            }
         }
      }

   }
}
