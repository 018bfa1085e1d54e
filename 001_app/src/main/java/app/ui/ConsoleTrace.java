/*
 * Trace output whose stream is System.out; it adds nothing else to TraceBase.
 */
package app.ui;

import java.io.PrintStream;

public final class ConsoleTrace
  extends TraceBase
{
  private PrintStream stream = System.out;
}
