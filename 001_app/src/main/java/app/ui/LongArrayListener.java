/*
 * Callback handed a Session and an array of long values.
 */
package app.ui;

public interface LongArrayListener extends Listener2 {
   void notifyLongs(Session session, long[] values);
}
