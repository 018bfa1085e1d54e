/*
 * Runs StreamTransport.watchdog on a thread of its own; any Throwable that escapes it is printed
 * and ends the thread.
 */
package app.ui;

final class StreamWatchdogThread extends Thread {
    private final StreamTransport transport;
    
    StreamWatchdogThread(final StreamTransport transport) {
        this.transport = transport;
    }
    
    @Override
    public final void run() {
        try {
            transport.watchdog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
