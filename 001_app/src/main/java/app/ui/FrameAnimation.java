/*
 * Flip-book animation that shows frames on an AnimatedImageItem by id. It picks the current frame
 * by comparing the running time with cumulative frame end times, and its repeatCount starts at
 * INFINITE.
 */
package app.ui;

public final class FrameAnimation extends Animation {

  private int[] frameIds;
  private long[] frameEnds;
  private int frameIndex;

  public FrameAnimation(AnimatedImageItem target, int frameIds[], int[] frameDurations) {
    this.target = target;
    this.frameIds = frameIds;
    // Stores end times, e.g. durations 100, 50, 200 give ends 100, 150, 350 and a duration of 350.
    this.frameEnds = new long[frameDurations.length];
    long end = 0;
    for (int i = 0; i < frameEnds.length; i++) {
      end += frameDurations[i];
      frameEnds[i] = end;
    }
    duration = end;
    repeatCount = INFINITE;
  }

  private void showFrame(int frameIndex) {
    this.frameIndex = frameIndex;
    ((AnimatedImageItem) target).showFrame(frameIds[frameIndex]);
  }

  private void nextFrame() {
    int nextFrame = frameIndex + 1;
    if (nextFrame >= frameIds.length) {
      nextFrame = ClipUtil.clampIndex(nextFrame, frameIds.length - 1);
    }
    if (nextFrame != frameIndex) {
      showFrame(nextFrame);
    }
  }

  private void advanceFrames() {
    final long runningTime = getRunningTime();
    // With those ends and a running time of 160, this steps from index 0 to index 2.
    while (runningTime >= frameEnds[frameIndex]) {
      nextFrame();
    }
  }

  @Override
  public final boolean update(int elapsedTime) {
    super.update(elapsedTime);
    advanceFrames();
    return true;
  }

  @Override
  protected final void startAt(long startTime) {
    super.startAt(startTime);
    // On a repeat the carried-over time may already be past frame 0, so it resets to frame 0 and
    // then catches up.
    showFrame(0);
    advanceFrames();
  }

  @Override
  public final void start() {
    // The first frame is shown before listeners get onStart.
    showFrame(0);
    super.start();
  }

}
