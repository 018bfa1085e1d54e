/*
 * Runs Shell.init with the given MIDlet on its own thread instead of the caller's.
 */
package app.ui;

import com.valvoro.client.j2me.ShellMIDlet;

public final class ShellStartThread extends Thread {

    private final ShellMIDlet mm;

    public ShellStartThread(final ShellMIDlet mm) {
        super();
        this.mm = mm;
    }

    public final void run() {
        Shell.init(mm);
    }
}
