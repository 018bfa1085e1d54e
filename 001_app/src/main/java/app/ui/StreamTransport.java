/*
 * Frames byte messages over a StreamConnection and runs three threads on it. The constructor opens
 * both streams, checks the link with a one-byte handshake and then starts the writer, reader and
 * watchdog threads. send only queues a buffer. The writer thread drains the queue and puts each
 * message's length in front of it as 7-bit groups; the reader thread decodes that prefix, reads
 * the body and hands it to the listener. The watchdog reports idle links and queues keep-alives,
 * using the read and write times the two loops record. close ends all three loops by dropping the
 * connection and waking every wait.
 */
package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class StreamTransport implements Transport {
	private Thread readerThread;
	private Thread writerThread;
    private Thread watchdogThread;
	
	private boolean running;
	
	/**
	 * Set to TRUE by HandshakeThread when the peer answers, and read by handshake once its wait
	 * ends.
	 */
	Boolean handshakeOk = Boolean.FALSE;
	
	/**
	 * Both intervals stay 0 until setIdleTimeout or setKeepAliveInterval is called, and while they
	 * are 0 the watchdog skips their checks.
	 */
	private long idleTimeout;
	private long keepAliveInterval;
	private long lastReadTime;
	private long lastWriteTime;
	
	/**
	 * Volatile and set to null by close, so isRunning on any of the threads sees the shutdown.
	 */
	private volatile StreamConnection connection;
	InputStream input;
	OutputStream output;
	
	private TransportListener listener;	
	/**
	 * Holds the buffers waiting to be written. It is also the monitor that the writer thread
	 * sleeps on and that send and close notify.
	 */
	private Vector outgoingQueue = new Vector();
	
	// single zero byte buffer used only by the watchdog as keep alive
	private static final byte[] KEEP_ALIVE = new byte[1];
	
	/**
	 * Loops because one read may return fewer bytes than asked for. A -1 before the buffer is full
	 * ends the loop as EOFException, which readLoop treats as the link closing.
	 */
	private void readFully(byte[] b) throws IOException {
        int offset = 0;
        int n;
        
        do {
            n = input.read(b, offset, b.length - offset);
            if(n < 0) break;
            
            offset += n;
        } while(offset < b.length);

        if(n == -1) {
            throw new EOFException();
        }
        
        // Stamped only after a whole message body has arrived, for the watchdog's idle check.
        lastReadTime = System.currentTimeMillis();
	}

	private boolean handshake() {
		final Thread th = new HandshakeThread(this);
		
        // The thread is started while this monitor is held, so its notifyAll cannot run before
        // wait releases the monitor and the wake-up is not lost. If no answer comes within 60
        // seconds, the flag is still FALSE.
        synchronized(this) {
            handshakeOk = Boolean.FALSE;
            
            th.start();
            
            try {
            	wait(60*1000);
            } catch (InterruptedException e) {
            }
        }		

        return handshakeOk.booleanValue();
    }

	private byte readByte() throws IOException {
		int b;
		
		b = input.read();
		if ( b == -1) {
			throw new EOFException();
		}

		lastReadTime = System.currentTimeMillis();
		
		// Returned signed, so a byte with its high bit set comes back negative; readLoop uses that
		// to spot a continuation byte of the length prefix.
		return (byte)b;
	}
	
	public StreamTransport(StreamConnection connection,
			TransportListener listener) {
		super();
		this.connection = connection;
		
        input = connection.openInputStream();
        output = connection.openOutputStream();

        // Without an answer the constructor throws, and none of the three threads is started.
        if (!handshake()) {
			throw new RuntimeException("Can't activate StreamTransport");
		}

        idleTimeout = 0L;
        
        keepAliveInterval = 0L;
        
        lastReadTime = System.currentTimeMillis();
        lastWriteTime = System.currentTimeMillis();
        		
		this.listener = listener;
		
		// running must be true before the threads start, because each loop ends as soon as
		// isRunning is false.
		running = true;
		
        writerThread = new StreamWriterThread(this);
		writerThread.start();		

        readerThread = new StreamReaderThread(this);
		readerThread.start();

        watchdogThread = new StreamWatchdogThread(this);
		watchdogThread.start();
	}

	@Override
	public final void close() {
		// Only the first call does anything.
		if (running) {
			running = false;
			
            StreamConnection c = connection;
            connection = null;
            if (c != null) {
                c.close();
            }
            
            // Wakes the writer from its queue wait and the watchdog from its timed wait, so each
            // sees isRunning false and ends.
            synchronized(outgoingQueue) {
                outgoingQueue.notifyAll();
            }
            
            synchronized(StreamTransport.this) {
            	StreamTransport.this.notifyAll();
            }
		}
	}

	@Override
	public final void send(byte[] messageBuff)
    {
    	
		// After close, the error is both reported to the listener and thrown to the caller.
		if (!isRunning()) {
			IllegalStateException e = new IllegalStateException(
					"Transport isn't running.");
			
			listener.onError(e);
			throw e;
		}
    	
    	try {
    		synchronized(outgoingQueue) {
    			outgoingQueue.addElement(messageBuff);
    			
    			outgoingQueue.notifyAll();
    		}
		} catch (Exception e) {
			listener.onError(e);
		}
    }

	@Override
	public final void setIdleTimeout()
    {
        this.idleTimeout = 60*1000;
    }

    @Override
    public final void setKeepAliveInterval()
    {
        this.keepAliveInterval = 20000L;
    }
    
    @Override
    public final boolean isRunning()
    {
        // Read once into a local because close may set the field to null between the null check
        // and isOpen.
        StreamConnection c = connection;
        return (running && c!=null && c.isOpen());
    }

    final void writeLoop() {
    	final byte[] ka = new byte[3];
    	byte[] message = null;

    	// The writer holds the queue monitor for the whole loop and gives it up only inside wait,
    	// so send blocks while a batch is being written.
    	synchronized (outgoingQueue) {
    		while (isRunning()) {
				try {
					while (outgoingQueue.size() > 0) {
						message = (byte[]) outgoingQueue.firstElement();
						outgoingQueue.removeElementAt(0);
    			
						// The watchdog's keep-alive buffer is written without a length
						// prefix, so it reaches the reader as a zero length.
						int len = 0;
						// check if it is "keep alive"
						if (message != KEEP_ALIVE) {
							// length as 7-bit groups, at most 3 bytes
							int msgLen = message.length;
							boolean encoded = false;
			    
							// Example: a 300-byte message gives 0xAC (the low seven bits, 44, plus
							// the continuation bit) followed by 0x02. Three groups hold 21 bits,
							// so a length of 2097152 or more leaves encoded false.
							do {
								if ((msgLen & (~0x0000007F)) == 0) {
									ka[len++] = (byte) msgLen;
									encoded = true;
									break;
								} else {
									ka[len++] = (byte) (msgLen & 0x7F | 0x80);
									msgLen >>>= 7;
								}
							} while (len < 3);
			    
							if (!encoded) {
								throw new IOException("Message is to big");
							}
						}
    			

						int switchBufferMark = 0;
						byte[] writeBuff = new byte[len + message.length];

						if (len > 0) {
							System.arraycopy(ka, 0, writeBuff, switchBufferMark, len);
							switchBufferMark += len;
						}
						System.arraycopy(message, 0, writeBuff, switchBufferMark,
								message.length);
						switchBufferMark += message.length;
    			
						output.write(writeBuff, 0, switchBufferMark);
						output.flush();

						lastWriteTime = System.currentTimeMillis();
					}
    			
					try {
						// Sleeps until send or close calls notifyAll; the queue is always drained
						// before this wait.
						outgoingQueue.wait();
					} catch (InterruptedException e) {
					}
	    		} catch (Exception e) {
	    			// Any failure, an oversized message included, goes to the listener, and the
	    			// loop goes on while the transport is running.
	    			listener.onError(e);
	    		}
    		}
    	}
    }

    final void readLoop() {
    	int step = 0;
    	int len = 0;
    	
    	do {
    		try {
    			switch (step) {
				case 0: // wait for packet length
					// Decodes the prefix that writeLoop writes. Example: 0xAC, 0x02 reads as -84,
					// which masked gives 44; then 2 shifted by 7 adds 256, so len is 300. A third
					// byte with its high bit set is rejected.
					len = readByte();
					if (len >= 0) {
						step = 1;
					} else {
						len &= 0x7F;
						byte b = readByte();
						if (b >= 0) {
							len |= b << 7;
							step = 1;
						} else {
							len |= (b & 0x7F) << 7;
							b = readByte();
							if (b >= 0) {
								len |= b << 14;
								step = 1;
							} else {
								throw new IOException("Size of message is wrong");
							}
						}
					}

    			// Reached by falling through from case 0 once the length is known.
    			case 1: // receive data
					// A zero length is the watchdog's single zero byte, which carries no body.
					if (len <= 0) {
						// keep alive
						step = 0;
					} else {
						step = 0;
	    				
    					byte[] messageBuff = new byte[len];

    					readFully(messageBuff);
    					
						listener.onMessage(messageBuff);
					}

    			}
    		} catch (EOFException e) {
    			// End of stream closes the transport, which also ends this loop; other errors are
    			// reported and reading goes on.
    			close();
    		} catch (Exception e) {
    			listener.onError(e);
    		}
    	} while (isRunning());
    	
    }
    
    /**
     * Polls about once a second on the transport monitor, which close notifies to end the wait
     * early.
     */
    final void watchdog(){
    	// single zero byte is sent as keep alive
    	final byte[] ka = KEEP_ALIVE;
    	
    	while (isRunning()) {
    		synchronized (this) {
    			try {
    				wait(1000);
    			} catch (InterruptedException e) {
    			}
    			
    			if (idleTimeout > 0) {
    				if (System.currentTimeMillis() - lastReadTime > idleTimeout) {
    					// Reported on every pass while no data has arrived for longer than the
    					// timeout; the transport itself stays open.
    					listener.onClosed(this);
    				}
    			}

    			if (keepAliveInterval > 0) {
					if (System.currentTimeMillis() - lastWriteTime > keepAliveInterval) {
						// Queues the shared zero-byte buffer; writeLoop recognises it by identity
						// and sends it without a prefix.
						send(ka);
					}
    			}
    		}
		}
	}
}
