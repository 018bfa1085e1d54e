/*
 * Merges two callback interfaces into one type without adding any methods.
 */
package app.ui;

public interface CompositeListener extends MarkerCallbackB, MarkerCallbackC {
}
