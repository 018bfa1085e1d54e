/*
 * Told by UserProfile of each property change as a string key and a value.
 */
package app.ui;

public interface UserPropertyListener {
   void onPropertyChanged(String name, Object value);
}
