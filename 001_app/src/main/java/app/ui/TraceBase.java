/*
 * Common base for trace outputs, holding three formatting flags that all start false.
 */
package app.ui;

  public abstract class TraceBase
    implements TraceListener, TraceSink, TraceOutput
  {
    protected boolean showTimestamp = false;
    protected boolean showThread = false;
    protected boolean showLevel = false;
}
