/*
 * Marker interface with no methods, used as a field type.
 */
package app.ui;

public abstract interface ServiceTag {}
