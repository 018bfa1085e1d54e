/*
 * Runs child animations as one animation, either back to back or side by side. add recomputes the
 * group duration and, in sequential mode, each child's start delay. start, stop, update and the
 * repeat restart act on the group first and then reach every child with the same arguments.
 */
package app.ui;

public final class AnimationGroup extends Animation {

  /**
   * Indicates whether the animations start sequentially or not.
   */
  private boolean sequential = true;
  private ObjectList children = new ObjectList();

  /**
   * Sequential mode gives each child a delay equal to the sum of the earlier durations, e.g. 100,
   * 50, 200 give delays 0, 100, 150 and a duration of 350; parallel mode takes the longest, 200.
   * With no children, duration is left unchanged.
   */
  private void computeDuration() {
    final int size = children.count();
    if (size > 0) {
      long longestTime = 0;
      long currentTime = 0;
      if (sequential) {
        for (int i = 0; i < size; i++) {
          final Animation anim = (Animation)children.get(i);
          final long time = currentTime;
          anim.setStartDelay(time);
          currentTime += anim.duration;
        }
        longestTime = currentTime;
      } else {
        for (int i = 0; i < size; i++) {
          longestTime = Math.max(longestTime, ((Animation)children.get(i)).duration);
        }
      }
      duration = longestTime;
    }
  }

  @Override
  public final void stop() {
    super.stop();
    for (int i = 0; i < children.count(); i++) {
      ((Animation)children.get(i)).stop();
    }
  }

  /**
   * Appends the specified animation to the animation group.
   * @param anim the animation to add to the animation group.
   */
  public final void add(Animation anim) {
    children.add(anim);
    // Child durations are read only here, so a duration changed after add is not reflected.
    computeDuration();
  }

  @Override
  public final boolean update(int elapsedTime) {
    super.update(elapsedTime);
    for (int i = 0; i < children.count(); i++) {
      final Animation child = (Animation)children.get(i);
      // Every child gets the same elapsed time; its own start delay decides when it begins.
      child.update(elapsedTime);
    }
    return isStarted();
  }

  @Override
  protected final void startAt(long startTime) {
    super.startAt(startTime);
    for (int i = 0; i < children.count(); i++) {
      final Animation anim = (Animation)children.get(i);
      // A non-repeating child that is still running is stopped first, so its onStop fires before
      // it restarts with the group.
      if (anim.repeatCount == 0 && anim.isRunning()) {
        anim.stop();
      }
      anim.startAt(startTime);
    }
  }

  @Override
  public final void start() {
    super.start();
    for (int i = 0; i < children.count(); i++) {
      final Animation child = (Animation)children.get(i);
      child.start();
    }
  }

  @Override
  public final String toString() {
    String animsStr = "", animStr;
    for (int i = 0; i < children.count(); i++) {
      animStr = String.valueOf(children.get(i));
      animsStr += animStr;
    }
    return super.toString() + " animsCount=" + children.count() + " anims:[" + animsStr + "]";
  }

}
