/*
 * Listener type that adds no methods to those of Listener2.
 */
package app.ui;

public interface MarkerCallbackW extends Listener2 {
}
