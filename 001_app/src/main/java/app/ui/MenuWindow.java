/*
 * Menu window that turns the widgets of its child into selectable items. Setting a child, calling
 * reload, or an item losing focusability rebuilds one MenuItemHandler per collected widget. The
 * old handlers are detached first, and the selection is restored from the focused widget. Showing
 * the window focuses the item tagged defaultIndex, or the first item when nothing is focused, and
 * refreshes the title on the softkey screen. A pointer press inside the root view arms moving the
 * window by the event deltas.
 */
package app.ui;

/**
 * Менюшка.
 */
public abstract class MenuWindow extends Screen2 {
	private MenuItemHandler[] items;
	private MenuItemHandler selected;
	public boolean enabledFlag = true;
	public boolean closeOnSelect = false;
	public int defaultIndex = -1;
	private boolean pressed = false, handled = false;
	// Window-stack state kept by WindowManager and WindowDescriptor.
	public boolean persistent = false;
	public int highlightColor;
	public int key;
	public int level;
	public int mode;
	public int shownLevel;
	public int zOrder;
	// False for windows, such as wait dialogs, that the user may not close.
	public boolean dismissible = true;

	/**
	 * These package-level accessors let MenuItemHandler read and change the private selection.
	 */
	static MenuItemHandler getSelected(MenuWindow win) {
		return win.selected;
	}

	static MenuItemHandler setSelected(MenuWindow win, MenuItemHandler value) {
		return (win.selected = value);
	}

	static void refresh(MenuWindow win) {
		win.rebuildItems();
	}

	public final void addItem(Widget item, int keyCode, int titleKey,
			Widget leader, String title) {
		this.title = title;
		initialize(item, keyCode, titleKey, -1, leader);
	}

	public final void addItem(Widget item, String title, int keyCode,
			int titleKey) {
		addItemWithLabel(item, title, keyCode, titleKey, false);
	}

	public final void addItemWithLabel(Widget item, String title, int keyCode,
			int titleKey, boolean wrap) {

		MarkupLabel label = null;
		if (!wrap && title != null) {
			label = new MarkupLabel(title);
			label.textColor = Screen.menuLabelColor;
			label.setLayout(TextStyle.getMedium());
			label.setAlignment(3);
		}

		addItem(item, keyCode, titleKey, label, title);
	}

	public void onShow(boolean set) {
		super.onShow(set);

		if (set && items != null) {
			if (defaultIndex != -1) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].widget.getTag() == defaultIndex)
						SettingsStore.requestFocus(items[i].widget);
				}
			} else if (SettingsStore.getFocused(this) == null
					&& items.length > 0) {
				SettingsStore.requestFocus(items[0].widget);
			}
		}

		updateTitle();
	}

	/**
	 * A point inside the root view arms dragging and claims the event; any other point goes to the
	 * superclass.
	 */
	public boolean coversScreen(MouseEvent e) {
		if (getRootView().containsPoint(toLocalX(e.translatedX),
				toLocalY(e.translatedY)))
			pressed = true;
		else
			return super.coversScreen(e);

		return true;
	}

	/**
	 * Old handlers are removed from their widgets before new ones are created, so listeners from
	 * an earlier build do not stay attached. The selection is reset and then set to the item whose
	 * resolved focus is the focused widget. If focus lies outside this window, it is pulled back
	 * to the window.
	 */
	public final void rebuildItems() {
		ObjectList objects = new ObjectList();
		SettingsStore.collectWidgets(this, 3, objects, true);

		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				MenuItemHandler mih = items[i];
				mih.widget.removeStateListener(mih);
				mih.widget.removeKeyListener(mih);
				mih.widget.removeViewListener(mih);
			}
		}

		items = new MenuItemHandler[objects.count()];

		for (int i = 0; i < objects.count(); ++i) {
			Widget widget = (Widget) objects.get(i);
			// An existing child listener is kept; only widgets without one get this window.
			if (widget.childListener == null)
				widget.childListener = this;
			items[i] = new MenuItemHandler(this, widget);
		}

		selected = null;

		Widget f = SettingsStore.getFocused(this);
		if (f != null) {
			for (int i = 0; i < items.length; ++i) {
				if (SettingsStore.resolveFocus(items[i].widget) == f) {
					selected = items[i];
					break;
				}
			}

			if (!SettingsStore.isAncestor(this, f))
				SettingsStore.requestFocus(this);
		}
	}

	public final void reload() {
		rebuildItems();
	}

	public final int selectedIndex() {
		return selected != null ? selected.widget.getTag() : -1;
	}

	/**
	 * Needs a selection; when selected is null, this throws NullPointerException.
	 */
	public final Widget selectedWidget() {
		return selected.widget;
	}

	/**
	 * Acts only when the layer's widget is a SoftkeyScreen. The title is shown when closeOnSelect
	 * is set or the root view has no child, and is cleared otherwise. The bar height is one line
	 * plus padding.
	 */
	public final void updateTitle() {
		Widget p = SettingsStore.getLayerWidget(layer);
		SoftkeyScreen sks = null;
		if (!(p instanceof SoftkeyScreen))
			return;

		String str = null;
		sks = (SoftkeyScreen) p;
		if (!closeOnSelect) {
			SingleChildWidget p2 = (SingleChildWidget) getRootView();
			if (!(p2 != null && p2.child != null))
				str = title;
		} else
			str = title;

		sks.labelBar.setText(str);
		sks.labelBar.setHeightSpec(sks.labelBar.layout.getLineHeight()
				+ Screen.titleBarPadding);
	}

	/**
	 * When not armed to move, the handled flag makes nonzero deltas resize the window: dx 5 on
	 * width 120 sets the width to 125. With neither flag set, the superclass takes the press.
	 */
	public boolean onPointerPressed(MouseEvent e) {
		int dx = e.dx;
		int dy = e.dy;
		// While armed, nonzero deltas are added to the window origin and passed to setOrigin.
		if (pressed) {
			if (dx != 0 || dy != 0)
				setOrigin(dx + bounds.originX, dy + bounds.originY);
		} else {
			if (!handled)
				return super.onPointerPressed(e);
			else {
				if (dx != 0)
					setWidthSpec(dx + bounds.width);
				if (dy != 0)
					setHeightSpec(bounds.height + dy);
			}
		}

		return true;
	}

	/**
	 * Any move disarms both moving and resizing.
	 */
	public boolean onPointerMoved(MouseEvent e) {
		pressed = false;
		handled = false;
		return super.onPointerMoved(e);
	}

	public MenuWindow(int x, int y, String title) {
		super(x, y);
		setMargins(Screen.windowPadding, Screen.windowPadding,
				Screen.windowPadding, Screen.windowPadding);
		this.title = title;
	}

	public MenuWindow(String title) {
		this(SettingsStore.windowX(), SettingsStore.windowY(), title);
	}

	public MenuWindow() {
		this("");
	}

	public final void setChild(Widget child) {
		super.setChild(child);

		if (child != null)
			rebuildItems();
	}

	public String toString() {
		String s = title != null ? ("Window " + ClipUtil.quote(title) + " ")
				: "Window ";
		return s + "with id (" + getTag() + "): " + bounds.describe() + " sksId="
				+ layer;
	}
}
