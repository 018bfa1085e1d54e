package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Multi-tap entry: repeated presses of one digit key cycle through that key's characters in
 * charsets[mode]. A pause, another key or flush() commits the pending character.
 */
public final class MultiTapEditor {
	/** 0: ABC, 1: abc, 2: АБВ, 3: абв, 4: @$#, 5: 123. */
	int mode = 1;

	private static final int MAX_MODE = 15;

	private static String[] charsets = new String[] {
		// General ABC
		" .,'?!\"1-()@/:_ABCDEFGHIJKLMNOPQRSTUVWXYZ",
		// General abc
		" .,'?!\"1-()@/:_abcdefghijklmnopqrstuvwxyz",
		// Russian АБВ
		" .,'?!\"1-()@/:_АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ",
		// Russian абв
		" .,'?!\"1-()@/:_абвгдежзийклмнопрстуфхцчшщъыьэюя",
		// Marks
		" .,1:;!?-+=/*_()<>#$%\'\"@",
		// Numbers
		"0123456789"
	};

	private static int[][] charOffsets = null;
	/**
	 * One row per mode and one entry per key 0-9, giving how many characters of charsets[mode]
	 * that key cycles through. Each row sums to its charset's length; row 0 sums to 41, which is
	 * 15 symbols plus 26 letters.
	 */
	private static final int[][] charWidths = {
		{1, 14, 3, 3, 3, 3, 3, 4, 3, 4},
		{1, 14, 3, 3, 3, 3, 3, 4, 3, 4},
		{1, 14, 4, 4, 4, 4, 4, 4, 4, 4},
		{1, 14, 4, 4, 4, 4, 4, 4, 4, 4},
		{1, 3, 2, 2, 3, 3, 2, 2, 2, 4},
		{1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
	};

	static {
		// Prefix sums of charWidths give each key's first index. Row 0 starts 0, 1, 15, 18, so key
		// 2 starts at 'A'.
		charOffsets = new int[charWidths.length][charWidths[0].length];
		for (int i = 0; i < charWidths.length; i++) {
			int o = 0;
			for (int j = 0; j < charWidths[i].length; j++) {
				charOffsets[i][j] = o;
				o += charWidths[i][j];
			}
		}
	}

	public static String[] modeNames =
		{"ABC", "abc","АБВ","абв","@$#","123"};

	public static final boolean isDigit(int key) {
		return (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9);
	}

	public static final boolean isPrintable(int key) {
		return key >= 32 && key <= 126
			|| key >= 1040 && key <= 1103
			|| key == 1105 || key == 1025;
	}

	/** The listener is notified when the output character changes. See {@link #outputChar}. */
	private final EntryListener listener;
	int[] lastTaps = null;
	/** The pending character on the T9-style screen. */
	private int outputChar = -1;
	/** The number of sequential presses of the current key. */
	private int repeatCount;
	/** The number of the pressed key; -1 indicates the absence of a pressed key. */
	private int currentKey = -1;
	private int elapsed;
	private boolean keyDown;
	private boolean longPressed;

	private void updateOutput() {
		int out = -1;
		if (Screen.multiTapEnabled) {
			if (currentKey != -1 && repeatCount > 0) {
				int tc = tapCount(currentKey);

				// The last position of a digit key yields the key code, which for
				// KEY_NUM0-KEY_NUM9 is the digit's character code. Five presses of key 2 in mode 0
				// give i = 4 % 4 = 0, so 'A' again.
				int i = (repeatCount - 1) % tc;
				if (isDigit(currentKey)
					&& (i < tc - 1 || currentKey == Canvas.KEY_NUM1))
				{
					out = charsets[mode].charAt(charOffset(currentKey) + i);
				}
				else out = currentKey;
			}
			outputChar = out;
		}
	}

	private void commit() {
		// updateOutput must run before reset(), which clears currentKey and repeatCount.
		// outputChar survives reset for the listener.
		longPressed = false;
		updateOutput();
		reset();

		if (listener != null)
			listener.onOutputChanged(outputChar, true);
	}

	/**
	 * Positions in a key's cycle are its characters plus the digit itself. Key 1 is the exception,
	 * since its group already holds '1'. In mode 0, key 0 gives 2 (space, '0'), key 2 gives 4 (A,
	 * B, C, '2') and key 1 gives 14. Non-digit keys and mode 5 give 1.
	 */
	private int tapCount(int key) {
		int tapCount = 1;
		if (isDigit(key) && mode != 5) {
			int key_p = key - Canvas.KEY_NUM0;
			int res = key == Canvas.KEY_NUM9
				?  charsets[mode].length() - 1
				: charOffsets[mode][key_p + 1] - 1;

			tapCount = res - charOffset(key) + 1 + 1;

			if (key == Canvas.KEY_NUM1)
				--tapCount;
		}
		return tapCount;
	}

	private synchronized void reset() {
		currentKey = -1;
		repeatCount = 0;
		keyDown = false;
		elapsed = 0;
	}

	private int charOffset(int key) {
		return charOffsets[mode][key - Canvas.KEY_NUM0];
	}

	/**
	 * Invoked when a key is pressed or released.
	 * <br>The key codes must be as follows:
	 * <table><tr><td>EM <strong>Key</strong></td><td>Code</td></tr>
	 * <tr><td><em>0-9</em></td><td><strong>KEY_NUM0-KEY_NUM9</strong></td></tr>
	 * <tr><td><em>*</em></td><td><strong>KEY_STAR</strong></td></tr>
	 * <tr><td><em>#</em></td><td><strong>KEY_POUND</strong></td></tr></table>
	 */
	public final synchronized void onKey(int key, boolean down) {
		// While a long press holds, further down events of that same key are ignored.
		if (down && (key != currentKey || !longPressed)) {
			if (Screen.multiTapEnabled) {
				if (currentKey != -1) {
					// A press extends the pending cycle only if it repeats the same key and that
					// key has two or more positions. Otherwise the pending character is committed
					// first, and reset() lets repeatCount restart at 1.
					if (key != currentKey
						|| !Screen.multiTapEnabled
						|| ((key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9)
							&& key != Canvas.KEY_POUND
							&& key != Canvas.KEY_STAR)
						|| tapCount(key) < 2)
					{
						commit();
					}
				}
				
				currentKey = key;
				++repeatCount;
				updateOutput();
				if (listener != null)
					listener.onOutputChanged(outputChar, false);
			}
			else {
				// Without multi-tap, every key code is committed as is.
				outputChar = key;
				commit();
			}
		}

		// The timeout counts from the last key event. After a long press it counts from the
		// long-press moment, so the character commits 800 ms later.
		if (!longPressed)
			elapsed = 0;
		keyDown = down;
	}

	/**
	 * Returns a value indicating whether no key has been pressed.
	 * <br>Returns {@code true} if and only if the system is not
	 * waiting for input.
	 */
	public final synchronized boolean isIdle() {
		return currentKey == -1;
	}

	public final synchronized void flush() {
		if (!isIdle())
			commit();
	}

	/**
	 * Advances the input character processing timer.
	 * @param delta The number of milliseconds elapsed since the last call to this method.
	 */
	public final synchronized void advanceTime(int delta) {
		if (isIdle())
			return;

		elapsed += delta;
		// A key held past 800 ms jumps to its digit. Key 1 is set to where '1' lies in its group;
		// in mode 0 the offset is 1 and '1' sits at index 7, so repeatCount becomes 7. If the key
		// was released, or the long press was already shown, the character commits.
		if (elapsed > 800) {
			if (keyDown && !longPressed) { // Long key press
				elapsed = 0;
				longPressed = true;
				repeatCount = tapCount(currentKey);
				if (currentKey == Canvas.KEY_NUM1) {
					int offs = charOffset(Canvas.KEY_NUM1);
					repeatCount = charsets[mode].indexOf(Canvas.KEY_NUM1, offs) - offs + 1;
				}
				updateOutput();
				if (listener != null)
					listener.onOutputChanged(outputChar, false);
			}
			else commit();
		}
	}

	/**
	 * Values outside 0-5 are ignored, and a pending character is not committed.
	 */
	public final void setMode(int mode) {
		if (mode >= 0 & mode < 6)
			this.mode = mode;
	}

	/**
	 * Creates a new character multi-tap editor. The editor is initially
	 * set to the {@code abc} mode and is in the 'idle' state.
	 * @param listener The listener that is notified when the output character changes.
	 */
	public MultiTapEditor(EntryListener listener) {
		this.listener = listener;
	}
}
