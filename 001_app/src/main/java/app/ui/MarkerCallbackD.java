/*
 * Adds no methods to Listener2; ClientHub.onReset takes its registered listener.
 */
package app.ui;

public interface MarkerCallbackD extends Listener2 {
}
