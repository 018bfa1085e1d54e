/*
 * Callback handed a Session through notifyItem.
 */
package app.ui;

public interface ItemListener3 extends Listener2 {
   void notifyItem(Session session);
}
