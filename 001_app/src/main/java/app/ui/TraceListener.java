/*
 * Marker interface with no methods; TraceConfig stores the active one.
 */
package app.ui;

public abstract interface TraceListener
{
}
