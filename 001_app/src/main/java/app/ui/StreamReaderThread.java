/*
 * Runs StreamTransport.readLoop on a thread of its own; any Throwable that escapes the loop is
 * printed and ends the thread.
 */
package app.ui;

final class StreamReaderThread extends Thread {
    private final StreamTransport transport;
    
    StreamReaderThread(final StreamTransport transport) {
        this.transport = transport;
    }
    
    @Override
    public final void run() {
        try {
            transport.readLoop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
