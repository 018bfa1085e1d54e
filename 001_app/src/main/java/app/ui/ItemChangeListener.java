/*
 * Callback told through notifyItemChanged with the Session concerned.
 */
package app.ui;

public interface ItemChangeListener extends Listener2 {
   void notifyItemChanged(Session session);
}
