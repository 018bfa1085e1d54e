/*
 * Drives a time-based animation from elapsed milliseconds pushed in through update, and tells
 * AnimationListener objects about start, stop and each repeated cycle. start resets the clock, and
 * update advances it and then either stops or restarts the cycle once the running time reaches
 * duration. startAt is the restart hook that subclasses extend to reset their own state. Running
 * time is elapsed time minus the start delay, so running stays false until the delay has passed.
 */
package app.ui;

public class Animation {

  /**
   * Number of extra cycles after the first: 0 plays once, 2 gives three cycles, and INFINITE (-1)
   * is never counted down, so cycles keep repeating.
   */
  public int repeatCount = 0;
  public long duration;
  private long startDelay;
  private long elapsed;
  private boolean started;
  private boolean running;
  public static int INFINITE = -1;
  public Widget target;
  public ObjectList listeners = new ObjectList();

  public void stop() {
    // Only a started animation stops, so onStop fires once per run.
    if (started) {
      running = false;
      started = false;
      for (int i = 0; i < listeners.count(); i++) {
        ((AnimationListener)listeners.get(i)).onStop();
      }
    }
  }

  /**
   * Sets the start delay; the running time is the elapsed time minus this delay.
   * @param delay Delay subtracted from the elapsed time.
   */
  public final void setStartDelay(long delay) {
    startDelay = delay;
  }

  public void setRunning(boolean value) {
    if (running != value) {
      running = value;
    }
  }

  public boolean update(int elapsedTime) {
    if (started) {
      elapsed += elapsedTime;
      final long runningTime = getRunningTime();
      // Running turns true only once the start delay is used up.
      setRunning(runningTime >= 0);
      final long delta = duration - runningTime;
      // Example: duration 100, delay 0, elapsed 90 and an update of 30 give running time 120 and
      // delta -20, so the cycle has ended.
      if (delta <= 0) {
        if (repeatCount == 0) {
          stop();
        } else {
          if (repeatCount > 0) {
            --repeatCount;
          }
          // Carries the overshoot into the next cycle, so the example above restarts at elapsed 20
          // rather than 0.
          elapsed = -delta;
          startAt(elapsed);
          for (int i = 0; i < listeners.count(); i++) {
            ((AnimationListener)listeners.get(i)).onUpdate();
          }
        }
      }
    }
    // False once the last cycle has stopped the animation.
    return started;
  }

  protected void startAt(long elapsed) {
    started = true;
    this.elapsed = elapsed;
    setRunning(getRunningTime() >= 0);
  }

  public final boolean isRunning() {
    return running;
  }

  public final boolean isStarted() {
    return started;
  }

  public void start() {
    // Does nothing while already started; otherwise the clock restarts from zero before onStart
    // fires.
    if (!started) {
      this.elapsed = 0;
      started = true;
      setRunning(getRunningTime() >= 0);
      for (int i = 0; i < listeners.count(); i++) {
        ((AnimationListener)listeners.get(i)).onStart();
      }
    }
  }

  public final long getRunningTime() {
    return elapsed - startDelay;
  }

  @Override
  public String toString() {
    return getClass().getName() + "@" + hashCode() + ":[isStarted=" + started +
            ";isRunning=" + running + ";repeatCount=" + repeatCount +
            ";duration=" + duration + ";startDelay=" + startDelay +
            ";elapsedTime=" + elapsed + ";runningTime=" + getRunningTime() +
            "]";
  }
}
