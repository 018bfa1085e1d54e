/*
 * Keeps an ordered list of child widgets and walks it in index order to paint, measure, lay out,
 * dispatch pointer events and search for focus. Adding or replacing a child goes through
 * attachChild, which sets the parent link, makes sure the child has layout params and requests
 * layout, so each child added here carries params when onMeasure2 reads them. onMeasure2 sizes
 * each child with resolveChildSpec and sizes the group from the largest child. setBounds then
 * calls onLayout, which places each child by its alignment. Painting and pointer dispatch shift
 * into group-local coordinates and shift back when done.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class Group extends Widget implements ChildContainer {
	/**
	 * List order is paint order, dispatch order and focus-search order; reorderChildren swaps in a
	 * new list.
	 */
	ObjectList children = new ObjectList();
	protected boolean clipChildren;

	/**
	 * Runs under the class lock, and both branches return getChildCount(). Loops here read the
	 * count once before iterating, so a child added during the loop is not visited in that pass.
	 */
	protected static synchronized int safeChildCount(Group group) {
		try {
			if (ClipUtil.isLocked()) {
				throw new Exception();
			}
			return group.getChildCount();
		} catch (Exception e) {
			return group.getChildCount();
		}
	}

	/**
	 * A clipped child goes to SettingsStore.paintClipped even if it has a painter. A painter
	 * replaces the child's own onDraw.
	 */
	protected static void paintChild(Graphics graphics, Widget child) {
		if (child.isClipped()) {
			SettingsStore.paintClipped(child, graphics);
		} else if (child.hasPainter()) {
			child.painter.paint(child, graphics);
		} else {
			child.onDraw(graphics);
		}
	}

	protected void paintChildren(Graphics g, int translateX, int translateY) {
		// Children keep bounds relative to this group, so the origin moves to the group's corner
		// and moves back after the loop, restoring the caller's origin.
		g.translate(translateX, translateY);
		int count = safeChildCount(this);
		for (int i = 0; i < count; i++) {
			paintChild(g, getChild(i));
		}
		g.translate(-translateX, -translateY);
	}

	private void attachChild(Widget widget) {
		// setParent runs first, so a child joining a group that already has INVALIDATED gets
		// onAttached before its params are set.
		widget.setParent(this);
		LayoutParams p = widget.layoutParams;
		// A subclass default of null is rejected here rather than left for onMeasure2 to
		// dereference.
		if (p == null) {
			p = createDefaultLayoutParams();
			if (p == null) {
				throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
			}
		} else if (!isValidLayoutParams(p)) {
			p = adjustLayoutParams(p);
		}
		widget.setLayoutParams(p);
		// Runs even when setLayoutParams already requested layout, because the list itself has
		// changed.
		requestLayout();
	}

	private boolean dispatchEvent(MouseEvent event) {
		boolean result = false;
		int count = safeChildCount(this);
		// The event is shifted by this group's left and top before the loop. The finally block
		// shifts it back, so the caller sees the original coordinates even if a child throws.
		toLocalEvent(event);
		try {
			for (int i = 0; i < count; i++) {
				Widget widget = getChild(i);
				boolean handled = false;
				if (widget.isShown()) {
					// Only shown (ATTACHED) children take part. Type 5 never sets handled, so
					// every shown child gets it. Other types stop at the first child that reports
					// handling. Any unlisted type reaches no child and returns false.
					switch (event.type) {
						case 6:
							handled = widget.onPointerPressed(event);
							SettingsStore.notifyPointerPressed(widget, widget, event, handled);
							break;
						case 4:
							handled = widget.onPointerMoved(event);
							SettingsStore.notifyPointerMoved(widget, widget, event, handled);
							break;
						case 5:
							widget.onEvent(event);
							SettingsStore.notifyEvent(widget, widget, event);
							break;
						case 3:
							handled = widget.coversScreen(event);
							SettingsStore.notifyCoversScreen(widget, widget, event, handled);
							break;
					}
				}
				if (handled) {
					result = true;
					break;
				}
			}
		}
		finally {
			fromLocalEvent(event);
		}
		return result;
	}

	protected LayoutParams createDefaultLayoutParams() {
		// Both sizes are WRAP_CONTENT.
		return new LayoutParams(-2, -2);
	}

	/**
	 * Builds a child's spec from the parent's spec minus padding, with the child's layout size
	 * (fixed when at least 0, or MATCH_PARENT, or WRAP_CONTENT). A fixed size always wins with
	 * mode 1073741824. Example: parent mode 1073741824 with size 200, padding 20 and child size
	 * WRAP_CONTENT give 180 with mode Integer.MIN_VALUE. Under parent mode 0, both special sizes
	 * give 0 with mode 0. Other negative sizes, and the mode with both top bits set, give 0.
	 */
	public static int resolveChildSpec(int spec, int padding, int size) {
		// the top two bits of a spec hold its mode, the rest its size
		final int specMode = spec & 0xc0000000;
		final int specSize = spec & 0x3fffffff;
		final int resultSize = Math.max(0, specSize - padding);
		int resultMode = 0;
		int result = 0;
		switch (specMode) {
			case 1073741824:
				if (size >= 0) {
					result = size;
					resultMode = 1073741824;
				} else {
					if (size == -1) {
						result = resultSize;
						resultMode = 1073741824;
					} else if (size == -2) {
						result = resultSize;
						resultMode = Integer.MIN_VALUE;
					}
				}
				break;
			case Integer.MIN_VALUE:
				if (size >= 0) {
					result = size;
					resultMode = 1073741824;
				} else {
					if (size == -1) {
						result = resultSize;
						resultMode = Integer.MIN_VALUE;
					} else if (size == -2) {
						result = resultSize;
						resultMode = Integer.MIN_VALUE;
					}
				}
				break;
			case 0:
				if (size >= 0) {
					result = size;
					resultMode = 1073741824;
				} else {
					if (size == -1) {
						result = 0;
						resultMode = 0;
					} else if (size == -2) {
						result = 0;
						resultMode = 0;
					}
				}
				break;
		}
		// Adding is the same as OR here, because result fits in the low 30 bits while resultMode
		// sets only the top bits.
		return result + resultMode;
	}

	protected boolean isValidLayoutParams(LayoutParams p) {
		// Receives only non-null params from attachChild, so in this class adjustLayoutParams runs
		// only when a subclass narrows this test.
		return p != null;
	}

	protected LayoutParams adjustLayoutParams(LayoutParams p) {
		return p;
	}

	private boolean isChildFocusable(int index) {
		return SettingsStore.focusDescendant(getChild(index));
	}

	@Override
	protected void onMeasure2(int widthSpec, int heightSpec) {
		// Example: widthSpec of mode Integer.MIN_VALUE and size 300, margins totalling 10,
		// children 120 and 200 wide, and minWidth 0 give 200 + 10 = 210. resolveSize then keeps
		// min(210, 300) = 210.
		int maxChildWidth = 0;
		int maxChildHeight = 0;
		int widthSpecMode = widthSpec & 0xc0000000;
		int heightSpecMode = heightSpec & 0xc0000000;
		int count = safeChildCount(this);
		for (int i = 0; i < count; i++) {
			Widget child = getChild(i);
			LayoutParams childLp = child.layoutParams;
			child.measure(resolveChildSpec(widthSpec, getHorizontalMargin(), childLp.width), resolveChildSpec(heightSpec, getVerticalMargin(), childLp.height));
			int childMeasuredWidth = child.measuredWidth;
			int childMeasuredHeight = child.measuredHeight;
			maxChildWidth = childMeasuredWidth > maxChildWidth ? childMeasuredWidth : maxChildWidth;
			maxChildHeight = childMeasuredHeight > maxChildHeight ? childMeasuredHeight : maxChildHeight;
		}
		// Under mode 1073741824 the spec size is used as is and the children's sizes are ignored.
		final int measuredWidth = widthSpecMode == 1073741824 ? widthSpec & 0x3fffffff : Math.max(minWidth, maxChildWidth) + getHorizontalMargin();
		final int measuredHeight = heightSpecMode == 1073741824 ? heightSpec & 0x3fffffff : Math.max(minHeight, maxChildHeight) + getVerticalMargin();
		setMeasuredDimension2(resolveSize(measuredWidth, widthSpec), resolveSize(measuredHeight, heightSpec));
	}

	@Override
	public void onDraw(Graphics g) {
		if (isVisibleOnClip(g)) {
			// Draw order is border, then background image or solid fill, then children on top.
			paintBorder(g);
			if (this.getBackground() != null) {
				// While REDRAW_PENDING is set the background is drawn with fillImage, otherwise
				// with drawImage.
				if (isRedrawPending()) {
					ClipUtil.fillImage(g, this.bounds, this.getBackground());
				} else {
					ClipUtil.drawImage(g, this.bounds, this.getBackground());
				}
			} else if (!isTransparent()) {
				ClipUtil.fillColor(g, this.bounds, isEnabled() ? Screen.enabledColor : getBackgroundColor());
			}
			paintChildren(g, this.bounds.getLeft(), this.bounds.getTop());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, final int bottom) {
		int count = safeChildCount(this);
		for (int i = 0; i < count; i++) {
			Widget child = getChild(i);
			// setBounds passes width and height as the last two onLayout arguments, so right and
			// bottom carry the group's size here. Example: width 100, margins 5 and 5, child 40
			// wide, alignment 1 gives ((100 - 10 - 40) >> 1) + 5 = 30.
			int x = computeX(child.alignment, right, child.measuredWidth);
			int y = computeY(child.alignment, bottom, child.measuredHeight);
			child.setBounds(x, y, child.measuredWidth, child.measuredHeight);
		}
	}

	/**
	 * indexes[i] names the old position of the child that ends up at i. Example: [2, 0, 1] turns
	 * [a, b, c] into [c, a, b]. With 0 or 1 children nothing changes and no layout is requested.
	 */
	protected final void reorderChildren(int[] indexes) {
		int count = getChildCount();
		if (indexes.length != count) {
			throw new RuntimeException("The size of new indexes array mismatch");
		}
		if (count > 1) {
			ObjectList newList = new ObjectList(count);
			newList.setSize(count);
			for (int i = 0; i < count; i++) {
				newList.set(children.get(indexes[i]), i);
			}
			children = newList;
			requestLayout();
		}
	}

	public void addChildren(Widget[] widgets) {
		for (int i = 0; i < widgets.length; i++) {
			addChild(widgets[i]);
		}
	}

	@Override
	public boolean coversScreen(MouseEvent event) {
		// Children get the event first, by its own type. This widget's own screen-cover test runs
		// only when no child handled it.
		boolean result = dispatchEvent(event);
		if (!result) {
			result = super.coversScreen(event);
		}
		return result;
	}

	@Override
	public void addChild(Widget widget) {
		// Appends at the end, after the current last child.
		addChildAt(widget, safeChildCount(this));
	}

	@Override
	public void addChildAt(Widget widget, int index) {
		if (widget == null) {
			throw new RuntimeException("Unexpected null object");
		}
		// A widget can appear only once in the list; a second add throws instead of inserting a
		// duplicate.
		if (children.indexOf(widget) != -1) {
			throw new RuntimeException("The child you want to add is already contains in the container");
		}
		// Inserted before attachChild so that the layout request sees the child already in the
		// list.
		children.insert(widget, index);
		attachChild(widget);
	}

	@Override
	public final void onEvent(MouseEvent event) {
		// Whether a child handled the event is dropped here.
		dispatchEvent(event);
	}

	public final void setChildAt(Widget widget, int index) {
		replaceChild(widget, index);
	}

	@Override
	public boolean onPointerPressed(MouseEvent event) {
		return dispatchEvent(event);
	}

	@Override
	public boolean removeChild(Widget widget) {
		boolean result = false;
		int index = indexOfChild(widget);
		if (index != -1) {
			result = true;
			// setParent(null) clears the child's focus and posts event 11 before the child leaves
			// the list. Layout is requested only when the widget was found.
			widget.setParent(null);
			children.remove(widget);
		}
		if (result) {
			requestLayout();
		}
		return result;
	}

	@Override
	public Widget getChild(int n) {
		return (Widget)children.get(n);
	}

	protected void replaceChild(Widget child, int index) {
		Widget old = (Widget)children.get(index);
		// Putting the same widget back is a no-op. Otherwise the old child is detached and the new
		// one attached like an added child.
		if (old != child) {
			old.setParent(null);
			children.set(child, index);
			attachChild(child);
		}
	}

	@Override
	public void propagateRender(int value) {
		int count = safeChildCount(this);
		for (int i = 0; i < count; i++) {
			// The value goes to each child unchanged; the group adds nothing of its own.
			getChild(i).propagateRender(value);
		}
	}

	@Override
	public boolean onPointerMoved(MouseEvent event) {
		return dispatchEvent(event);
	}

	@Override
	protected void onFocusRequested(Widget child) {
		// Looks for a sibling that SettingsStore.focusDescendant accepts, first after the child
		// and then before it, stopping at the first one. Example: child at index 2 of 5 tries 3,
		// 4, then 1, 0. A child not in the list gives index -1, so every child is tried forward
		// and none backward. Only when no sibling qualifies does the request pass upward, with
		// this group as the child.
		int index = children.indexOf(child);
		int count = safeChildCount(this);
		for (int i = index + 1; i < count; i++) {
			if (isChildFocusable(i)) {
				return;
			}
		}
		for (int i = index - 1; i >= 0; i--) {
			if (isChildFocusable(i)) {
				return;
			}
		}
		super.onFocusRequested(this);
	}

	@Override
	public int getChildCount() {
		return children.count();
	}

	/**
	 * Returns this so calls can be chained; add and append do the same.
	 */
	public Group appendChild(Widget widget) {
		addChild(widget);
		return this;
	}

	public final Group add(Widget widget) {
		return appendChild(widget);
	}

	public final Group append(Widget widget) {
		return appendChild(widget);
	}

	public final int indexOfChild(Widget widget) {
		return children.indexOf(widget);
	}

	public void removeAllChildren() {
		int count = safeChildCount(this);
		// Runs from the last index down, so each removal leaves the indexes still to visit
		// unchanged.
		for (int i = count - 1; i >= 0; i--) {
			removeChild(getChild(i));
		}
	}
}
