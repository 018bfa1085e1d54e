/*
 * Callback that receives an array of ListEntry values through notifyArray.
 */
package app.ui;

public interface ArrayListener extends Listener2 {
   void notifyArray(ListEntry[] entries);
}
