/*
 * Callback interface with a single no-argument run method, separate from java.lang.Runnable.
 */
package app.ui;

public interface Runnable2 {
    void run();
}
