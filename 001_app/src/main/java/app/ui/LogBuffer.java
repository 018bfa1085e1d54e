/*
 * Keeps a bounded in-memory history of log lines, echoes each line to System.out or System.err,
 * and can write the history to a device file. Every level method goes through writeLine, which
 * builds an optional prefix in the shared lineBuffer, trims old entries to AppConfig.tableWidth,
 * stores the line and prints it. saveToFile reports its progress through debug, so the steps
 * logged before the write loop are saved along with the rest of the history.
 */
package app.ui;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class LogBuffer
  implements LogSink
{
  /**
   * Stored lines in arrival order, oldest at index 0; toString and saveToFile read it directly.
   */
  public Vector entries = new Vector();
  StringBuffer lineBuffer = new StringBuffer();
  private int lineCount = 0;

  /**
   * Copies an enumeration into a Vector so it can be indexed; saveToFile uses its element 0.
   */
  private static Vector toVector(Enumeration enumeration)
  {
    Vector vector = new Vector();
    while (enumeration.hasMoreElements())
    {
      vector.addElement(enumeration.nextElement());
    }
    return vector;
  }

  /**
   * The prefix is built in this order: "#count ", then the thread name and '>', then the level
   * tag, then "[time]", each part only if its AppConfig flag is set. With all flags on, the third
   * line from a thread named main reads "#2 main>[D][<time>]hello".
   */
  private void writeLine(PrintStream stream, String message, String levelTag)
  {
    this.lineBuffer.setLength(0);

    if (AppConfig.notificationsEnabled)
    {
      this.lineBuffer.append('#');
      this.lineBuffer.append(this.lineCount);
      this.lineBuffer.append(' ');
    }
    // The counter advances even when numbers are hidden, so a line shows its true position once
    // numbering is switched on.
    this.lineCount += 1;

    // animationsEnabled controls both the thread name here and the timestamp below.
    if (AppConfig.animationsEnabled)
    {
      this.lineBuffer.append(Thread.currentThread().getName());
      this.lineBuffer.append('>');
    }

    if (AppConfig.vibrateEnabled)
    {
      this.lineBuffer.append(levelTag);
    }
    if (AppConfig.animationsEnabled)
    {
      String timestamp = Helpers.formatTimeOfDay(System.currentTimeMillis());
      this.lineBuffer.append('[');
      this.lineBuffer.append(timestamp);
      this.lineBuffer.append(']');
    }

    // The message is rebuilt only when some prefix was built; with all flags off, the caller's
    // string is stored unchanged.
    if (this.lineBuffer.length() > 0)
    {
      this.lineBuffer.append(message);
      message = this.lineBuffer.toString();
      this.lineBuffer.setLength(0);
    }

    // drop the oldest lines so the buffer stays within its limit
    while (this.entries.size() >= AppConfig.tableWidth)
    {
      // Removing index 0 shifts the rest down: with tableWidth 5 and 5 lines stored, one line is
      // dropped, so adding the new line leaves 5.
      this.entries.removeElementAt(0);
    }
    this.entries.addElement(message);
    stream.println(message);
  }

  @Override
  public final void debug(String message)
  {
    writeLine(System.out, message, "[D]");
  }

  @Override
  public final void error(String message)
  {
    // Only errors print to System.err; every other level prints to System.out.
    writeLine(System.err, message, "[E]");
  }

  @Override
  public final void info(String message)
  {
    writeLine(System.out, message, "[I]");
  }

  public final void warn(String message)
  {
    writeLine(System.out, message, "[W]");
  }

  /**
   * log and logMessage forward to debug, logInfo to info, logWarning to warn and logError to
   * error.
   */
  public final void log(String message)
  {
    debug(message);
  }

  public final void logMessage(String message)
  {
    debug(message);
  }

  public final void logInfo(String message)
  {
    info(message);
  }

  public final void logWarning(String message)
  {
    warn(message);
  }

  public final void logError(String message)
  {
    error(message);
  }

  /**
   * Never throws: any Throwable is caught, logged through error and described in the returned
   * status sentence.
   */
  public final String saveToFile(String fileName)
  {
    String result;
    FileConnection connection = null;
    DataOutputStream outputStream = null;
    try
    {
      String fileSeparator = System.getProperty("file.separator");
      debug(new StringBuffer("file.separator='").append(fileSeparator).append('\'').toString());

      Enumeration roots = FileSystemRegistry.listRoots();
      while (roots.hasMoreElements())
      {
        debug(new StringBuffer("root: ").append(roots.nextElement()).toString());
      }
      String memoryCardRoot = System.getProperty("fileconn.dir.memorycard");
      debug("root = " + memoryCardRoot);

      // Without the memory-card property, the first registered root is used; with no roots,
      // elementAt(0) throws and the catch reports the failure.
      if (memoryCardRoot == null)
      {
        Vector roots2 = toVector(FileSystemRegistry.listRoots());
        memoryCardRoot = new StringBuffer("file:").append(fileSeparator).append(fileSeparator).append(fileSeparator).append((String)roots2.elementAt(0)).toString();
      }

      debug("root = " + memoryCardRoot);

      StringBuffer url = new StringBuffer(new StringBuffer().append(memoryCardRoot).append(fileName).toString());
      if ((fileSeparator != null) && (!fileSeparator.equals("/")))
      {
        for (int i = 0; i < url.length(); i++)
        {
          if (url.charAt(i) == '/')
          {
            url.setCharAt(i, fileSeparator.charAt(0));
          }
        }
      }
      debug("opening file: " + url);

      connection = (FileConnection)Connector.open(url.toString());
      // An existing file is deleted and created again, so each save replaces the previous log
      // rather than appending to it.
      if (connection.exists())
      {
        debug("deleting old file: " + url);
        connection.delete();
      }
      debug("creating file: " + url);
      connection.create();

      debug("opening data output stream");
      outputStream = connection.openDataOutputStream();
      debug("writing log");
      for (int i = 0; i < this.entries.size(); i++)
      {
        // Each entry is written as UTF-8 bytes followed by a single '\n' byte.
        byte[] bytes = ((String)this.entries.elementAt(i)).getBytes("UTF-8");
        outputStream.write(bytes, 0, bytes.length);
        outputStream.write('\n');
      }
      outputStream.flush();
      outputStream.close();
      // Setting the reference to null after a successful close stops the finally block from
      // closing it a second time.
      outputStream = null;
      debug("closing data output stream");
      connection.close();
      connection = null;
      debug("all done");

      result = new StringBuffer("Log was successfully saved to ").append(fileName).toString();
    }
    catch (Throwable e)
    {
      error("Error storing log to file: " + e);
      result = new StringBuffer("Error storing log to ").append(fileName).append(": ").append(e).toString();
    }
    finally
    {
      // Errors while closing are ignored, so the message set in try or catch is what gets
      // returned.
      try
      {
        if (outputStream != null)
        {
          outputStream.close();
        }
      }
      catch (Throwable e)
      {
      }
      try
      {
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (Throwable e)
      {
      }
    }

    return result;
  }

  /**
   * Joins all stored lines, each followed by a newline; an empty history gives an empty string.
   */
  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < this.entries.size(); i++)
    {
      buffer.append(this.entries.elementAt(i));
      buffer.append("\n");
    }
    return buffer.toString();
  }
}
