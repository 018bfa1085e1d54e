/*
 * Timer job scheduled by scheduleReconnect; under SettingsStore.lock() it clears the owner's
 * pending task reference and hands the reconnect to a new ReconnectThread.
 */
package app.ui;

import java.util.TimerTask;

final class ReconnectTask
  extends TimerTask {
  private final ClientConnectionManager owner;

  ReconnectTask(ClientConnectionManager owner) {
    this.owner = owner;
  }

  static ClientConnectionManager getOwner(ReconnectTask task) {
    return task.owner;
  }

  /**
   * Задача переподключения
   */
  public void run() {
    ClientConnectionManager.log("!!!!!!!!!!!" + Thread.currentThread());
    synchronized (SettingsStore.lock()) {
      ClientConnectionManager.log(">>> reconnectSchedulerTask" + Thread.currentThread());
      // Cleared so a later cancelReconnect does not try to cancel a task that has already run.
      owner.reconnectTask = null;
      (new ReconnectThread(this)).start();
      ClientConnectionManager.log("<<< reconnectSchedulerTask" + Thread.currentThread());
    }
  }


}
