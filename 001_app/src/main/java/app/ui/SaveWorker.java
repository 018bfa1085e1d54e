/*
 * Takes queued SaveRequests from Settings2.pendingWrites one at a time, under this thread's
 * monitor, and writes each through Settings2.writeRmsValue after releasing the monitor. When the
 * queue is empty it waits on itself, so only notify on this object wakes it. A failed write is
 * logged and skipped. Clearing running stops the loop after its current pass.
 */
package app.ui;

/** Background worker that flushes pending writes to RMS. */
public final class SaveWorker extends Thread {
    public boolean running = true;

    public final void run() {
        do {
            SaveRequest request = null;
            synchronized (this) {
                if (!Settings2.pendingWrites.isEmpty()) {
                    request = (SaveRequest) Settings2.pendingWrites.firstElement();
                    Settings2.pendingWrites.removeElement(request);
                } else {
                    try {
                        wait();
                    } catch (InterruptedException e) {}
                }
            }
            if (request != null) {
                try {
                    Settings2.writeRmsValue(request.rmsName, request.key, request.category, request.value);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Shell.getLogger().error(new StringBuffer("Error processing rms saving queue: ").append(e).toString());
                }
            }
        } while (this.running);
    }
}
