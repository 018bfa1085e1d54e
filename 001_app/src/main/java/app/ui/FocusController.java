package app.ui;

/**
 * Manage focus transitions
 *   
 */
final class FocusController
{
	/**
	 * Container to control
	 */
	public Widget owner;

	public int mode;

	int index;

	/**
	 * Currently focused widget
	 */
	Widget focused = null;

	/**
	 * Locally cached alignment flags of the owner
	 */
	private int lastFlags = 0;

	/**
	 * The container is moving between two offsets
	 */
	boolean active = false;

	/**
	 * Whether the owner is detached once the current transition ends
	 */
	private boolean wasReleased = false;

	/**
	 * Position of the owner restored at the end of a transition
	 */
	private int originX, originY;

	/**
	 * Animated coordinate pairs
	 */
	Tween xHistory = new Tween();
	private Tween yHistory = new Tween();

	boolean locked = false;

	public boolean dragging = false;

	/**
	 * An auxiliary list used to build the focus ring
	 */
	ObjectList focusRing = new ObjectList();

	public FocusController(Widget view, int t, int s)
	{
		owner = view;
		mode = t;
		index = s;
	}

	/**
	 * Move the owner to the given coordinates
	 * 
	 * @param u Horizontal coordinate
	 * @param v Vertical coordinate
	 */
	private void scrollTo(int u, int v)
	{
		owner.setOrigin(u, v);
	}

	/**
	 * Start a new transition
	 * 
	 * @param t Start x
	 * @param u Start y
	 * @param q Target x
	 * @param scale Target y
	 * @param animated If false, the transition is instant
	 */
	private void recordSample(int t, int u, int q, int scale, boolean animated)
	{
		// Continue from the current values if a transition is running
		if (active)
		{
			// Starting from the interpolated values means an interrupted transition carries on
			// from where the owner is instead of jumping.
			t = xHistory.getValue();
			u = yHistory.getValue();
		}

		// A duration of 0 makes the transition instant; both axes get the same duration and mode
		// 2.
		int at = animated ? SettingsStore.getAnimationDuration() : 0;
		xHistory.reset(2, t, q, at);
		yHistory.reset(2, u, scale, at);
		active = true;
	}

	private boolean isTrackingEnabled()
	{
		// Layout only runs while the owner has flag 524288 set.
		return owner.hasFlag(524288);
	}

	/**
	 * Measure the owner and update its position and bounds
	 */
	public final void update()
	{
		// Trigger the layout subroutines if needed
		if (isTrackingEnabled() && owner.hasFlag(8192))
		{
			// Assign a focus to the owner before measuring if this controller has none yet.
			if (focused == null) SettingsStore.assignFocus(owner);

			// Perform the measurement phase
			LayoutParams lp = owner.layoutParams;

			int parentW, parentH;

			// For a wrap-content Screen2, adding Integer.MIN_VALUE sets the top bit of the locked
			// limit, e.g. lockedX 240 gives 0x800000F0. This cast requires layoutParams to be a
			// ViewLimits.
			if (lp.width == -2 && owner instanceof Screen2 )
				parentW = (((ViewLimits) owner.layoutParams).lockedX + Integer.MIN_VALUE);
			else
				parentW = Group.resolveChildSpec(0, 0, lp.width);

			if (lp.height == -2 && owner instanceof Screen2)
				parentH = (((ViewLimits) owner.layoutParams).lockedY + Integer.MIN_VALUE);
			else
				parentH = Group.resolveChildSpec(0, 0, lp.height);

			owner.measure(parentW, parentH);

			// Reposition the container if the alignment has changed 
			if (lastFlags != owner.alignment)
			{
				// Consume the updates
				lastFlags = owner.alignment;

				// Precompute the new offsets
				int x = Widget.horizontalOffset(lastFlags, SettingsStore.getScreenWidth(), owner.measuredWidth);
				// Bit 2 selects the total height instead of the screen height as the vertical
				// space.
				int y = Widget.verticalOffset(lastFlags, ((lastFlags & 2) == 2) ? SettingsStore
						.getTotalHeight() : SettingsStore
						.getScreenHeight(), owner.measuredHeight);

				// Update the coordinates only if there is an alignment
				x = ((lastFlags & 13) == 0) ? owner.bounds.originX : x;
				// Bits 1, 4 and 8 (mask 13) govern x and bits 2, 16 and 32 (mask 50) govern y;
				// with none set, the current origin is kept on that axis.
				y = ((lastFlags & 50) == 0) ? owner.bounds.originY : y;

				// Reposition the container
				scrollTo(x, y);
			}

			// Update the size of the container
			owner.setBounds(owner.bounds.left, owner.bounds.top, owner.measuredWidth, owner.measuredHeight);
		}
		// Reached even when layout is skipped, so every call reports a finished pass.
		SettingsStore.layoutDone();
	}

	/**
	 * Advance the running transition, or pass the step to the owner
	 * 
	 * @param timestep
	 */
	public final void processAction(int timestep)
	{
		// Interpolate the coordinate pairs if the container is currently moving
		if (active)
		{
			xHistory.advance(timestep);
			yHistory.advance(timestep);

			scrollTo(xHistory.getValue(), yHistory.getValue());

			// Halt the process when both axes are settled
			active = !xHistory.isFinished() || !yHistory.isFinished();
			// Once both axes settle, the stored origin replaces the animated coordinates in the
			// bounds.
			if (!active)
			{
				// Make sure to release the container when stopping
				if (wasReleased)
				{
					wasReleased = false;
					// Only a slide-out detaches the owner, and only after its movement has ended.
					owner.setAttached(false);
				}

				// Recover the logic coordinates
				owner.bounds.setOrigin(originX, originY);
			}
		} else
		{
			// The owner gets the timestep only while no transition is running.
			owner.propagateRender(timestep);
		}
	}

	/**
	 * Slide the container in or out of the screen
	 * 
	 * @param t Direction: 8 right, 16 up, 32 down, otherwise left
	 * @param u If true, the container moves in from the off-screen position,
	 *        otherwise it moves out to it
	 * @param scrollable If false, the transition is instant
	 */
	final void navigate(int t, boolean u, boolean scrollable)

	{
		// Left and upward slides always re-run layout first; right and down slides do so only when
		// the alignment changed.
		if ((t != 8 && t != 32)
				|| lastFlags != owner.alignment)
			update();

		// Only the first slide of a chain stores the origin, so a restarted slide still returns to
		// the resting position.
		if (!active)
		{
			// Store the initial navigation position
			originX = owner.bounds.originX;
			originY = owner.bounds.originY;
		} else
		{
			// Jump back to the stored position before starting again
			scrollTo(originX, originY);
		}

		// Compute the off-screen position for the direction
		int targetX = 0;
		int targetY = 0;
		Rectangle currentBounds = owner.bounds;
		switch (t)
		{
			case 8:
			{
				targetX = SettingsStore.getScreenWidth();
				targetY = originY;
				break;
			}
			case 16:
			{
				targetX = originX;
				// Puts the bottom edge at y 0, e.g. height 80 gives y -80.
				targetY = -currentBounds.height;
				break;
			}
			case 32:
			{
				targetX = originX;
				targetY = SettingsStore.getScreenHeight();
				break;
			}
			default:
			{
				// Puts the right edge at x 0, e.g. width 120 gives x -120.
				targetX = -currentBounds.width;
				targetY = originY;
				break;
			}
		}

		owner.propagateRender(0);

		// The boolean flag determines the journey direction 
		if (u) 
			recordSample(targetX, targetY, originX, originY, scrollable);
		else 
			recordSample(originX, originY, targetX, targetY, scrollable);

		// u false means the owner slides out and is detached when the transition stops.
		wasReleased = !u;
		// A zero step applies the start position right away.
		processAction(0);
	}

	/**
	 * Change the currently focused widget
	 * 
	 * @param u Widget to focus, must not be <code>null</code>
	 */
	final void setFocus(Widget u)
	{
		// Only focusable widgets other than the current one are accepted
		if (u != focused && u.hasFlag(256))
		{
			// The previous widget is disabled before the new one is enabled, so this controller
			// keeps at most one enabled.
			if (focused != null) focused.setEnabled(false);
			focused = u;
			focused.setEnabled(true);
		}
	}

	/**
	 * Circulate the focus ring by 1 element in the specified direction
	 * 
	 * @param u If true, move forward, otherwise backward
	 * @param z Widget to start from. If <code>null</code>, the ring is built
	 *        from the owner and the current focused widget is used
	 * @param t If true, the index wraps around, otherwise it is clamped
	 */
	final void cycleFocus(boolean u, Widget z, boolean t)
	{
		// Translate the boolean direction
		int dir = (u) ? 1 : (-1);

		// Reset the focus ring
		focusRing.clear();

		// Add the widgets to the local set
		if (z != null)
		{
			// z sits at index 0 only while widgets are collected, then is removed, so the ring
			// lookup for z can return -1.
			focusRing.add(z);
			SettingsStore.collectWidgets(owner, 5, focusRing, true);
			focusRing.removeAt(0);
		} else if (focusRing.isEmpty())
		{
			SettingsStore.collectWidgets(owner, 4, focusRing, true);
		}

		// Continue only if there is at least one widget to move to
		if (!focusRing.isEmpty())
		{
			// Retrieve the current index
			int lastSelected = focusRing.indexOf((z == null) ? focused : z);

			// Retrieve the size of the set
			int numelem = focusRing.count();

			// Going backward from -1 starts at 0, so with wrapping it reaches the last widget.
			// Going forward from -1 gives 0. With 4 widgets, index 3 forward wraps to 0.
			if (!u && lastSelected == (-1)) lastSelected = 0;

			// Circulate the index
			int i = (t) ?
					((lastSelected + dir + numelem) % numelem) : ClipUtil
							.clamp(lastSelected + dir
							, numelem - 1);

			// setFocus ignores the pick if it is already focused or lacks flag 256.
			setFocus((Widget) focusRing.get(i));

			// Reset the local set
			focusRing.clear();
		}
	}
}
