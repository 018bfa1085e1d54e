/*
 * Wraps a TextInput as the single child of a form field, forwarding text, layout, limits and modes
 * to it. Key events reach the editor only through acceptsKey. A mouse event inside the item while
 * the editor has focus sets keyPending, and the next pointer move inside it opens the editor
 * unless something else handled that move. With Screen.nativeTextInput set, openEditor shows a
 * platform TextBox carrying static OK and Back commands, and commandAction copies its text back
 * and returns to the canvas. Otherwise openEditor just refocuses the inline editor.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextBoxItem extends SingleChildWidget implements CommandListener,
		FocusListener, KeyListener {
	
	private boolean keyPending = false;
	
	public TextInput editor;	
	private static Command okCommand;
	private static Command backCommand;
	private static FrameImage defaultBackground;
	public MarkupLabel hint;
	// The caption shown beside the field in its form row, if any.
	public TextItem label;

	public TextBoxItem() {
		this("");
	}

	public TextBoxItem(String initialText) {
		this.editor = new TextInput(initialText);
		
		editor.setFocusable(true);
		editor.setVisible(false);
		editor.childListener = (this);
		editor.setAlignment((0x02));
		editor.addStateListener(this);
		editor.setPressed();
		setFocusable(true);

		setLayout(TextStyle.getMedium());
		setChild(this.editor);
		setVisible(true);
		setMargins(Screen.textBoxMarginLeft, Screen.textBoxMarginTop, Screen.textBoxMarginRight,
				Screen.textBoxMarginBottom);
		setBackgroundColor(0xFFFFFF);
		setBackground(defaultBackground);
	}
	
	public static void setInputListener(FrameImage sprite) {
		defaultBackground = sprite;
	}

	private boolean acceptsKey(int keyCode) {
		if (isEnabled()) {
			return true;
		}
		// When not enabled, a key passes only if it is one of the listed codes or printable, the
		// item is on the active screen, and takeFocus succeeds. Because of the && order, takeFocus
		// is only attempted for such keys on the active screen.
		return ((keyCode == 5) || (keyCode == 2)
				|| MultiTapEditor.isPrintable(keyCode)
				|| (keyCode == -8)
				|| (keyCode == -127)
				|| (keyCode == -36) || (keyCode == -35))
				&& SettingsStore.isOnActiveScreen(this)
				&& SettingsStore.takeFocus(this);
	}

	public static int defaultInputMode() {
		return TextInput.getCellWidth();
	}
	
	@Override
	public void onFocusChange(int externalEvent, Widget fromWidget,
			Widget focused) {
		if (focused == editor) {
			notifyListeners(externalEvent);
		}
	}

	public final void setText(String text) {
		editor.setText((text == null) ? "" : text);
	}
	
	@Override
	public final void onDraw(Graphics g) {
		ClipUtil.saveClip(g);
		try {
			ClipUtil.clipTo(g, bounds);
			super.onDraw(g);
		} finally {
			ClipUtil.restoreClip(g);
		}
	}

	// falls back to the first mode when the current one is not listed
	public final void setChoices(int[] modes) {
		MultiTapEditor mt = TextInput.getCaseCycler(editor);
		mt.lastTaps = modes;
		// A null or empty list is still stored but leaves the mode unchanged. With modes {4, 1}
		// and current mode 2, the mode becomes 4.
		if (mt.lastTaps == null || mt.lastTaps.length <= 0) {
			return;
		}
		boolean contained = false;
		for (int i = 0; i < mt.lastTaps.length; ++i) {
			if (mt.lastTaps[i] == mt.mode) {
				contained = true;
				break;
			}
		}
		if (!contained) {
			mt.setMode(mt.lastTaps[0]);
		}

	}

	@Override
	public final boolean onKeyPressed(Widget widget, int keyCode) {
		// Short-circuits, so a rejected key never reaches the editor.
		return acceptsKey(keyCode) && editor.onKeyPressed(widget, keyCode);
	}

	@Override
	public final boolean coversScreen(MouseEvent mevt) {
		// Cleared on every call, so only the latest event inside a focused editor can arm the
		// open-on-move in onPointerMoved.
		keyPending = false;
		if (containsEvent(mevt)) {
			if (!editor.focused) {
				editor.reset();
			} else {
				keyPending = true;
				super.coversScreen(mevt);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void setLayout(TextStyle memLayout) {
		editor.setLayout(memLayout);
		super.setLayout(memLayout);
	}

	public final void setHint(String hint2) {
		hint = new MarkupLabel(hint2);
	}
	
	@Override
	protected final void paintBackground(Graphics g) {
		if (getBackground() == null) {
			if (editor.isTransparent()) {
				int color = isEnabled() ? Screen.focusedBackground : getBackgroundColor();
				// The second colour is the bitwise complement of the first, so 0xFFFFFF pairs with
				// 0xFF000000.
				ClipUtil.fillBox(g, bounds, color, ~color);
			}
		} else {
			// The image uses frame 1 when enabled and frame 0 otherwise.
			getBackground().setFrame(isEnabled() ? 1 : 0);
			ClipUtil.drawFrameImage(g, bounds, getBackground());
		}
	}

	@Override
	public final void setTransparent(boolean transparent) {
		editor.setTransparent(transparent);
	}

	@Override
	public final boolean onKeyReleased(Widget widget, int keyCode) {
		return acceptsKey(keyCode) && editor.onKeyReleased(widget, keyCode);
	}

	public final void appendText(String txt) {
		if (txt != null) {
			for (int i = 0; i < txt.length(); ++i) {
				// Inserting at the caret and then moving right keeps the characters in order: "ab"
				// at caret 3 puts a at 3 and b at 4.
				editor.insertChar(editor.caretPos, txt.charAt(i));
				editor.moveRight();
			}
		}
	}

	public final void setLocked(boolean disabled) {
		editor.disabled = disabled;
	}

	@Override
	public boolean dispatchKeyUp(int keyCode) {
		// Key 8 is always consumed, and it opens the editor when SettingsStore.handleKey does not
		// take it.
		if (keyCode == 8) {
			if (!SettingsStore.handleKey(this, this, keyCode)) {
				openEditor();
			}
			return true;
		} else {
			return super.dispatchKeyUp(keyCode);
		}
	}

	@Override
	public final boolean onKeyRepeated(Widget widget, int keyCode) {
		return acceptsKey(keyCode) && editor.onKeyRepeated(widget, keyCode);
	}

	public void commandAction(Command c, Displayable d) {
		if (Screen.nativeTextInput) {
			// Both commands are static, so this compares against the OK command most recently
			// created by any instance's openEditor. Text is copied back only when the editor is
			// not locked.
			if ((c == okCommand) && !editor.disabled) {
				TextBox box = (TextBox) d;
				setText(box.getString());
				notifyListeners(9);
			}
			okCommand = (null);
			backCommand = (null);
			SettingsStore.showCanvas();
			editor.reset();
		}
	}

	@Override
	protected final void onShow() {
		resetEditor();
		redraw();
	}

	public final String getText() {
		// Trimmed, so hasText is false for text that is only spaces.
		return editor.label.trim();
	}

	public final void setConstraints(int maxChars) {
		editor.maxLength = maxChars;
	}

	@Override
	public final boolean onPointerMoved(MouseEvent mevt) {
		boolean handled = super.onPointerMoved(mevt);
		if (keyPending) {
			if (containsEvent(mevt)) {
				if (!handled) {
					openEditor();
					handled = true;
				}
			}
			keyPending = false;
		}
		return handled;
	}

	@Override
	public final void onDetached() {
		openEditor();
	}

	public final void setMode(int mode) {
		
		// Bit 0x20000 of the mode locks the editor.
		setLocked(((0x20000) & mode) != 0);
		TextInput se = editor;
		se.inputMode = mode;
		if ((mode == 3) || (mode == 2)) {
			se.setMode((mode == 3) ? 5
					: 5);
		}
		se.setText(se.label);
	}

	public final void setOffset(int offset) {
		// Width spec is both horizontal margins plus the offset.
		setWidthSpec(editor.getHorizontalMargin() + getHorizontalMargin() + offset);
	}

	public final void setCaretPosition(int pos) {
		editor.setMode(pos);
	}

	@Override
	protected final void onHidden() {
		editor.commit();
		redraw();
	}

	public final boolean hasText() {
		return getText().length() > 0;
	}

	public final void clearText() {
		TextInput te = editor;
		te.finishCaseCycle();
		te.setText("");
	}

	public final void resetEditor() {
		SettingsStore.requestFocus(this);
		editor.reset();
	}

	protected void openEditor() {
		if (!editor.disabled) {
			try {
				if (Screen.nativeTextInput) {
					okCommand = new Command(LocalizedStrings.getString("_ok"), 4, 1);
					backCommand = new Command(LocalizedStrings.getString("_bck"), 2, 1);
					int maxLength = editor.maxLength;
					// A limit of 0 or less becomes 1024 for the native box.
					if (maxLength <= 0) {
						maxLength = 1024;
					}
					String title = (hint == null) ? "" : hint.localizedLabel;
					// Drops one trailing colon from the hint, so "Name:" becomes "Name", while a
					// lone ":" stays.
					if ((title.length() > 1) && (title.endsWith(":"))) {
						title = title.substring(0, title.length() - 1);
					}
					TextBox box = new TextBox(title, getText(), maxLength, editor.inputMode);
					box.addCommand(okCommand);
					box.addCommand(backCommand);
					box.setCommandListener(this);
					SettingsStore.setCurrent(box);
				} else {
					resetEditor();
				}
			} catch (Exception e) {
				// Any failure while building or showing the box is printed and swallowed, leaving
				// the item as it was.
				e.printStackTrace();
			}
		}
	}

	public final void refreshIfChanged() {
		if (editor.maskInput) {
			editor.maskInput = false;
			editor.setText(editor.label);
		}
	}

	public final void clearModified() {
		editor.enabled = false;
	}
}
