/*
 * A widget the size of one board cell that paints the cell for its anchor card's rank and suit,
 * shaded by a progress value. With no anchor it passes -1 for both. Both setActive and
 * setAnimating only change visibility, and setProgress repaints only when the value actually
 * changes.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class IndicatorWidget extends Widget {
	private int progress;
	public PlayingCard anchor;
	
	public IndicatorWidget(PlayingCard anchor) {
		this.anchor = anchor;
	}

	@Override
	public final void onMeasure2(int w, int h) {
		setMeasuredDimension2(BoardRenderer.getCellWidth(), BoardRenderer.getCellHeight());
	}

	@Override
	public final void propagateRender(int w) {
	}

	@Override
	public final void onDraw(Graphics g) {
		// Nothing is painted when the widget lies outside the clip.
		if (!isVisibleOnClip(g)) {
			return;
		}
		
		int u;
		int v;
		
		if (this.anchor != null) {
			u = this.anchor.rank;
			v = this.anchor.suit;
		} else {
			// -1 for rank and suit is what the renderer gets when no card is attached.
			u = -1;
			v = -1;
		}

		BoardRenderer.paintCell(u, v, false, this.bounds.getLeft(), this.bounds.getTop(), g, this.progress);
	}

	/**
	 * An inactive indicator is hidden; AnimationCallback clears them all before placing them again.
	 */
	public final void setActive(boolean active) {
		setVisible(active);
	}

	/**
	 * The indicator shows while its ProgressTimer runs.
	 */
	public final void setAnimating(boolean animating) {
		setVisible(animating);
	}

	public final void setProgress(int v) {
		// Equal values skip the redraw.
		if (this.progress != v) {
			this.progress = v;
			redraw();
		}
	}
}
