/*
 * Shows a modal debug form with the given text and four commands. It then blocks the calling
 * thread until DebugCommandListener receives OK and notifies this object, and afterwards the
 * display is restored.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// DebugDialog
public final class DebugDialog
{
  public boolean resumed;
  public Displayable previous;

  public DebugDialog(Display display, String text)
  {
    resumed = false;
    previous = null;
    // previous records whichever displayable was current before the debug form is shown.
    previous = display.getCurrent();
    // create form
    Form form = new Form("Debug");
    form.append(text);
    // commands
    Command commandOk = new Command("OK", 4, 1);
    Command commandClear = new Command("Clear", 1, 2);
    Command commandWriteFile = new Command("Write File", 1, 3);
    Command commandClearProf = new Command("Clear Profiling Info", 1, 4);
    // enable commands
    ((Displayable) form).addCommand(commandOk);
    ((Displayable) form).addCommand(commandClear);
    ((Displayable) form).addCommand(commandWriteFile);
    ((Displayable) form).addCommand(commandClearProf);
    // handle commands
    ((Displayable) form).setCommandListener(
        new DebugCommandListener(this, commandOk, this, commandClear, form, commandWriteFile, commandClearProf));
    SettingsStore.showDisplayable(form);
    // block until OK is pressed
    try {
      synchronized (this) {
        wait();
      }
    } catch (Exception _ex) {
    }
    SettingsStore.restoreDisplay();
  }

}
