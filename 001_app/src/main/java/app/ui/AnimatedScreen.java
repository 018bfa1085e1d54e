/*
 * Builds a looping animation for a timed dialog. A scroll panel, framed by a clip painter and a
 * color painter, holds one indicator widget for each of slotCount slots, and each widget is driven
 * by two progress timers. The sequence plays the first timers of the first five slots, with pauses
 * among the later ones. It then plays every slot's second timer and a short pause, and repeats
 * forever. An AnimationCallback holding the widgets is attached, so it can clear and re-scatter
 * them as the sequence starts, updates and stops.
 */
package app.ui;

public final class AnimatedScreen
        extends TimedDialog {

    public AnimatedScreen(final String title, final boolean clipped, final int scheme) {
        super(title, clipped, 0);
    }

    protected final Animation createModel() {
        final AnimationGroup sequence = new AnimationGroup();
        final ScrollPanel2 panel = new ScrollPanel2(1);
        final PainterGroup painter = new PainterGroup();
        ClipPainter clip = new ClipPainter(0x801A546A);
        clip.clipEnabled = true;
        painter.add(clip, 1, 1, 1, 1);
        painter.add(new ColorPainter(), 0, 0, 0, 0);
        panel.setBorder(painter);
        panel.setAllMargins(AppConfig.maxRetries);
        // The sequence below indexes loaders 0 to 4 directly, so slotCount must be at least 5.
        final int size = BoardRenderer.slotCount;
        final IndicatorWidget[] widgets = new IndicatorWidget[size];
        final Animation[] loaders = new Animation[size];
        final Animation[] labels = new Animation[size];
        for (int index = 0; index < size; index++) {
            final IndicatorWidget w = new IndicatorWidget(new PlayingCard(-1, -1));
            loaders[index] = new ProgressTimer(w, 0, 100);
            labels[index] = new ProgressTimer(w, 1, 50);
            widgets[index] = w;
            panel.addChild(w);
        }
        // Play order is loaders 0, 1 and 2, a pause of 100, loader 3, a pause of 100, loader 4,
        // then a pause of 500 before the label timers.
        sequence.add(loaders[0]);
        sequence.add(loaders[1]);
        sequence.add(loaders[2]);
        Animation delayed = new Animation();
        delayed.duration = 100;
        sequence.add(delayed);
        sequence.add(loaders[3]);
        delayed = new Animation();
        delayed.duration = 100;
        sequence.add(delayed);
        sequence.add(loaders[4]);
        delayed = new Animation();
        delayed.duration = 500;
        sequence.add(delayed);
        for (int i = 0; i < size; i++) {
            final Animation item = labels[i];
            sequence.add(item);
        }
        delayed = new Animation();
        delayed.duration = 100;
        sequence.add(delayed);
        sequence.repeatCount = Animation.INFINITE;
        sequence.target = panel;
        AnimationListener callback = new AnimationCallback(this, widgets);
        if (!sequence.listeners.contains(callback)) {
            sequence.listeners.add(callback);
        }
        return sequence;
    }
}
