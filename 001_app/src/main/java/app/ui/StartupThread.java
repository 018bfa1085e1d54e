/*
 * Opens a DebugDialog on the MIDlet's display showing the logger's text, and prints the stack
 * trace of any failure.
 */
package app.ui;

import javax.microedition.lcdui.Display;

final class StartupThread extends Thread{
    public final void run(){
        try {
            new DebugDialog(Display.getDisplay(Shell.midlet), Shell.logger.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }    
    }
}
