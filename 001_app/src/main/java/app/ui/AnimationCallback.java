/*
 * Moves the indicator widgets of the animation that AnimatedScreen builds. On start it deactivates
 * them all and puts each on a random free cell, on every update it places them again, and on stop
 * it only deactivates them.
 */
package app.ui;

final class AnimationCallback implements AnimationListener {

    private final AnimatedScreen owner;
    private IndicatorWidget[] indicators;

    public AnimationCallback(final AnimatedScreen owner, final IndicatorWidget[] indicsArr) {
        super();
        this.owner = owner;
        this.indicators = indicsArr;
    }

    private void resetIndicators() {
        for (int i = 0; i < indicators.length; i++) {
            final IndicatorWidget w = indicators[i];
            w.setActive(false);
        }
    }

    // Gives every indicator a random cell not taken by an earlier one.
    private void randomizePositions() {
        for (int i = 0; i < indicators.length; i++) {
            boolean tryValue;
            do {
                // The column comes straight from the bounded draw and the row is the draw plus 2.
                // A cell is drawn again until no earlier indicator in this pass holds it, so there
                // must be no more indicators than reachable cells or this loop never ends.
                final int _col = Helpers.nextBoundedInt(2);
                final int _row = Helpers.nextBoundedInt(11) + 2;
                boolean occupied = false;
                for (int j = 0; j < i; j++) {
                    final Coordinate c = indicators[j].anchor;
                    if (c.suit == _col && c.rank == _row) {
                        occupied = true;
                        break;

                    }
                }
                tryValue = occupied;
                if (!occupied) {
                    final Coordinate c2 = indicators[i].anchor;
                    c2.suit = _col;
                    c2.rank = _row;
                }
            } while (tryValue);
        }
    }

    public final void onStart() {
        resetIndicators();
        randomizePositions();
    }

    public final void onStop() {
        resetIndicators();
    }

    public final void onUpdate() {
        randomizePositions();
    }
}
