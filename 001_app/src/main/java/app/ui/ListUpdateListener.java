/*
 * Callback handed a Session and an Item2 array through notifyList.
 */
package app.ui;

public interface ListUpdateListener extends Listener2 {
   void notifyList(Session session, Item2[] items);
}
