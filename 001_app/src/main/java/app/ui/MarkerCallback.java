/*
 * Listener2 subtype declaring no methods of its own.
 */
package app.ui;

public interface MarkerCallback extends Listener2 {
}
