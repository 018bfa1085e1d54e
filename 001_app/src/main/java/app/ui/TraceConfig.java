/*
 * Holds static trace settings, with the listener chosen when the class loads. setListener can
 * replace that listener later, and disableTrace sets enabled to 0.
 */
package app.ui;

  public final class TraceConfig
  {
    private static int enabled = 1;
    private static TraceOutput unusedSink = null;
    private static TraceListener listener = null;
    private static TraceSink fallbackListener = null;

    static
    {
      // fallbackListener is a ConsoleTrace no matter which listener is chosen below.
      fallbackListener = new ConsoleTrace();
      // prefer a generated listener, then microlog, then System.out
      try
      {
        // Any failure, including a missing class or a failed cast, is swallowed and leaves
        // listener null, so the next option is tried.
        Object tracer = Class.forName("net.sf.jarrut.generated.ExceptionTraceListener").newInstance();
        System.out.println("*** using custom exception listener for exception stack traces ***");

        listener = (TraceListener)tracer;
      }
      catch (Throwable ex)
      {
      }

      if (listener == null)
      {
        try
        {
          listener = new MicrologTrace("exceptionTrace", "ERROR");
          System.out.println("*** using microlog for exception stack traces ***");
        }
        catch (Throwable ex)
        {
        }
      }

      // Last resort, reached only when both earlier attempts left listener null.
      if (listener == null)
      {
        listener = new ConsoleTrace();
        System.out.println("*** using System.out for exception stack traces ***");
      }
    }

    /**
     * Loading the class picks the listener; calling this makes that happen now.
     */
    public static void init()
    {
    }

    public static void disableTrace()
    {
      enabled = 0;
    }

    public static void setListener(TraceListener listener)
    {
      TraceConfig.listener = listener;
    }
}
