/*
 * Runs StreamTransport.writeLoop on a thread of its own; any Throwable that escapes it is printed
 * and ends the thread.
 */
package app.ui;

final class StreamWriterThread extends Thread {
    private final StreamTransport transport;
    
    StreamWriterThread(final StreamTransport transport) {
        this.transport = transport;
    }
    
    @Override
    public final void run() {
        try {
            transport.writeLoop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
