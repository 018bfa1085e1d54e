/*
 * Trace output backed by a microlog Logger. The constructor fetches the named logger and turns a
 * level name, compared without regard to case, into a microlog Level.
 */
package app.ui;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class MicrologTrace
  extends TraceBase
{
  private final Logger logger;
  private final Level level;

  public MicrologTrace(String loggerName, String levelName)
  {
    this.logger = LoggerFactory.getLogger(loggerName);

    // Unrecognised names fall back to ERROR, and so does null, since equalsIgnoreCase returns
    // false for null. For example, "warning" gives ERROR while "warn" gives WARN.
    if ("DEBUG".equalsIgnoreCase(levelName))
    {
      this.level = Level.DEBUG;
    }
    else if ("ERROR".equalsIgnoreCase(levelName))
    {
      this.level = Level.ERROR;
    }
    else if ("FATAL".equalsIgnoreCase(levelName))
    {
      this.level = Level.FATAL;
    }
    else if ("INFO".equalsIgnoreCase(levelName))
    {
      this.level = Level.INFO;
    }
    else if ("TRACE".equalsIgnoreCase(levelName))
    {
      this.level = Level.TRACE;
    }
    else if ("WARN".equalsIgnoreCase(levelName))
    {
      this.level = Level.WARN;
    }
    else if ("WARN".equalsIgnoreCase(levelName))
    {
      this.level = Level.WARN;
    }
    else
    {
      this.level = Level.ERROR;
    }
  }
}
