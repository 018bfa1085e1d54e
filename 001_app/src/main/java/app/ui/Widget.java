/*
 * Base of the widget tree. It holds bounds, a bit set of state flags, layout params, margins,
 * measured sizes and listener lists. Sizing runs measure, then onMeasure2, which must call
 * setMeasuredDimension2, and setBounds then calls onLayout to place children. requestLayout marks
 * this widget and its ancestors and schedules a pass. redraw turns the bounds into a dirty
 * rectangle in root coordinates. Focus requests and key events travel up the parent chain until
 * SettingsStore handles them or the root is reached.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	/**
	 * One screen-sized rectangle shared by every widget; containsPoint and coversScreen move its
	 * origin to the point being tested before each use.
	 */
	private static final Rectangle screenBounds = new Rectangle(-Screen.width / 2, -Screen.height / 2, Screen.width, Screen.height);
	/**
	 * Shared dirty rectangle that redraw refills on each call.
	 */
	private static final Rectangle scratchBounds = new Rectangle();

	/**
	 * Each of these is a single distinct bit within flags.
	 */
	public static final int FOCUSABLE = 16;
	public static final int PRESSED = 1;
	public static final int TRANSPARENT = 1024;
	public static final int SELECTED = 32;
	public static final int VISIBLE = 256;
	public static final int CLIPPED = 2048;
	public static final int WDM_PARENT = 2097152;
	public static final int HDM_PARENT = 4194304;
	public static final int ATTACHED = 8192;
	public static final int INVALIDATED = 32768;
	public static final int MEASURE_NEEDED = 524288;
	public static final int FOCUSED = 2;
	public static final int MEASURED = 1048576;
	public static final int BOUNDS_CHANGED = 262144;
	public static final int ENABLED = 512;
	public static final int REDRAW_PENDING = 8388608;
	public static final int SHADOW_HIDDEN = 16777216;

	// Internal
	static final int MATCH_PARENT = -1;
	/**
	 * Both are used as layout-param sizes; per Group.resolveChildSpec, sizes of 0 or more are
	 * fixed.
	 */
	static final int WRAP_CONTENT = -2;

	protected static int defaultOffsetX = 0;
	protected static int defaultOffsetY = 0;
	public int alignment;

	public TextStyle layout;
	public Painter painter;

	ObjectList keyListeners;
	ObjectList stateListeners;
	public LayoutParams layoutParams;
	/**
	 * Read and changed only through hasFlag, addFlag, clearFlag and setFlagValue.
	 */
	private int flags = 8397866;
	public Rectangle bounds = new Rectangle();
	private FrameImage background;
	Painter2 border;
	ObjectList viewListeners;

	public int leftMargin = 0;
	public int rightMargin = 0;
	public int topMargin = 0;
	public int bottomMargin = 0;


	public int measuredWidth;
	public int measuredHeight;

	private int backgroundColor;
	private static int sharedSpecWidth = 0;
	private static int sharedSpecHeight = 0;
	private static int sharedSpecFlags = 0;

	public int weight;
	public FocusListener childListener;
	private Updatable surface;

	public Widget parent;

	/**
	 * Specs from the previous measure call; the constructor starts them at Integer.MIN_VALUE.
	 */
	private int lastWidthSpec;
	private int lastHeightSpec;
	private int tag;
	// The grid cell whose content holds this widget; Grid.placeCell keeps it.
	GridCell hostCell;

	public int minWidth;
	public int minHeight;

	protected final boolean hasPainter() {
		return painter != null;
	}

	protected final boolean isFocusable() {
		return hasFlag(FOCUSABLE);
	}

	public final boolean hasBorder() {
		return border != null;
	}

	/**
	 * Gap before a box inside a wider one. Masked alignment 1 centres it and 8 pushes it to the
	 * far edge. Example: widths 100 and 40 give 30 for 1 and 60 for 8, and 0 otherwise.
	 */
	protected static int horizontalOffset(int i, int maxBoundsWidth, int boundsWidth) {
		switch (i & 0xd) {
			case 1:
				return (maxBoundsWidth - boundsWidth) >> 1;
			case 8:
				return maxBoundsWidth - boundsWidth;
			default:
				return 0;
		}
	}

	/**
	 * Vertical counterpart of horizontalOffset: masked value 2 centres and 32 pushes to the
	 * bottom.
	 */
	protected static int verticalOffset(int alignment, int maxBoundsHeight, int boundsHeight) {
		switch (alignment & 0x32) {
			case 2:
				return (maxBoundsHeight - boundsHeight) >> 1;
			case 32:
				return maxBoundsHeight - boundsHeight;
			default:
				return 0;
		}
	}

	protected void onInit() {
	}

	public final boolean isVisible() {
		return hasFlag(VISIBLE);
	}

	public final boolean isEnabled() {
		return hasFlag(ENABLED);
	}

	public void requestFocus() {
		// Does nothing unless FOCUSED is already set. It then asks the enclosing focus owner to
		// scroll this widget into view.
		if (hasFlag(FOCUSED)) {
			ScrollContainer fo = getFocusOwner();
			if (fo != null) {
				fo.scrollToChild(this, true);
			}
		}
	}

	public final boolean isFocused() {
		return hasFlag(FOCUSED);
	}

	public final boolean isShown() {
		return hasFlag(ATTACHED);
	}

	public int getTag() {
		return tag;
	}

	/**
	 * Moves the widget's top-left corner; its size stays as it is.
	 */
	public final void setPosition(int left, int top) {
		bounds.setPosition(left, top);
		redraw();
	}

	final void attachTo(GridCell cell) {
		hostCell = cell;
	}

	final void detachFrom(GridCell cell) {
		if (hostCell == cell) {
			hostCell = null;
		}
	}

	// The id is the tag under another name.
	public final int getId() {
		return getTag();
	}

	public final void setId(int id) {
		setTag(id);
	}

	public final boolean isWidthMatchParent() {
		return layoutParams.width == MATCH_PARENT;
	}

	public final boolean isHeightMatchParent() {
		return layoutParams.height == MATCH_PARENT;
	}

	public final FrameImage getBackground() {
		return background;
	}

	public final boolean isSelected() {
		return hasFlag(SELECTED);
	}

	public ScrollContainer getFocusOwner() {
		// The base version only defers to the parent, so it returns null once the root is reached.
		return parent == null ? null : parent.getFocusOwner();
	}

	public final Widget getRoot() {
		Widget root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root;
	}

	public final void setPressed() {
		setFlagValue(1, true);
	}

	public boolean isPressed() {
		return hasFlag(PRESSED);
	}

	/** True for a widget that draws its own focus; the focus painter then leaves it alone. */
	public boolean hasCustomFocus() {
		return false;
	}

	public final void invalidate() {
		setFlagValue(16384, true);
	}

	public final boolean isInvalidated() {
		return hasFlag(INVALIDATED);
	}

	protected final boolean isBoundsChanged() {
		return hasFlag(BOUNDS_CHANGED);
	}

	protected void onBoundsChanged() {
	}

	public final boolean isMeasureNeeded() {
		return hasFlag(MEASURE_NEEDED);
	}

	public void requestLayout() {
		// The upward walk stops at the first ancestor already marked, because that ancestor's own
		// call already marked the rest. A layout pass is scheduled on every call.
		addFlag(MEASURE_NEEDED);
		if (parent != null && !parent.hasFlag(MEASURE_NEEDED)) {
			parent.requestLayout();
		}
		getRoot();
		SettingsStore.scheduleLayout();
	}

	final LayoutParams getLayoutParams() {
		if (layoutParams == null) {
			// Created on first use, so callers never see null here.
			layoutParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		}
		return layoutParams;
	}

	public final boolean isRedrawPending() {
		return hasFlag(REDRAW_PENDING);
	}

	protected void onLayout(boolean changed, int l, int t, int r, final int b) {
	}

	public final void removeChildListener(FocusListener listener) {
		if (childListener == listener) {
			childListener = null;
		}
	}

	protected final void notifyChildChanged(int e, Widget widget) {
		// A missing listener or widget skips the notification.
		if (childListener != null && widget != null) {
			childListener.onFocusChange(e, this, widget);
		}
	}

	public abstract void onDraw(Graphics g);

	public Widget() {
		tag = -1;
		backgroundColor = 0;
		weight = 0;
		childListener = null;
		surface = null;
		measuredWidth = 0;
		measuredHeight = 0;
		lastWidthSpec = Integer.MIN_VALUE;
		lastHeightSpec = Integer.MIN_VALUE;
		minWidth = 0;
		minHeight = 0;
	}

	protected final void paintBorder(Graphics g) {
		// A border is skipped while SHADOW_HIDDEN is set or when isVisibleOnClip fails.
		if (border != null && !hasFlag(SHADOW_HIDDEN) && isVisibleOnClip(g)) {
			border.paint(g, bounds);
		}
	}

	public final void setFocusable(boolean focusable) {
		setFlagValue(FOCUSABLE, focusable);
	}

	public final void setMeasuredDimension2(int width, int height) {
		measuredWidth = width;
		measuredHeight = height;
		// The MEASURED bit is what measure checks after onMeasure2 returns.
		addFlag(MEASURED);
	}

	public final boolean isVisibleOnClip(Graphics g) {
		// By operator precedence this returns true outright while INVALIDATED is clear. Otherwise
		// it needs ATTACHED, overlap with the clip and non-zero width and height.
		return !hasFlag(INVALIDATED) || hasFlag(ATTACHED) && ClipUtil.intersectsClip(g, this.bounds) && this.bounds.width != 0 && this.bounds.height != 0;
	}

	public final void setVisible(boolean visible) {
		if (hasFlag(VISIBLE) != visible) {
			// When a visible, enabled widget with a parent is hidden, the parent gets a focus
			// request before the flag clears. View listeners then get onFocused on any change of
			// visibility.
			if (!visible && hasFlag(VISIBLE) && hasFlag(ENABLED) && parent != null) {
				parent.onFocusRequested(this);
			}
			setFlagValue(VISIBLE, visible);
			if (viewListeners != null) {
				for (int i = 0; i < viewListeners.count(); i++) {
					((WidgetListener)viewListeners.get(i)).onFocused(this);
				}
			}
		}
	}

	protected void onFocusRequested(Widget child) {
		// When SettingsStore.takeFocus refuses, the request moves up one level at a time. At the
		// root, focus is dropped.
		if (!SettingsStore.takeFocus(this)) {
			if (parent != null) {
				parent.onFocusRequested(this);
			} else {
				SettingsStore.dropFocus(this);
			}
		}
	}

	protected final void toLocalEvent(MouseEvent e) {
		// Must be paired with fromLocalEvent, which applies the opposite shift.
		e.translate(bounds.getLeft(), bounds.getTop());
	}

	protected void onAttached() {
		// The guard means a widget already flagged skips its whole subtree, so repeat calls are
		// cheap.
		if (!hasFlag(INVALIDATED)) {
			addFlag(INVALIDATED);
			if (this instanceof ChildContainer) {
				ChildContainer cc = (ChildContainer)this;
				for (int i = 0; i < cc.getChildCount(); i++) {
					cc.getChild(i).onAttached();
				}
			}
		}
	}

	protected final void setParent(Widget parent) {
		// Moving from one parent to another does neither branch. Only a detach clears focus and
		// posts event 11, and only a first attach to an INVALIDATED parent runs onAttached.
		if (this.parent != null) {
			if (parent == null) {
				this.clearFocus();
				SettingsStore.postEvent(this, 11, null, true);
			}
		} else if (parent != null && parent.hasFlag(INVALIDATED)) {
			onAttached();
		}
		this.parent = parent;
	}

	protected final void fromLocalEvent(MouseEvent e) {
		e.translate(-bounds.getLeft(), -bounds.getTop());
	}

	public final void setEnabled(boolean enabled) {
		boolean prevEnabled = hasFlag(ENABLED);
		boolean changed = prevEnabled != enabled;
		// The flag is written before the callbacks, so hooks and listeners see the new state.
		setFlagValue(ENABLED, enabled);
		if (changed) {
			if (enabled) {
				this.requestFocus();
				onShow();
				if (this.viewListeners != null) {
					for (int i = 0; i < this.viewListeners.count(); i++) {
						((WidgetListener)viewListeners.get(i)).onShown(this);
					}
				}
			} else {
				this.onHidden();
				if (this.viewListeners != null) {
					for (int i = 0; i < this.viewListeners.count(); i++) {
						((WidgetListener)viewListeners.get(i)).onHidden(this);
					}
				}
			}
		}
	}

	public void clearFocus() {
		// Works only while INVALIDATED is set. If focus sits on this widget or a descendant, it
		// goes to the parent's focus search or is dropped at the root.
		if (hasFlag(INVALIDATED)) {
			Widget tmp = SettingsStore.findFocused(this);
			if (tmp == this || SettingsStore.isAncestorOf(this, tmp)) {
				if (this.parent != null) {
					this.parent.onFocusRequested(this);
				} else {
					SettingsStore.dropFocus(this);
				}
			}
			if (hasFlag(INVALIDATED)) {
				// redraw only acts while INVALIDATED is set, so it has to run before the flag is
				// cleared.
				redraw();
				clearFlag(INVALIDATED);
			}
		}
	}

	protected int alignmentOffset(Widget child) {
		int offset = 0;
		// Bit 0x10 keeps the child at the top. Otherwise 0x20 puts it at the bottom and 2 centres
		// it. Example: heights 50 and 20 give 30 for 0x20 and 15 for 2.
		if ((child.alignment & 0x10) != 16) {
			if ((child.alignment & 0x20) == 32) {
				offset = measuredHeight - child.measuredHeight;
			} else if ((child.alignment & 2) == 2) {
				offset = (measuredHeight - child.measuredHeight) / 2;
			}
		}
		return offset;
	}

	public final void setAttached(boolean attached) {
		if (hasFlag(ATTACHED) != attached) {
			setFlagValue(ATTACHED, attached);
			redraw();
			onVisibilityChanged2();
		}
	}

	public boolean dispatchKeyRepeat(int key) {
		// Short-circuits, so a key handled here never reaches the parent.
		return SettingsStore.handleKeyRepeat(this, this, key) || parent != null && parent.dispatchKeyRepeat(key);
	}

	public final boolean containsEvent(MouseEvent e) {
		return containsPoint(e.translatedX, e.translatedY);
	}

	public final void setMatchParent(boolean match) {
		setWidthMatchParent(match);
		setHeightMatchParent(match);
	}

	protected void onHidden() {
	}

	public void setWidthMatchParent(boolean match) {
		// Toggles only between MATCH_PARENT and WRAP_CONTENT. Passing false keeps a fixed width,
		// because a fixed width is already not MATCH_PARENT.
		LayoutParams lp = getLayoutParams();
		if (match != isWidthMatchParent()) {
			lp.width = match ? MATCH_PARENT : WRAP_CONTENT;
			requestLayout();
		}
	}

	protected void onVisibilityChanged2() {
	}

	public void setHeightMatchParent(boolean match) {
		LayoutParams lp = getLayoutParams();
		if (match != isHeightMatchParent()) {
			lp.height = match ? MATCH_PARENT : WRAP_CONTENT;
			requestLayout();
		}
	}

	protected void onHeightSpecChanged(int heightSpec) {
	}

	public void onEnabledChanged() {
	}

	public void setAllMargins(int aleft) {
		setMargins(aleft, aleft, aleft, aleft);
	}

	public final void notifyListeners(int e) {
		if (childListener != null) {
			childListener.onFocusChange(e, this, this);
		}
	}

	protected void onDetached() {
	}

	/**
	 * Mode 1073741824 forces the spec size, Integer.MIN_VALUE caps at it, and mode 0 keeps size.
	 * Example: size 210 against Integer.MIN_VALUE with size 180 gives 180.
	 */
	public static int resolveSize(int size, int measureSpec) {
		int result = size;
		// the top two bits of a spec hold its mode, the rest its size
		int specSize = measureSpec & 0x3fffffff;
		switch (measureSpec & 0xc0000000) {
			case 1073741824:
				result = specSize;
				break;
			case Integer.MIN_VALUE:
				result = Math.min(size, specSize);
				break;
		}
		return result;
	}

	/**
	 * Sums the lefts of the ancestors strictly between this widget and container, not counting
	 * either one. A null container sums every ancestor. A container that is not an ancestor gives
	 * 0.
	 */
	public final int getOffsetXFrom(Widget container) {
		Widget pp = this;
		int offset = 0;
		while (true) {
			pp = pp.parent;
			if (pp == container) {
				return offset;
			}
			if (pp == null) {
				break;
			}
			offset = (offset + pp.bounds.getLeft());
		}
		return 0;
	}

	protected final int toLocalX(int x) {
		return x - bounds.getLeft();
	}

	public final void setWidthSpec(int widthSpec) {
		LayoutParams lp = getLayoutParams();
		if (lp.width != widthSpec) {
			lp.width = widthSpec;
			requestLayout();
		}
	}

	protected final int toLocalY(int y) {
		return y - bounds.getTop();
	}

	public final void setOrigin(int x, int y) {
		if (this.bounds.originX != x || this.bounds.originY != y) {
			// While INVALIDATED is set, both the old and the new area are repainted.
			if (this.hasFlag(INVALIDATED)) {
				this.redraw();
				this.bounds.setOrigin(x, y);
				this.redraw();
			} else {
				this.bounds.setOrigin(x, y);
			}
		}
	}

	public final void setHeightSpec(int heightSpec) {
		LayoutParams lp = getLayoutParams();
		if (lp.height != heightSpec) {
			lp.height = heightSpec;
			// Subclasses hear of the new height before layout is requested; width changes have no
			// such hook.
			onHeightSpecChanged(heightSpec);
			requestLayout();
		}
	}

	public final int getOffsetYFrom(Widget container) {
		Widget pp = this;
		int offset = 0;
		while (true) {
			pp = pp.parent;
			if (pp == container) {
				return offset;
			}
			if (pp == null) {
				break;
			}
			offset = (offset + pp.bounds.getTop());
		}
		return 0;
	}

	public final void setAlignment(int alignment) {
		if (this.alignment != alignment) {
			this.alignment = alignment;
			requestLayout();
		}
	}

	public final void setClipped(boolean clipped) {
		setFlagValue(CLIPPED, clipped);
	}

	public final void setLayoutSpec(int width, int height) {
		setWidthSpec(width);
		setHeightSpec(height);
	}

	public final void setBounds(int left, int top, int width, int height) {
		boolean changed = false;
		boolean sizeChanged = bounds.width != width || bounds.height != height;
		if (sizeChanged || bounds.getLeft() != left || bounds.getTop() != top) {
			changed = true;
		}
		if (changed) {
			// Redrawing before and after the move repaints both the area left and the area taken.
			redraw();
			bounds.setBounds(left, top, width, height);
			if (sizeChanged) {
				onBoundsChanged();
			}
			redraw();
		}
		// Besides real changes, onLayout also runs once after each remeasure, since measure sets
		// BOUNDS_CHANGED and this clears it.
		if (changed || hasFlag(BOUNDS_CHANGED)) {
			onLayout(changed, left, top, width, height);
			clearFlag(BOUNDS_CHANGED);
		}
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	protected void onMeasure2(int widthSpec, int heightSpec) {
		// When a spec has a non-zero mode its size is used; otherwise the current bounds size is
		// kept.
		setMeasuredDimension2(chooseSize(bounds.width, widthSpec), chooseSize(bounds.height, heightSpec));
	}

	public void setTag(int i) {
		tag = i;
	}

	protected final int computeY(int valign, int measuredHeight, int maxBoundsHeight) {
		int x = 0;
		switch (valign & 0x32) {
			case 2:
				// The shift binds after the subtraction. Example: height 100, margins 5 and 5, box
				// 40 gives ((100 - 10 - 40) >> 1) + 5 = 30.
				x = (measuredHeight - getVerticalMargin() - maxBoundsHeight >> 1) + topMargin;
				break;
			case 32:
				x = measuredHeight - bottomMargin - maxBoundsHeight;
				break;
			default:
				x = topMargin;
		}
		return x;
	}

	public boolean onPointerMoved(MouseEvent e) {
		return false;
	}

	protected final int computeX(int halign, int measuredWidth, int maxBoundsWidth) {
		int x = 0;
		switch (halign & 0xd) {
			case 1:
				x = (measuredWidth - getHorizontalMargin() - maxBoundsWidth >> 1) + leftMargin;
				break;
			case 8:
				x = measuredWidth - rightMargin - maxBoundsWidth;
				break;
			default:
				x = leftMargin;
				break;
		}
		return x;
	}

	public final void measure(int widthSpec, int heightSpec) {
		boolean forceLayout = hasFlag(MEASURE_NEEDED);
		// onMeasure2 is skipped when no remeasure was requested and both specs match the last
		// call, so the measured sizes stay as they were.
		forceLayout = forceLayout || widthSpec != lastWidthSpec || heightSpec != lastHeightSpec;
		if (forceLayout) {
			// MEASURED is cleared so the check below proves that this call of onMeasure2 set the
			// size.
			this.clearFlag(1048576);
			this.onMeasure2(widthSpec, heightSpec);
			if (!this.hasFlag(1048576)) {
				throw new IllegalStateException("onMeasure() method did not set the measured dimension by calling setMeasuredDimension(): " + this);
			}
			// BOUNDS_CHANGED makes the next setBounds run onLayout even with unchanged bounds, and
			// MEASURE_NEEDED is cleared.
			this.addFlag(262144);
			this.clearFlag(524288);
		}
		lastWidthSpec = widthSpec;
		lastHeightSpec = heightSpec;
	}

	public final void setLayoutParams(LayoutParams layoutParams) {
		if (layoutParams == null) {
			throw new NullPointerException("params == null");
		} else if (this.layoutParams != layoutParams) {
			this.layoutParams = layoutParams;
			this.requestLayout();
		}
	}

	public final boolean containsPoint(int x, int y) {
		// Tests the point by moving the shared screen-sized rectangle there and checking overlap
		// with the bounds.
		screenBounds.setOrigin(x, y);
		return bounds.intersects(screenBounds);
	}

	public void addViewListener(WidgetListener listener) {
		if (viewListeners == null) {
			viewListeners = new ObjectList();
		}
		// Null and duplicate listeners are ignored; addStateListener and addKeyListener follow the
		// same rule.
		if (listener != null && !viewListeners.contains(listener)) {
			viewListeners.add(listener);
		}
	}

	public final void setSurface(Updatable surface) {
		this.surface = surface;
	}

	public boolean onPointerPressed(MouseEvent event) {
		return false;
	}

	public final boolean hasFlag(int mask) {
		return (flags & mask) != 0;
	}

	final void clearFlag(int mask) {
		flags &= ~mask;
	}

	final void addFlag(int mask) {
		flags |= mask;
	}

	public void addStateListener(KeyListener listener) {
		if (stateListeners == null) {
			stateListeners = new ObjectList();
		}
		if (listener != null && !stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void addKeyListener(MouseListener listener) {
		if (keyListeners == null) {
			keyListeners = new ObjectList();
		}
		if (listener != null && !keyListeners.contains(listener)) {
			keyListeners.add(listener);
		}
	}

	public void redraw() {
		// Acts only while INVALIDATED is set and the root has ATTACHED.
		if (hasFlag(INVALIDATED)) {
			Widget window = getRoot();
			if (window != null && window.hasFlag(ATTACHED)) {
				Widget surf = getFocusOwner();
				if (surf != null) {
					// Shifts the bounds by the ancestors below the focus owner and clips them to
					// the owner's bounds. Only a remaining overlap is invalidated, offset by the
					// owner's position from the root.
					scratchBounds.setBounds(
							bounds.getLeft() + getOffsetXFrom(surf),
							bounds.getTop() + getOffsetYFrom(surf),
							this.bounds.width, this.bounds.height);
					if (Rectangle.intersect(scratchBounds, surf.bounds, scratchBounds)) {
						int touchX = surf.getOffsetXFrom(null);
						int touchY = surf.getOffsetYFrom(null);
						SettingsStore.invalidateRect(scratchBounds, touchX, touchY);
						if (surface != null) {
							scratchBounds.translate(touchX, touchY);
							surface.update();
						}
					}
				} else {
					// Without a focus owner, the whole bounds are invalidated at this widget's
					// offset from the root.
					int touchX = getOffsetXFrom(null);
					int touchY = getOffsetYFrom(null);
					SettingsStore.invalidateRect(bounds, touchX, touchY);
					if (surface != null) {
						scratchBounds.setBounds(touchX + bounds.getLeft(), touchY + bounds.getTop(), this.bounds.width, this.bounds.height);
						surface.update();
					}
				}
			}
		}
	}

	protected abstract void propagateRender(int value);

	public void setBackground(FrameImage background) {
		this.background = background;
	}

	public final void setBorder(Painter2 border) {
		if (this.border != border) {
			this.border = border;
			redraw();
		}
	}

	public final boolean isClipped() {
		return hasFlag(CLIPPED);
	}

	public boolean coversScreen(MouseEvent event) {
		boolean result = false;
		if (hasFlag(FOCUSABLE)) {
			// Counts the overlap, in inclusive pixels, between the bounds and a screen-sized
			// rectangle at the event point. Example: on a 240 by 320 screen the overlap must
			// exceed 38400 pixels. Widgets without FOCUSABLE always answer false.
			int x = event.translatedX;
			int y = event.translatedY;
			screenBounds.setOrigin(x, y);
			Rectangle left = this.bounds;
			Rectangle right = screenBounds;
			int x1 = Math.max(left.getLeft(), right.getLeft());
			int y1 = Math.max(left.getTop(), right.getTop());
			int x2 = Math.min(left.getRight(), right.getRight());
			int y2 = Math.min(left.getBottom(), right.getBottom());
			final int square = (x1 <= x2 && y1 <= y2 ? (x2 - x1 + 1) * (y2 - y1 + 1) : 0);
			final int square2 = (Screen.width * Screen.height) / 2;
			result = square > square2;
		}
		return result;
	}

	public void onEvent(MouseEvent e) {
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setSelected(boolean isSelected) {
		setFlagValue(SELECTED, isSelected);
	}

	public final int getHorizontalMargin() {
		return leftMargin + rightMargin;
	}

	public void setLayout(TextStyle layout) {
		this.layout = layout;
	}

	public final int getVerticalMargin() {
		return topMargin + bottomMargin;
	}

	public boolean dispatchKeyDown(int key) {
		return SettingsStore.handleKeyDown(this, this, key) || parent != null && parent.dispatchKeyDown(key);
	}

	public void setMargins(int left, int top, int right, int bottom) {
		boolean changed = false;
		if (leftMargin != left) {
			leftMargin = left;
			changed = true;
		}
		if (topMargin != top) {
			topMargin = top;
			changed = true;
		}
		if (rightMargin != right) {
			rightMargin = right;
			changed = true;
		}
		if (bottomMargin != bottom) {
			bottomMargin = bottom;
			changed = true;
		}
		if (changed) {
			// Several changed margins still cause a single layout request.
			requestLayout();
		}
	}

	public final void clearRedrawPending() {
		if (hasFlag(REDRAW_PENDING)) {
			setFlagValue(REDRAW_PENDING, false);
			// Group.onDraw picks fillImage or drawImage by this flag, so the widget repaints in
			// the other mode.
			redraw();
		}
	}

	public final void setFlagValue(int mask, boolean value) {
		flags = value ? (flags | mask) : (flags & ~mask);
	}

	public void setTransparent(boolean transparent) {
		setFlagValue(TRANSPARENT, transparent);
	}

	protected boolean isTransparent() {
		return hasFlag(TRANSPARENT);
	}

	public boolean dispatchKeyUp(int key) {
		return SettingsStore.handleKeyUp(this, this, key) || parent != null && parent.dispatchKeyUp(key);
	}

	protected final void setDependentSize(boolean wdm, boolean hdm) {
		boolean wdmPrev = hasFlag(WDM_PARENT);
		boolean needLayout = false;
		if (wdm && hdm) {
			// Throws before any flag changes, so a rejected call leaves the state as it was.
			throw new RuntimeException("Eigher width or height may to have the dependensy on other dimension, not bot at same time");
		}
		if (wdm != wdmPrev) {
			setFlagValue(WDM_PARENT, wdm);
			needLayout = true;
		}
		boolean hdmPrev = hasFlag(HDM_PARENT);
		if (hdm != hdmPrev) {
			setFlagValue(HDM_PARENT, hdm);
			needLayout = true;
		}
		if (needLayout) {
			requestLayout();
		}
	}

	protected void onShow() {
	}

	public void removeViewListener(WidgetListener listener) {
		if (viewListeners != null) {
			viewListeners.remove(listener);
		}
	}

	public void removeStateListener(KeyListener listener) {
		if (stateListeners != null) {
			stateListeners.remove(listener);
		}
	}

	public void removeKeyListener(MouseListener listener) {
		if (keyListeners != null) {
			keyListeners.remove(listener);
		}
	}

	private static int chooseSize(int size, int measureSpec) {
		final int mode = measureSpec & 0xc0000000;
		final int specSize = measureSpec & 0x3fffffff;
		// Any non-zero mode takes the spec size, with no capping as in resolveSize.
		return mode != 0 ? specSize : size;
	}
}
