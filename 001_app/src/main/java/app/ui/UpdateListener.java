/*
 * Callback handed one update as seven positional arguments through notifyUpdate.
 */
package app.ui;

public interface UpdateListener extends Listener2 {
   void notifyUpdate(int type, Long id, Item2 item, int status, Integer count, Long time, int flags);
}
