/*
 * Interpolates an int from fromValue to toValue over a time window. now is set by setNow or moved
 * forward by advance, and the value is computed lazily in getValue. Easing 0 is linear, 1 is a
 * quarter-sine ease-out, and 2 eases in and out quadratically over the first and last two fifths
 * of the window. Any other easing jumps from the start value to the end value once now reaches
 * duration.
 */
package app.ui;

public final class Tween {
    private int easing;
    private int fromValue, toValue, value;
    int startTime, duration, now;
    private boolean dirty = false;
    private boolean clamp = true;

    public Tween() {
        this.reset(0, 0, 0, 0);
    }

    /**
     * With a window of zero or less, the end value is used at once. Linear easing from 0 to 100
     * over 200 gives 25 at time 50.
     */
    private void compute() {
        dirty = true;
        int diff = toValue - fromValue;
        int dur = duration - startTime;
        int ret = 0;
        if (dur > 0) {
            // With clamping on, the elapsed time goes through ClipUtil.clamp against the window
            // length; with clamping off, it is used as is.
            int t = this.clamp ? ClipUtil.clamp(elapsed(), dur) : elapsed();
            switch (easing) {
                case 0:
                    ret = (t * diff) / dur + fromValue;
                    break;
                case 1:
                    ret = (int) (Math.sin((double) t / dur * (Math.PI / 2D)) * (double) diff) + fromValue;
                    break;
                case 2:
                    // With a window of 100, the limit is 40, so t = 20 becomes 400 / 40 = 10, and
                    // t = 40 stays 40, where both curves meet.
                    int limit = dur * 2 / 5;
                    if (t < limit) {
                        t = (t * t) / limit;
                    } else if (t > dur - limit) {
                        int a = dur - t;
                        t = dur - (a * a) / limit;
                    }
                    ret = (t * diff) / dur + fromValue;
                    break;
                default:
                    if (now < duration) {
                        ret = fromValue;
                    } else
                        ret = toValue;
                    break;
            }
        } else {
            ret = toValue;
        }
        value = ret;
    }

    public final int elapsed() {
        return now - startTime;
    }

    public final void setClamp(boolean clamp) {
        this.clamp = clamp;
        dirty = false;
    }

    /**
     * Clearing dirty makes the next getValue recompute the value for the new time.
     */
    public final void setNow(int now) {
        this.dirty = false;
        this.now = now;
    }

    public final void reset(int easing, int min, int max, int duration) {
        this.easing = easing;
        this.fromValue = min;
        this.toValue = max;
        this.startTime = 0;
        this.duration = duration;
        this.setNow(0);
    }

    /**
     * The value is recomputed only after the time or clamping changes, and otherwise comes from
     * the cache.
     */
    public final int getValue() {
        if (!dirty)
            compute();
        return value;
    }

    /**
     * Time moves forward only while now has not passed duration. The method returns false when
     * this step finishes the tween.
     */
    public final boolean advance(int elapsed) {
        if (now <= duration) {
            this.setNow(now + elapsed);
            if (isFinished())
                return false;
        }
        return true;
    }

    /**
     * The tween counts as finished once now is past duration, or at once when the window is empty,
     * as it is after reset with duration 0.
     */
    public final boolean isFinished() {
        return now > duration || startTime == duration;
    }
}
