/*
 * Marker interface with no methods, implemented by TraceBase.
 */
package app.ui;

public abstract interface TraceOutput
{
}
