/*
 * Callback that receives a boolean flag value each time it changes.
 */
package app.ui;

public interface FlagListener {
   void onChanged(boolean value);
}
