/*
 * Checks a StreamTransport link on a thread of its own. It writes one zero byte and sets
 * handshakeOk if any byte comes back, then wakes the constructor that is waiting for it.
 */
package app.ui;

import java.io.IOException;

final class HandshakeThread extends Thread {
    private final StreamTransport transport;

    HandshakeThread(final StreamTransport transport) {
        this.transport = transport;
    }
    
    @Override
    public final void run() {
    	StreamTransport tran = transport;
        try {
            tran.output.write(0);
            tran.output.flush();

            if (tran.input.read() != -1) {
            	tran.handshakeOk = Boolean.TRUE;
            }
        } catch (IOException e) {
        }
        
        synchronized (tran) {
            tran.notifyAll();
        }
    }
}
