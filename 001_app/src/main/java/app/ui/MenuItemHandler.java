/*
 * Binds one menu widget to its MenuWindow. It listens to the widget's state, key and view events,
 * and reports the widget's tag to the owner through setValue when the item is chosen. Showing the
 * widget makes this handler the owner's selection and the widget's painter; hiding it undoes both.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MenuItemHandler implements WidgetListener, 
				       KeyListener, MouseListener, Painter {

	private final MenuWindow owner;
	/* package */ Widget widget;

	private boolean pressedFlag, focusFlag;

	private void notifyOwner()
	{
		owner.setValue(widget.getTag());
	}
	
	public MenuItemHandler(MenuWindow owner, Widget widget) {
		this.owner = owner;

		pressedFlag = false;
		focusFlag = false;

		this.widget = widget;
		widget.setVisible(true);
		
		widget.addStateListener(this);
		widget.addKeyListener(this);
		widget.addViewListener(this);

		widget.setFlagValue(16, true);
	}

	public final void onShown(Widget widget) {
		MenuWindow.setSelected(owner, this);
		this.widget.painter = this;
		this.widget.redraw();
	}

	public final void onHidden(Widget widget) {
		if (MenuWindow.getSelected(owner) == this)
			MenuWindow.setSelected(owner, null);
		pressedFlag = false;
		widget.painter = null;
		this.widget.redraw();
	}

	public final void onFocused(Widget widget) {
		if (widget.hasFlag(256)) return;
		System.out.println(">>>WindowFrame.MenuItem.onSetFocusable() lost");
		MenuWindow.refresh(owner);
	}

	public final void onPressed(Widget source, MouseEvent e) { }

	/**
	 * Choosing by pointer needs all of these: touch mode, no drag in progress, flag 512, a release
	 * inside the widget, a focusable widget and an earlier drag inside it. The armed state is
	 * cleared on every release from this widget.
	 */
	public final void onReleased(Widget source, MouseEvent e) {
		if (source != widget) return;

		if (SettingsStore.isTouchMode()
			&& !SettingsStore.isDragging()
			&& source.hasFlag(512)
			&& source.containsEvent(e)
			&& SettingsStore.isFocusable(source)
			&& focusFlag)
		{
			notifyOwner();
		}

		focusFlag = false;
	}
	
	public final void onExited(Widget source) {
		focusFlag = false;
	}

	/**
	 * A drag inside a focusable widget arms it. In touch mode it only takes focus; otherwise a
	 * widget with flag 512 is chosen at once and any other widget just takes focus.
	 */
	public final void onDragged(Widget source, MouseEvent e, boolean inZone) {
		if (source.containsEvent(e) && inZone) {
			if (SettingsStore.isFocusable(source)) {
				focusFlag = true;
				if (SettingsStore.isTouchMode())
				{
					SettingsStore.setFocus(source);
					SettingsStore.repaint();
				} else {
					if (source.hasFlag(512))
					    notifyOwner();
					else
					    SettingsStore.setFocus(source);
				}
			}
		}
	}

	/**
	 * && binds tighter than ||, so key code 8 always arms the item, while KEY_NUM5 arms it only
	 * when the owner's enabledFlag is set. Returning false leaves the key to other listeners.
	 */
	public final boolean onKeyPressed(Widget source, int keyCode) {
		if (keyCode == 8
			|| keyCode == Canvas.KEY_NUM5 && owner.enabledFlag)
		{
			pressedFlag = true;
		}

		return false;
	}

	public final boolean onKeyRepeated(Widget source, int keyCode) {
		return false;
	}

	public final boolean onKeyReleased(Widget source, int keyCode) {
		if (pressedFlag) {
			pressedFlag = false;
			notifyOwner();
		}
		return false;
	}

	/**
	 * Without custom focus, the border and focus frame are drawn first. Flag 16777216 is set only
	 * for the widget's own draw and is removed in finally, even if drawing throws.
	 */
	public final void paint(Widget source, Graphics graphics) {
		if (!source.hasCustomFocus()) {
			source.paintBorder(graphics);

			ClipUtil.drawFocus(graphics, source.bounds, Screen.focusFillColor,
				Screen.focusBorderColor, Screen.focusLightColor,
							Screen.focusShadowColor, Screen.focusOutlineColor);
			try {
				source.addFlag(16777216);
				source.onDraw(graphics);
			} finally {
				source.clearFlag(16777216);
			}
		} else source.onDraw(graphics);
	}
}
