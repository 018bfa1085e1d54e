/*
 * Thread that runs its PingTestScreen's blocking ping loop, so the screen's constructor returns at
 * once; any throwable from the loop is logged.
 */
package app.ui;

// PingThread

final class PingThread extends Thread
{
	private final PingTestScreen	pinger;

  PingThread(PingTestScreen owner)
  {
  	pinger = owner;
  }

  @Override
  public final void run()
  {
    try {
    	pinger.runPings();
    } catch (Throwable e) {
      Shell.getLogger().error(new StringBuffer("Error ping server: ").append(e.toString()).toString());
    }
  }

}
