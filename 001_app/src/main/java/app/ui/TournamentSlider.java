/*
 * The touch area of a vertical amount slider. A press inside it maps the pointer height to an
 * amount between the table's minimum and maximum and sets it on the table. It draws the track
 * image over the table's inner bounds, then the fill image clipped to the outer bounds that the
 * table positions.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class TournamentSlider extends Group {
    private final TournamentTable table;
    boolean pressed = false;

    TournamentSlider(TournamentTable table) {
        this.table = table;
    }

    private void dispatchEvent(MouseEvent mouseEvent) {
        // Measured from the bottom. With height 100, minimum 10, maximum 110 and relevantY 25, the
        // amount is 25 * 100 / 100 + 10 = 35.
        int relevantY = (this.bounds.height + this.parent.topMargin) - mouseEvent.translatedY;
        long minAmount = table.getMinAmount();
        long calculatedAmount = ((relevantY * (table.getMaxAmount() - minAmount)) / ((long) this.bounds.height)) + minAmount;
        this.table.setAmount(calculatedAmount);
        redraw();
    }

    @Override
    public final void onDraw(Graphics g) {
        super.onDraw(g);
        ClipUtil.fillImage(g, TournamentTable.getInnerBounds(this.table), Resources.getSprite(61));
        ClipUtil.saveClip(g);
        try {
            ClipUtil.clipTo(g, TournamentTable.getOuterBounds(this.table));
            ClipUtil.fillImage(g, TournamentTable.getInnerBounds(this.table), Resources.getSprite(62));
        } finally {
            ClipUtil.restoreClip(g);
        }
    }

    @Override
    public final boolean coversScreen(MouseEvent mouseEvent) {
        // Records whether this press started inside the slider, so later onPointerPressed calls
        // keep updating the amount.
        this.pressed = containsEvent(mouseEvent);
        if (this.pressed) {
            dispatchEvent(mouseEvent);
        }
        return this.pressed || super.coversScreen(mouseEvent);
    }

    @Override
    public final boolean onPointerPressed(MouseEvent mouseEvent) {
        if (this.pressed) {
            dispatchEvent(mouseEvent);
            mouseEvent.updateLastWithDelta();
        }
        return super.onPointerPressed(mouseEvent);
    }

    @Override
    public final boolean onPointerMoved(MouseEvent mouseEvent) {
        // Clears pressed so later onPointerPressed calls stop moving the amount.
        this.pressed = false;
        return super.onPointerMoved(mouseEvent);
    }
}
