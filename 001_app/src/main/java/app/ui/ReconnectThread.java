/*
 * Runs onReconnectStarted under SettingsStore.lock(), the lock that scheduling and cancelling also
 * take; any Throwable is logged and swallowed. If reconnecting was cleared meanwhile,
 * onReconnectStarted does nothing.
 */
package app.ui;

final class ReconnectThread
    extends Thread {
  private final ReconnectTask task;

  ReconnectThread(ReconnectTask task) {
    this.task = task;
  }

  public final void run() {
    synchronized (SettingsStore.lock()) {
      ClientConnectionManager.log(">>> Threading onReconnectStarted" + Thread.currentThread());
      try {
        ReconnectTask.getOwner(task).onReconnectStarted();
      } catch (Throwable t) {
        ClientConnectionManager.log(">>> scheduleNextReconnectAttempt()" + t + "\n" + Thread.currentThread());
      }
      ClientConnectionManager.log("<<< Threading onReconnectStarted" + Thread.currentThread());
    }
  }

}
