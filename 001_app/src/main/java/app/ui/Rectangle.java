/*
 * Integer rectangle whose left and top are relative to an origin. getLeft and getTop add originX
 * and originY, and right and bottom are inclusive edges (left + width - 1). intersect, intersects
 * and union all compare these absolute, inclusive edges. setBounds, setPosition and translate
 * change only the relative left and top, while setOrigin shifts the whole rectangle without
 * touching them. union treats a zero width or height as empty.
 */
package app.ui;

public class Rectangle {
	public int left;
	public int top;
	public int width;
	public int height;
	int originX;
	int originY;

	public Rectangle() {
		setBounds(0, 0, 0, 0);
	}

	public Rectangle(final int left, final int top, final int width, final int height) {
		setBounds(left, top, width, height);
	}

	/**
	 * Writes the overlap into result only when there is one. For example, spans 0..9 and 5..14
	 * give left 5, right 9 and width 5. The absolute edges become result's left and top, and
	 * result's origin is not touched.
	 */
	public static boolean intersect(final Rectangle r1, final Rectangle r2,final Rectangle result) {
		final boolean ret;
		final int left   = Math.max(r1.getLeft(), r2.getLeft());
		final int right  = Math.min(r1.getRight(), r2.getRight());
		if (right >= left) {
			final int top    = Math.max(r1.getTop(), r2.getTop());
			final int bottom = Math.min(r1.getBottom(), r2.getBottom());
			if (bottom >= top) {
				result.setBounds(left, top, right - left + 1, bottom - top + 1);
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private boolean isNonEmpty()  {
		// Only zero counts as empty here, so a negative width or height passes.
		return width != 0 && height != 0;
	}

	public final int getLeft() {
		return left + originX;
	}

	public final void setPosition(final int left, final int top) {
		this.left = left;
		this.top = top;
	}

	public final void setBounds(final int left, final int top, final int width, final int height) {
		this.left   = left;
		this.top    = top;
		this.width  = width;
		this.height = height;
	}

	public final void copyFrom(final Rectangle rect) {
		if (rect == null) {
			// A null source is rejected with a RuntimeException, leaving this rectangle unchanged.
			throw new RuntimeException("Wrong CRectangle initialization (null)");
		}
		this.left   = rect.left;
		this.top    = rect.top;
		this.width  = rect.width;
		this.height = rect.height;
		this.originX = rect.originX;
		this.originY = rect.originY;
	}

	public final int getTop() {
		return top + originY;
	}

	public final void setOrigin(final int originX, final int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public final boolean intersects(final Rectangle other) {
		return getLeft() <= other.getRight() && getTop() <= other.getBottom() && getRight() >= other.getLeft() && getBottom() >= other.getTop();
	}

	public final int getRight() {
		// Inclusive edge: left 10 with width 5 gives right 14, so touching edges overlap in
		// intersects.
		return getLeft() + width - 1;
	}

	public final void translate(final int x, final int y) {
		left += x;
		top += y;
	}

	public final void union(final Rectangle r) {
		if (isNonEmpty()) {
			if (r.isNonEmpty()) {
				final int x1, x2, y1, y2;
				x1 = Math.min(getLeft(), r.getLeft() + 0);
				x2 = Math.max(getRight(),  r.getRight() + 0);
				y1 = Math.min(getTop(), r.getTop() + 0);
				y2 = Math.max(getBottom(), r.getBottom() + 0);
				// Subtracts this rectangle's origin so the stored left and top stay relative. For
				// example, with originX 5, a union whose absolute left is 12 is stored as 7.
				setBounds(x1 - originX, y1 - originY, x2 - x1 + 1, y2 - y1 + 1);
			}
		} else if (r.isNonEmpty()) {
			// An empty rectangle takes r's absolute box, converted to this rectangle's own origin.
			this.setBounds(r.getLeft() - originX, r.getTop() - originY, r.width, r.height);
		}
	}

	@Override
	public Object clone() {
		final Rectangle copy;
		copy = new Rectangle();
		copy.copyFrom(this);
		return copy;
	}

	public final int getBottom() {
		return getTop() + height - 1;
	}

	public final int getArea() {
		return width * height;
	}

	public final String describe()  {
		final StringBuffer buf;
		// Prints the relative left and top first, then the origin separately.
		buf = new StringBuffer("Rect(").append(left).append(", ").append(top).append(", ").append(width).append(", ").append(height).append(") at pos(").append(originX).append(", ").append(originY).append(")");
		return buf.toString();
	}

	public String toString() {
		return describe();
	}
}
