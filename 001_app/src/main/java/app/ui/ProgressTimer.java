/*
 * Drives an IndicatorWidget's progress from an Animation's running time: mode 0 reports the time
 * left and mode 1 the time elapsed, scaled through ClipUtil.ratio and BoardRenderer.getCellWidth.
 * Each update while started and running reports a value, and stop reports one more; starting sets
 * the animating flag in mode 0, and stopping clears it in mode 1.
 */
package app.ui;

public final class ProgressTimer extends Animation {

    private int mode = 0;
    private IndicatorWidget listener;

    public ProgressTimer(IndicatorWidget listener, int mode, long duration) {

        this.listener = listener;
        this.mode = mode;
        this.target = listener;
        this.duration = duration;
    }

    private void reportProgress() {

        long elapsed = getRunningTime();
        long total = duration;
        // Progress counts down from total in mode 0 and up from zero in any other mode.
        long progress = mode == 0 ? total - elapsed : elapsed;
        int i = (int)(ClipUtil.ratio(progress, total) * BoardRenderer.getCellWidth() / (total * 2L));
        listener.setProgress(i);
    }

    @Override
    public final void stop() {
        super.stop();
        if(mode == 1) {
            listener.setAnimating(false);
        }
        // A last report after stopping leaves the indicator at the value for the time reached.
        reportProgress();
    }

    @Override
    public final void setRunning(boolean flag) {
        super.setRunning(flag);
        if(flag && mode == 0) {
            listener.setAnimating(true);
        }
    }

    @Override
    public final boolean update(int i) {
        super.update(i);
        if(isStarted() && isRunning()) {
            reportProgress();
        }
        // Returns true whether or not the timer is running.
        return true;
    }

}
