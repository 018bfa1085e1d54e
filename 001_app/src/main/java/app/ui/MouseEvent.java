package app.ui;

/**
 * Represent mouse and touchscreen actions
 * 
 */
public class MouseEvent extends InputEvent
{
	/**
	 * Last recorded position, including the drag delta for move events
	 */
	static int currentX;
	public static int currentY;

	/**
	 * Coordinates translated into the space of the receiving widget
	 */
	public int translatedX, translatedY;

	/**
	 * Last recorded position
	 */
	static int originX, originY;

	/**
	 * Reference position used by getAdjustedX() and getAdjustedY()
	 */
	static int anchorX, anchorY;

	/**
	 * Raw coordinates of the event
	 */
	int x;
	public int y;

	/**
	 * Drag delta of the event
	 */
	public int dx, dy;

	public static int getLastX()
	{
		return originX;
	}

	public static int getLastY()
	{
		return originY;
	}

	/**
	 * @return The translated x coordinate shifted back to the anchor position
	 */
	public final int getAdjustedX()
	{
		// Retrieve the raw offset from the anchor
		int dx = x - anchorX;

		// Shifts back by the raw distance from the anchor, e.g. x 50, anchorX 20 and translatedX
		// 30 give 0.
		return translatedX - dx;
	}

	public final int getAdjustedY()
	{
		// Retrieve the raw offset from the anchor
		int dy = y - anchorY;

		return translatedY - dy;
	}

	public final int getCurrentAdjustedX()
	{
		// x - translatedX is the total translation applied, so currentX 70, x 50 and translatedX
		// 30 give 50.
		return currentX - (x - translatedX);
	}

	/**
	 * Store the position of this event; move events (6) add their drag delta,
	 * break events (5) are ignored
	 */
	public final void updateLastWithDelta()
	{
		if (type == 6)
		{
			// Both the last and the current position move to the drag end point, e.g. x 10 with dx
			// 5 gives 15.
			originX = currentX = x + dx;
			originY = currentY = y + dy;
		} else if (type != 5)
		{
			originX = currentX = x;
			originY = currentY = y;
		}
	}

	/**
	 * Store the position of this event like {@link #updateLastWithDelta()},
	 * but without the drag delta and only for the last position
	 */
	public final void updateLast()
	{
		// currentX and currentY are left unchanged here.
		if (type == 5) return;
		originX = x;
		originY = y;
	}

	public final void set(int x, int y, int dx, int dy, int e, long time)
	{
		// The translation restarts from the raw position, and translate() subtracts offsets from
		// there.
		translatedX = this.x = x;
		translatedY = this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.type = e;
		this.timestamp = time;
	}

	public final void translate(int x, int y)
	{ 
		translatedX -= x;
		translatedY -= y;
	}

	/**
	 * Returns the description of the current event
	 */
	public String toString()
	{
		// An unknown type prints as null.
		String eventName = null;
		switch (type)
		{
			case 3:
				eventName = "PRESSED";
				break;
			case 4:
				eventName = "RELEASED";
				break;
			case 6:
				eventName = "MOVE";
				break;
			case 5:
				eventName = "BREAK";
				break;
		}

		// Write the string arguments on the output buffer
		StringBuffer promise = new StringBuffer("MouseAction (");
		promise.append(eventName);
		promise.append(") {x=");
		promise.append(x);
		promise.append(", y=");
		promise.append(y);
		promise.append(", dx=");
		promise.append(dx);
		promise.append(", dy=");
		promise.append(dy);
		promise.append(", translatedX=");
		promise.append(translatedX);
		promise.append(", translatedY=");
		promise.append(translatedY);
		promise.append(", timestamp=");
		promise.append(timestamp);
		promise.append("}");

		return promise.toString();
	}
}
