/*
 * Adds no methods to those that Listener2 declares.
 */
package app.ui;

public interface SimpleCallback extends Listener2 {
}
