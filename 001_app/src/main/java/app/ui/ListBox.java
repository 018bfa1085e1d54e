/*
 * A drop-down list. Each option string becomes a MarkupLabel tagged with its index, wrapped in a
 * ToggleContainer inside a FixedPanel, and a ScrollContainer dropdown shows that panel below the
 * box. mode 0 is closed and 1 is open. setMode switches between them; to make room for the open
 * list it scrolls the focus owner or shifts the root widget, and it undoes both on close.
 * selectIndex wraps or clamps the index, moves the enabled flag to the new row's wrapper and fires
 * event 9. Keys arrive through handleKey. Pointer input arrives through coversScreen,
 * onPointerMoved and the row callbacks, and is passed to the dropdown in local coordinates while
 * the list is open.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ListBox extends Widget implements Updatable, MouseListener {
	private static FrameImage defaultSkin;
	private static FrameImage focusSkin;
	/**
	 * Skin row: 2 when not selected, 1 when enabled or open, otherwise 0. The starting value -1
	 * makes the first refreshState store a value and redraw.
	 */
	private int selectionState;
	/**
	 * -1 means no item is shown in the box.
	 */
	public int selectedIndex;
	/**
	 * The index last reported with event 9. setMode compares against it on close to decide whether
	 * one more event is due.
	 */
	private int topIndex;
	private FixedPanel items;
	/**
	 * 0 closed, 1 open; setMode forces 0 whenever the list is empty or the box is not selected.
	 */
	private int mode;
	/**
	 * Set when a focus owner existed at opening, meaning its scroll must go back to savedScroll on
	 * close.
	 */
	private boolean autoOpen;
	private boolean cyclic = true;
	private int savedScroll;
	/**
	 * Set when opening moved the root widget up; savedPosition then holds the root's originY from
	 * before the move.
	 */
	private boolean hasScrolled;
	private int savedPosition;
	private Integer itemColor;
	/**
	 * The press landed on the open dropdown, so onPointerPressed and onPointerMoved pass later
	 * events on to it.
	 */
	private boolean hasPointerPress;
	/**
	 * The press landed on the closed box, so the next onPointerMoved opens the list.
	 */
	private boolean pointerPressed;
	/**
	 * Used as the width of the arrow column at the right edge, and added to the measured width.
	 */
	private int itemHeight;
	private ScrollContainer dropdown;

	public ListBox() {
		this(new String[0]);
	}

	public ListBox(final String[] options) {
		this.selectionState = -1;
		this.selectedIndex = 0;
		this.topIndex = 0;
		this.items = new FixedPanel();
		this.mode = 0;
		this.autoOpen = false;
		this.savedScroll = 0;
		this.hasScrolled = false;
		this.savedPosition = 0;
		this.itemColor = null;
		this.hasPointerPress = false;
		this.pointerPressed = false;
		this.itemHeight = 30;
		this.items.removeAllChildren();
		this.items.setFlagValue(16, false);
		this.items.setFlagValue(32, false);
		for (int i = 0; i < options.length; ++i) {
			final MarkupLabel option = new MarkupLabel(options[i]);
			option.setTag(i);
			// itemColor was set to null just above, so every row takes Screen.defaultTextColor.
			option.textColor = ((this.itemColor == null) ? Screen.defaultTextColor : this.itemColor);
			option.setAlignment(6);
			option.setFlagValue(2, false);
			final ToggleContainer wrapper = new ToggleContainer(option);
			wrapper.addKeyListener(this);
			wrapper.setFocusable(true);
			this.items.addChild(wrapper);
		}
		// Set to -1 so that selectIndex(0) sees a change, enables the first row and fires event 9.
		// With no options, selectIndex does nothing and the index stays -1.
		this.selectedIndex = -1;
		this.selectIndex(0);
		(this.dropdown = new ScrollContainer(this.items, -1, Screen.maxHeight)).setParent(this);
		// The dropdown's surface is this box, whose update method redraws it.
		this.dropdown.setSurface((Updatable) this);
		// the open list hands presses on to its rows
		this.dropdown.setFocusable(true);
		this.setFlagValue(8, false);
		this.setVisible(true);
		this.setBackgroundColor(10066329);
		this.setBackground(ListBox.defaultSkin);
		this.refreshState();
	}

    public static void setSkins(final FrameImage skin, final FrameImage focusSkin) {
		ListBox.defaultSkin = skin;
		ListBox.focusSkin = focusSkin;
	}

	/**
	 * Turns the selected row's wrapper on or off; turning it on also moves focus to it. Nothing
	 * happens when no row is selected.
	 */
	private void setExpanded(final boolean expanded) {
		final MarkupLabel item = this.getSelectedItem();
		if (item != null) {
			this.redraw();
			item.parent.setEnabled(expanded);
			if (expanded) {
				item.parent.requestFocus();
			}
		}
	}

	private MarkupLabel getItem(final int index) {
		// Returns null for any index outside the rows, including -1.
		return (index < 0 || index >= this.items.getChildCount()) ? null : ((MarkupLabel)( (ToggleContainer) this.items.getChild(index)).child);
	}

	private void setMode(int mode) {
		if (mode != this.mode) {
			this.redraw();
		}
		// A list with no rows, or a box that is not selected, is always forced closed.
		if (this.items.getChildCount() == 0 || !this.isSelected()) {
			mode = 0;
		}
		if (this.mode == 1 && mode == 0) {
			// restore the scroll and position changed when the list was opened
			if (this.autoOpen) {
				this.autoOpen = false;
				final ScrollContainer scrollContainer = this.getFocusOwner();
				if (scrollContainer != null) {
					// Scrolls by the difference so the owner returns exactly to savedScroll.
					scrollContainer.scrollBy(this.savedScroll - scrollContainer.verticalScroller.position, false);
				}
			}
			if (this.hasScrolled) {
				this.hasScrolled = false;
				final Widget rootWidget = this.getRoot();
				if (rootWidget != null) {
					rootWidget.setOrigin(rootWidget.bounds.originX, this.savedPosition);
				}
			}
		}
		this.setClipped(mode == 1);
		if (mode == 1 && this.mode != mode) {
			// Remembers the index at opening; the close path reports a pick not yet reported.
			this.topIndex = this.selectedIndex;
			// The list is placed directly under the box's measured height.
			this.dropdown.setOrigin(0, this.measuredHeight);
			final ScrollContainer focusOwner = this.getFocusOwner();
			if (focusOwner != null) {
				this.savedScroll = this.getFocusOwner().verticalScroller.position;
				this.autoOpen = true;
			}
			this.requestFocus();
			this.dropdown.requestFocus();
			// how far the opened list reaches past the bottom of the panel
			int overflow = this.dropdown.bounds.getBottom() - this.topMargin + this.dropdown.getOffsetYFrom((Widget) null) - SettingsStore.getPanelPadding();
			if (overflow > 0 && !this.hasScrolled) {
				if (focusOwner != null && this.autoOpen) {
					// First scrolls the owner to the end of its range (limit minus current
					// position), then measures the overflow again.
					focusOwner.scrollBy(-focusOwner.verticalScroller.position + focusOwner.verticalScroller.limit, false);
					overflow = this.dropdown.bounds.getBottom() - this.topMargin + this.dropdown.getOffsetYFrom((Widget) null) - SettingsStore.getPanelPadding();
				}
				final Widget rootWidget2 = this.getRoot();
				if (rootWidget2 != null) {
					this.hasScrolled = true;
					this.savedPosition = rootWidget2.bounds.originY;
					// For example, a root at originY 0 with 40 pixels of overflow moves to -40;
					// closing sets it back to 0.
					final int y = this.savedPosition - overflow;
					rootWidget2.setOrigin(rootWidget2.bounds.originX, y);
				}
			}
		}
		// True only on a change from open to closed.
		final boolean indexChangedOnClose = mode == 0 && this.mode != mode;
		this.mode = mode;
		if (indexChangedOnClose) {
			// Example: opened at index 2, then moved to 4 by a key, which reported it at once and
			// set topIndex to 4. Here selectedIndex is reset to 4, so selectIndex(4) finds no
			// change and fires nothing.
			final int savedIndex = this.selectedIndex;
			// Resetting to topIndex lets selectIndex fire event 9 only if the final pick differs
			// from the index last reported.
			this.selectedIndex = this.topIndex;
			this.selectIndex(savedIndex);
		}
		this.refreshState();
		this.redraw();
	}

	private void selectIndex(int index) {
		// An empty list leaves selectedIndex unchanged.
		if (this.items.getChildCount() > 0) {
			final int max = this.items.getChildCount();
			if (index < 0) {
				// Worked cases for five rows. In a cyclic list, -1 becomes (-1+5)%5 = 4 and 5
				// becomes 0. In a non-cyclic list, -1 becomes 0 and 7 becomes 4.
				index = cyclic ? (index + max) % max : 0;
			} else {
				index = cyclic ? index % max : Math.min(index, max - 1);
			}
			if (this.selectedIndex != index) {
				// The old row's wrapper is disabled before the index moves, so only the new row is
				// left enabled.
				this.setExpanded(false);
				this.selectedIndex = index;
				this.setExpanded(true);
				// A pick while open is reported at once; the close path then finds no change.
				this.topIndex = index;
				this.notifyListeners(9);
				this.redraw();
			}
		}
	}

	private void refreshState() {
		int newState = 0;
		if (!this.isSelected()) {
			newState = 2;
		} else if (this.isEnabled() || this.mode == 1) {
			newState = 1;
		}
		if (newState != this.selectionState) {
			this.selectionState = newState;
			this.redraw();
		}
	}

	private void selectNext() {
		this.selectIndex(this.selectedIndex + 1);
	}

	private void selectPrevious() {
		// From no selection this selects the last row of a cyclic list (or the first row
		// otherwise); subtracting one would give -2 and land on the second-to-last row.
		if (this.selectedIndex == -1) {
			this.selectIndex(-1);
		} else {
			this.selectIndex(this.selectedIndex - 1);
		}
	}

	/**
	 * Both dispatchKeyDown and dispatchKeyUp call this. While closed, only keys 2, 5 and 8 are
	 * consumed and others return false; a mode other than 0 or 1 returns false.
	 */
	private boolean handleKey(final int key) {
		boolean b = true;
		if (this.mode == 1) {
			// while the list is open every key is consumed
			switch (key) {
			case 1:
				this.selectPrevious();
				break;
			case 6:
				this.selectNext();
				break;
			case 8:
				this.setMode(0);
				break;
			default:
				break;
			}
		} else {
			if (this.mode == 0) {
				switch (key) {
				case 2:
					this.selectPrevious();
					return b;
				case 5:
					this.selectNext();
					return b;
				case 8:
					this.setMode(1);
					return b;
				default:
					break;
				}
			}
			b = false;
		}
		return b;
	}

	protected final void onMeasure2(final int widthMeasureSpec, final int heightMeasureSpec) {
		final LayoutParams params = this.dropdown.layoutParams;
		final int childWidthMeasureSpec = Group.resolveChildSpec(widthMeasureSpec, 0, params.width);
		final int childHeightMeasureSpec = Group.resolveChildSpec(heightMeasureSpec, 0, params.height);
		this.dropdown.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		// The first pass learns the items' height. The dropdown is then capped at
		// Screen.maxHeight and measured again with that height.
		final int height = Math.min(Screen.maxHeight, this.items.measuredHeight);
		// The vertical margin is added on top so the capped height covers the rows themselves.
		this.dropdown.setHeightSpec(height + this.dropdown.getVerticalMargin());
		this.requestLayout();
		final int finalWidthMeasureSpec = Group.resolveChildSpec(widthMeasureSpec, 0, params.width);
		final int finalHeightMeasureSpec = Group.resolveChildSpec(heightMeasureSpec, 0, params.height);
		this.dropdown.measure(finalWidthMeasureSpec, finalHeightMeasureSpec);
		// Falls back to the medium style when no layout has been set.
		final TextStyle ts = (this.layout == null) ? TextStyle.getMedium() : this.layout;
		// Width is the larger of minWidth and rows plus arrow column plus dropdown margins: rows
		// 100, itemHeight 30, margins 4 and minWidth 80 give 134. Height is one line of text plus
		// margins.
		this.setMeasuredDimension2(Widget.resolveSize(Math.max(this.minWidth, this.items.measuredWidth + this.itemHeight + this.dropdown.getHorizontalMargin()), widthMeasureSpec), Widget.resolveSize(ts.getLineHeight() + this.getVerticalMargin(), heightMeasureSpec));
	}

	public final void onDraw(final Graphics g) {
		// The selected colour is used while closed, or while open with nothing chosen, and only
		// when the box is enabled.
		final boolean drawSelectedStyle = this.isEnabled() && (this.mode == 0 || (this.mode == 1 && this.selectedIndex == -1));
		int bgColor = drawSelectedStyle ? Screen.selectedColor : this.getBackgroundColor();
		if (getBackground() == null) {
			ClipUtil.fillRect(g, bounds, bgColor, ~this.getBackgroundColor());
		} else {
			this.getBackground().setRow(this.selectionState);
			// The skin stops itemHeight pixels short of the right edge, leaving that column for
			// the arrow.
			ClipUtil.drawSkin(g, this.bounds.getLeft(), this.bounds.getTop(), this.bounds.width - this.itemHeight, this.bounds.height, getBackground(), false);
		}
		final int drawX = this.bounds.getRight() - (this.itemHeight - 1);
		final int drawY = this.bounds.getTop();
		if (focusSkin != null) {
			// The arrow column uses the same state row, and its cell from column 9 is drawn
			// centred in that column.
			focusSkin.setRow(selectionState);
			final int fx = bounds.getRight() - itemHeight + 1;
			final int fy = bounds.getTop();
			ClipUtil.drawSkin(g, fx, fy, itemHeight, bounds.height, focusSkin, false);
			focusSkin.setColumn(9);
			focusSkin.draw(g, fx + (itemHeight - focusSkin.getCellWidth()) / 2, fy + (bounds.height - focusSkin.getCellHeight()) / 2);
		} else {
			bgColor = ((this.mode == 1) ? Screen.selectedColor : this.getBackgroundColor());
			final int ph = this.bounds.height - this.getVerticalMargin();
			final int px = drawX - this.rightMargin;
			final int py = drawY + this.topMargin;
			final int pw = this.itemHeight;
			ClipUtil.fillRect(g, px, py, pw, ph, bgColor, ~this.getBackgroundColor());
			// down arrow made of centred lines, each two pixels shorter
			int lineWidth = 11;
			int ox = px + (this.itemHeight - 11) / 2;
			// Six lines of widths 11, 9, 7, 5, 3 and 1 give a six-pixel-high arrow, so (ph - 6) /
			// 2 centres it vertically.
			int oy = py + (ph - 6) / 2;
			while (lineWidth > 0) {
				ClipUtil.drawRect(g, ox, oy, lineWidth, 1, ~this.getBackgroundColor());
				lineWidth -= 2;
				++ox;
				++oy;
			}
		}
		final boolean showDropDown = this.mode == 1;
		if (this.selectedIndex != -1 && this.selectedIndex < this.items.getChildCount()) {
			final int originX = this.bounds.getLeft() + this.leftMargin;
			final int originY = this.bounds.getTop() + this.topMargin;
			g.translate(originX, originY);
			final MarkupLabel selectedItem = this.getSelectedItem();
			final int textRightBoundary = this.bounds.width - this.itemHeight - this.getHorizontalMargin();
			// Clips only when the label is wider than the space left of the arrow column.
			final boolean clipText = textRightBoundary < selectedItem.bounds.width;
			if (clipText) {
				ClipUtil.pushClip(g);
				g.clipRect(0, 0, textRightBoundary, this.bounds.height - this.getVerticalMargin());
			}
			try {
				// Moves the label from its own top to the vertical position that alignmentOffset
				// gives; the next translate undoes the shift.
				final int selectedItemY = this.alignmentOffset(selectedItem) - this.topMargin;
				g.translate(0, selectedItemY - selectedItem.bounds.top);
				selectedItem.onDraw(g);
				g.translate(0, -(selectedItemY - selectedItem.bounds.top));
			} finally {
				if (clipText) {
					ClipUtil.popClip(g);
				}
			}
			g.translate(-originX, -originY);
		}
		if (showDropDown) {
			final int dropdownX = this.bounds.getLeft();
			final int dropdownY = this.bounds.getTop();
			// The dropdown's bounds are relative to the box's top-left corner, with top set to the
			// box height in setMode.
			g.translate(dropdownX, dropdownY);
			ClipUtil.pushClip(g);
			try {
				ClipUtil.clipTo(g, this.dropdown.bounds);
				// filled first, so the rows under the open list never show through a skin's gaps
				ClipUtil.fillRect(g, dropdown.bounds, getBackgroundColor(), ~getBackgroundColor());
				if (getBackground() != null) {
					this.getBackground().setRow(0);
					ClipUtil.drawSkin(g, dropdown.bounds, getBackground());
				}
				this.dropdown.onDraw(g);
			} finally {
				ClipUtil.popClip(g);
			}
			g.translate(-dropdownX, -dropdownY);
		}
	}

	public final void onPressed(final Widget source, final MouseEvent pointerEvent) {
	}

	/**
	 * Acts only when drag is true. In touch mode it picks the row under the pointer. Outside touch
	 * mode, a row that is already enabled (in this class only the selected one) closes the list,
	 * and any other row is selected by its tag.
	 */
	public final void onDragged(final Widget source, final MouseEvent pointerEvent, final boolean drag) {
		if (drag) {
			if (SettingsStore.isTouchMode()) {
				if (!source.containsEvent(pointerEvent)) {
					return;
				}
			} else if (source.isEnabled()) {
				this.setMode(0);
				return;
			}
			this.selectIndex(source.getTag());
		}
	}

	protected final void onLayout(final boolean changed, final int animFrame, final int initialIndex, final int length, final int arrowX) {
		// Gives the dropdown the full width at top 0; setMode moves its origin under the box when
		// the list opens.
		this.dropdown.setBounds(0, 0, length, this.dropdown.measuredHeight);
	}

	public final boolean coversScreen(final MouseEvent pointerEvent) {
		final boolean ret;
		ret = true;
		// Both press flags are reset on every press and set again below only by the branch that
		// applies.
		this.hasPointerPress = false;
		this.pointerPressed = false;
		if (SettingsStore.isTouchMode() || this.isEnabled()) {
			if (this.mode == 0) {
				// Closed box: the press is consumed only when it lands inside.
				if (this.pointerPressed = this.containsEvent(pointerEvent)) {
					SettingsStore.playFeedback();
				}
				return this.pointerPressed;
			}
			if (this.mode == 1) {
				// Converts to the box's coordinates for the dropdown; the finally block converts
				// back even if a call throws.
				this.toLocalEvent(pointerEvent);
				try {
					if (this.hasPointerPress = this.dropdown.containsEvent(pointerEvent)) {
						SettingsStore.playFeedback();
						this.dropdown.coversScreen(pointerEvent);
						return ret;
					}
					// A press outside the open list closes it and is still consumed.
					this.setMode(0);
				} finally {
					this.fromLocalEvent(pointerEvent);
				}
				return ret;
			}
		}
		return super.coversScreen(pointerEvent);
	}

	public final void setMargins(final int left, final int top, final int right, final int bottom) {
		super.setMargins(left, top, right, bottom);
		// The same margins are copied to the dropdown.
		this.dropdown.setMargins(left, top, right, bottom);
	}

	public final void onEvent(final MouseEvent pointerEvent) {
		// Cancels the pending open that pointerPressed would trigger, then passes the event on to
		// the list.
		this.pointerPressed = false;
		this.dropdown.onEvent(pointerEvent);
	}

	public final void setSelected(final boolean selected) {
		final int selectionStateChanged = (selected == this.isSelected()) ? 0 : 1;
		super.setSelected(selected);
		if (selectionStateChanged != 0) {
			if (!selected) {
				// Losing selection always closes the list.
				this.setMode(0);
			}
			this.refreshState();
		}
	}

	public final boolean dispatchKeyDown(final int key) {
		return this.handleKey(key);
	}

	public final void onReleased(final Widget source, final MouseEvent pointerEvent) {
		// In touch mode, releasing over a row while open closes the list; the pick has already
		// been made by onDragged.
		if (this.mode == 1 && source.containsEvent(pointerEvent) && SettingsStore.isTouchMode()) {
			this.setMode(0);
		}
	}

	public final boolean onPointerPressed(final MouseEvent pointerEvent) {
		final boolean ret;
		// Passes the event on only when the press began on the open list.
		if (this.hasPointerPress) {
			this.toLocalEvent(pointerEvent);
			try {
				ret = this.dropdown.onPointerPressed(pointerEvent);
			} finally {
				this.fromLocalEvent(pointerEvent);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public final void onExited(final Widget source) {
	}

	public final boolean dispatchKeyUp(final int key) {
		return this.handleKey(key);
	}

	public final void redraw() {
		super.redraw();
		if (this.dropdown != null && this.mode == 1) {
			this.dropdown.setSurface((Updatable) null);
			this.dropdown.redraw();
			this.dropdown.setSurface((Updatable) this);
		}
	}

	protected final void propagateRender(final int what) {
		this.refreshState();
	}

	protected final void onShow() {
		this.refreshState();
	}

	public final MarkupLabel getSelectedItem() {
		return this.getItem(this.selectedIndex);
	}

	/** A cyclic list wraps from the last item to the first and back; a list is cyclic by default. */
	public final void setCyclic(final boolean cyclic) {
		this.cyclic = cyclic;
	}

	public final void setItemSpacing(final int spacing) {
		this.items.setSpacing(spacing);
	}

	public final boolean onPointerMoved(final MouseEvent pointerEvent) {
		boolean moved = false;
		// The first move after a press on the closed box opens it.
		if (this.pointerPressed && (SettingsStore.isTouchMode() || this.isEnabled()) && this.mode == 0) {
			this.setMode(1);
			moved = true;
		} else if (this.hasPointerPress) {
			this.toLocalEvent(pointerEvent);
			try {
				moved = this.dropdown.onPointerMoved(pointerEvent);
			} finally {
				this.fromLocalEvent(pointerEvent);
			}
		}
		return moved;
	}

	protected final void onDetached() {
		if (this.mode == 0) {
			this.setMode(1);
		}
	}

	/**
	 * -1 clears the selection, disabling the row and firing event 9 only if something was
	 * selected, and leaves topIndex as it is. Any other index goes through selectIndex with
	 * wrapping or clamping.
	 */
	public final void setSelectedIndex(final int index) {
		if (index == -1) {
			final int previousIndex = this.selectedIndex;
			this.setExpanded(false);
			this.selectedIndex = -1;
			if (previousIndex != -1) {
				this.notifyListeners(9);
				this.redraw();
			}
		} else {
			this.selectIndex(index);
		}
	}

	protected final void onAttached() {
		super.onAttached();
		this.dropdown.onAttached();
	}

	protected final void onHidden() {
		this.setMode(0);
	}

	public final void close() {
		this.setMode(0);
	}

	public final void update() {
		// Redraws only the box itself, without the dropdown step of this class's redraw.
		super.redraw();
	}
}
