/*
 * Runs a ten-ping connection test and logs each result on screen. PingThread calls runPings, which
 * sends numbered pings and waits on lock for a reply or 30 seconds. onPingReply measures the round
 * trip, updates the statistics and wakes the loop. After entry ten a min/max/average/lost summary
 * is appended. onDismissed sets stopped and wakes the loop.
 */
package app.ui;

// PingTestScreen
public final class PingTestScreen extends MenuWindow
	implements PingListener
{
  /**
   * Static, so sequence numbers keep rising across test screens.
   */
  private static int pingSequence = 0;
  private boolean		stopped;
  private int pingCount;
  private long minPing, maxPing, totalPing;
  private byte lostPings;
  private long sentTime;
  private long pingTime;
  private Object lock;
  private FixedPanel log;

  public PingTestScreen()
  {
  	pingTime = 0L;
  	lock = new Object();
  	log = new FixedPanel();
    log.setMargins(10, Screen.getGap(), 5, 0);
    GameMenu.getSoftKeys(-14);
    // Init layout
    addItemWithLabel(log, "_checkcon", 335, -14, true);
    initPing();
    Platform.setPingListener(this);
    new PingThread(this).start();
  }
  
	@Override
	public final void onPingReply(int seq)
	{
		pingTime = System.currentTimeMillis() - sentTime;
		String pingMsg;
		// A reply older than the last ping sent counts as lost and does not wake the loop, which
		// then sits out its 30-second timeout.
		if (seq < pingSequence-1) {
			// lost 
			pingMsg = new StringBuffer("_ping #").append(pingCount).append(": _lost").toString();
      pingCount++;
      lostPings++;
		} else {
			pingMsg = new StringBuffer("_ping #").append(pingCount).append(": ")
      	.append(pingTime).append("_ms").toString();
      pingCount++;
      totalPing += pingTime;
      if (pingTime < minPing)
        minPing = pingTime;
      if (pingTime > maxPing)
        maxPing = pingTime;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		// add text to log
		if (!stopped) {
      synchronized (SettingsStore.getUiLock()) {
        log.addChild(new TextItem(pingMsg));
        // pingCount was already incremented, so pingCount-1 is the entry just logged and the
        // summary follows entry 10. The average divides only by replies received: 900 ms with one
        // loss gives 900/9 = 100 ms.
        if (pingCount - 1 == 10) {
          log.addChild(new TextItem("---------------"));
          log.addChild(new TextItem(new StringBuffer("_pingmin: ").append(minPing).append("_ms").toString()));
          log.addChild(new TextItem(new StringBuffer("_pingmax: ").append(maxPing).append("_ms").toString()));
          log.addChild(new TextItem(new StringBuffer("_pingaver: ").append(totalPing / (10 - lostPings))
          		.append("_ms").toString()));
          log.addChild(new TextItem(new StringBuffer("_pinglost: ").append(lostPings).toString()));
        }
        // scroll
        log.getChild(log.getChildCount() - 1).requestFocus();
      }
		}
	}
	
  @Override
  public final void onFocusChange(int outcome, Widget objRef, Widget caller)
  {
    Shell.getLogger().debug(new StringBuffer("onAction(").append(outcome)
    	.append(")").toString());
    switch (outcome) {
    case 8:
      close2(0);
      break;
    }
  }

  @Override
  public final void applyValue(int value) {}

  /**
   * Readies a new run: the ping loop runs until onDismissed stops it.
   */
  private void initPing()
  {
    stopped = false;
  }

	final void runPings()
	{
	  pingCount = 1;
		minPing = 30000L;
		maxPing = 0L;
		totalPing = 0L;
		lostPings = 0;
		stopped = false;
		for (int i = 0; i < 10 && !stopped; i++) {
			sentTime = System.currentTimeMillis();
			// Sent under the lock, so a reply that comes at once still finds this thread waiting.
			synchronized (lock) {
				Platform.sendPing(pingSequence++);
	      try {
	        lock.wait(30000L);
	      } catch (InterruptedException _ex) {
	      }
			}
			// wait 1 sec before sending one more
			long waitPingSpare = 1000L - pingTime;
			if (waitPingSpare > 0L) {
	      synchronized (lock) {
	        try {
	          lock.wait(waitPingSpare);
	        } catch (InterruptedException _ex) {
	        }
	      }
			}
			// Resetting here means a timed-out ping, which never sets pingTime, still gets the
			// full one-second pause.
			pingTime = 0L;
		}
	}
	
  @Override
  public final void onDismissed()
  {
    stopped = true;
    try {
      synchronized (lock) {
        lock.notifyAll();
      }
    } catch (Exception _ex) {
    }
    // unhook ping listener
    Platform.removePingListener();
  }

}
