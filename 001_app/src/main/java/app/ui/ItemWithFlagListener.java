/*
 * Callback handed a Session and an Item2 through notifyItemWithFlag.
 */
package app.ui;

public interface ItemWithFlagListener extends Listener2 {
   void notifyItemWithFlag(Session session, Item2 item);
}
