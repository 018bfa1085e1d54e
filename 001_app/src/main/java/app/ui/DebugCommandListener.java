/*
 * Dispatches the four commands of the debug form built by DebugDialog. OK wakes the thread blocked
 * in the dialog's constructor, Clear empties the log, Write File saves the log to log.txt, and the
 * last command clears profiling info.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class DebugCommandListener implements CommandListener
{
  private final DebugDialog dialog;
  private final Command okCommand;
  private final DebugDialog parent;
  private final Command clearCommand;
  private final Form form;
  private final Command writeCommand;
  private final Command profileCommand;

  DebugCommandListener(DebugDialog g, Command c1, DebugDialog g1,
      Command c2, Form f1, Command c3, Command c4)
  {
    dialog = g;
    okCommand = c1;
    parent = g1;
    clearCommand = c2;
    form = f1;
    writeCommand = c3;
    profileCommand = c4;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
      if (command == okCommand) {
        // notifyAll needs the monitor of the object being waited on. parent is the same
        // DebugDialog whose constructor calls wait() on itself, so this call releases that thread.
        synchronized (parent) {
          parent.notifyAll();
        }
        return;
      }
      // Clear empties the shared log buffer and the visible form; Shell.getLogger() must be a
      // LogBuffer or the cast fails.
      if (command == clearCommand) {
        ((LogBuffer) Shell.getLogger()).entries.removeAllElements();
        form.deleteAll();
        return;
      }
      if (command == writeCommand) {
        ((LogBuffer) Shell.getLogger()).saveToFile("log.txt");
        return;
      }
      if (command == profileCommand) {
        ResourceHolder.clearProfilingInfo();
      }
  }
}
