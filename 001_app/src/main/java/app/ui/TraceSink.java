/*
 * Marker interface with no methods; TraceConfig's fallback has this type.
 */
package app.ui;

public abstract interface TraceSink
{
}
