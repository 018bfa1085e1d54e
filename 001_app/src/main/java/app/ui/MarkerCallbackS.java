/*
 * Adds no methods to Listener2; ProfileForm implements it.
 */
package app.ui;

public interface MarkerCallbackS extends Listener2 {
}
