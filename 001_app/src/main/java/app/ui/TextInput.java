/*
 * Single-line editable field built on MarkupLabel: label holds the real text, while buffer holds
 * what is drawn, the same text or asterisks of equal length when masking is on. Printable keys go
 * to a MultiTapEditor, whose output arrives in onOutputChanged and is inserted or overwritten at
 * caretPos, while edit keys move the caret or delete directly. Every text change passes through
 * setText, which filters, truncates, rebuilds buffer and re-clamps the caret. The editor mode
 * chosen for each inputMode is kept in a static table saved through SettingsStore, and drawing
 * scrolls the text sideways to keep the caret in view.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class TextInput extends MarkupLabel implements KeyListener,
    EntryListener {
  /**
   * Given this field at construction; taps reach it through onKey, and finishCaseCycle flushes any
   * pending tap.
   */
  private MultiTapEditor caseCycler = new MultiTapEditor(this);
  private char emptyChar = ' ';
  /**
   * Selects filtering and masking: modes 2 and 3 accept only digits, mode 3 also strips non-digits
   * in setText, and bit 0x10000 turns on masking; it is also the key into keyMap.
   */
  public int inputMode;
  boolean maskInput = true;
  /**
   * Time since the caret highlight last toggled; propagateRender flips the highlight each time it
   * passes 500.
   */
  private int blinkCounter = 0;
  private boolean caseCycling = false;
  private static TextStyle textStyle = TextStyle.getSmall();

  /**
   * Static map from an inputMode to the editor mode last chosen for it, loaded lazily on first use
   * and shared by every TextInput.
   */
  private static Hashtable keyMap;
  public int maxLength = 0;
  /**
   * Drawn form of label: a copy of it, or one '*' per character when masked.
   */
  private StringBuffer buffer = new StringBuffer();
  boolean focused = false;
  private int scrollOffset = 0;
  public boolean disabled = false;
  /**
   * True when the last pointer-down landed inside this field; onPointerPressed only scrolls while
   * it holds.
   */
  private boolean dragging = false;
  /**
   * True to insert at the caret; false to overwrite the character there, which onOutputChanged
   * uses to replace a pending multi-tap character.
   */
  private boolean insertMode = true;
  public boolean enabled = true;
  public boolean allowEmpty = true;
  /**
   * Size of the mode hint box, computed once by getCellWidth; -1 means not computed yet.
   */
  private static int cellWidth = -1;
  private static int cellHeight = -1;
  private static Rectangle cursorBounds = new Rectangle();
  /**
   * inputMode is still 0 here, so the saved editor mode for mode 0 is applied before the initial
   * text is set.
   */
  public TextInput(String text) {
    setMode(getSavedMode());
    setTransparent(false);
    setWidthMatchParent(true);
    setAlignment(2);
    layout = TextStyle.getMedium();
    setWrap(false);
    setText(text);
    setMargins(1, 0, 1, 0);
  }
  static MultiTapEditor getCaseCycler(TextInput input) {
    return input.caseCycler;
  }
  /**
   * Places the hint box, sized from the cached cell dimensions, by computeX and computeY; with no
   * parent the previous shared rectangle is returned unchanged.
   */
  private Rectangle computeCursorBounds() {
    if (parent != null) {
      int width = getCellWidth();
      int height = cellHeight;
      int x = bounds.getLeft() + computeX(8, measuredWidth, height);
      int y = bounds.getTop() + computeY(2, measuredHeight, width);
      cursorBounds.setBounds(x, y, height, width);
    }
    return cursorBounds;
  }
  private boolean canShowCursor() {
    return !Screen.touchMode && !disabled;
  }
  /**
   * Insert mode needs room for one more character, while overwrite may sit at the limit. Example:
   * maxLength 8 and 8 characters gives false when inserting and true when overwriting.
   */
  private boolean canAcceptChar() {
    if (maxLength != 0) {
      if (!insertMode) {
        return buffer.length() <= maxLength;
      } else {
        return buffer.length() < maxLength;
      }
    }
    return true;
  }

  /**
   * Gates keys 2 and 5: the field must be enabled, and blank text passes only when allowEmpty is
   * set.
   */
  private boolean canSubmit() {
    return enabled && (allowEmpty || label.trim().length() > 0);
  }
  private void refreshCursor() {
    if (canShowCursor()) {
      SettingsStore.repaintRect(computeCursorBounds(), 0, 0);
      redraw();
    }
  }
  /**
   * keyMap is assigned before loadKeyMap runs, because loadKeyMap writes straight into it.
   */
  private static Hashtable getKeyMap() {
    if (keyMap == null) {
      keyMap = new Hashtable();
      loadKeyMap();
    }
    return keyMap;
  }

  /**
   * Reads the entry count with a default of 0, then builds a table of indexed key and value names
   * with defaults 0 and 1, has the store load it, and copies back each pair whose key is present.
   */
  private static void loadKeyMap() {
    if (SettingsStore.getStore() != null) {
      Integer entriesCount = (Integer) SettingsStore.getStore().getProperty(
          "KeyMapNumEntries", new Integer(0));
      SettingsStore.getLog().log("entriesCount=" + entriesCount);
      if (entriesCount != null) {
        Hashtable parameters = new Hashtable();
        for (int i = 0; i < entriesCount.intValue(); ++i) {
          parameters.put("KeyMapEntryKey" + String.valueOf(i), new Integer(0));
          parameters
                 .put("KeyMapEntryValue" + String.valueOf(i), new Integer(1));
        }
        SettingsStore.getStore().loadProperties(parameters);
        for (int i = 0; i < entriesCount.intValue(); ++i) {
          Integer val1 = (Integer) parameters.get("KeyMapEntryKey"
              + String.valueOf(i));
          if (val1 != null) {
            Integer val2 = (Integer) parameters.get("KeyMapEntryValue"
                + String.valueOf(i));
            keyMap.put(val1, val2);
          }
        }
      }
    }
  }

  /**
   * Writes the count and the pairs under indices 0 to size - 1 in enumeration order, the same
   * names loadKeyMap reads.
   */
  private static void saveKeyMap() {
    if (SettingsStore.getStore() != null) {
      Hashtable parameters = new Hashtable();
      Enumeration enm = getKeyMap().keys();
      parameters.put("KeyMapNumEntries", new Integer(getKeyMap().size()));
      int i = 0;
      while (enm.hasMoreElements()) {
        Integer key = (Integer) enm.nextElement();
        Integer value = (Integer) getKeyMap().get(key);
        parameters.put("KeyMapEntryKey" + String.valueOf(i), key);
        parameters.put("KeyMapEntryValue" + String.valueOf(i), value);
        ++i;
      }
      SettingsStore.getStore().setProperties(parameters);
    }
  }
  /**
   * The target is clamped against the visible length; the result is true and a redraw happens only
   * when the caret actually moved.
   */
  private boolean moveCaret(int position) {
    int newPosition = ClipUtil.clamp(position, getVisibleLength());
    if (caretPos != newPosition) {
      caretPos = newPosition;
      redraw();
      return true;
    }
    return false;
  }
  /**
   * Returns true when the key was consumed. Keys 2 and 5 fall through to false when canSubmit
   * fails, so onKeyPressed can still treat them as printable.
   */
  private boolean handleEditKey(int keyCode) {
    if (disabled || !focused) {
      return false;
    }
    switch (keyCode) {
      case -8:
        deleteChar(true);
        return true;
      case 2:
        if (canSubmit()) {
          // When a pending tap was flushed, deleteWord runs twice.
          if (finishCaseCycle()) {
            deleteWord();
          }
          deleteWord();
          return true;
        }
        break;
      case 5:
        if (canSubmit()) {
          boolean handled = finishCaseCycle();
          if (!handled) {
            moveRight();
          }
          return true;
        }
        break;
      case -36:
        finishCaseCycle();
        moveCaret(0);
        return true;
      case -35: {
        // drop trailing spaces and put the caret after the last character
        finishCaseCycle();
        String val = label;
        // Empty or all-space text leaves both text and caret unchanged.
        for (int i = val.length() - 1; i >= 0; --i) {
          if (val.charAt(i) != ' ') {
            moveCaret(i + 1);
            val = val.substring(0, i + 1);
            setText(val);
            break;
          }
        }
        return true;
      }
      case -127:
        deleteChar(false);
        return true;
    }
    return false;
  }
  /**
   * With previous set, removes the character before the caret, else the one at it; a caret out of
   * range does nothing. Example: "abc" with caret 2 and previous becomes "ac" with caret 1.
   */
  private void deleteChar(boolean previous) {
    finishCaseCycle();
    String val = label;
    if (val.length() > 0) {
      int i = caretPos;
      if (previous) {
        if (i <= 0) {
          return;
        }
        --i;
      }
      if (i < 0 || i >= val.length()) {
        return;
      }
      String str = val.substring(0, i) + label.substring(i + 1);
      setText(str);
      moveCaret(i);
    }
  }

  /**
   * Caches the largest measured extents of every mode name in the small style, each plus 4 pixels
   * of padding.
   */
  public static int getCellWidth() {
    if (cellWidth < 0) {
      int width = 0;
      int height = 0;
      for (int i = 0; i < MultiTapEditor.modeNames.length; ++i) {
        width = Math.max(width, textStyle
                             .getStringHeight(MultiTapEditor.modeNames[i]));
        height = Math.max(height, textStyle
                              .getStringWidth(MultiTapEditor.modeNames[i]));
      }
      cellWidth = width + 4;
      cellHeight = height + 4;
    }
    return cellWidth;
  }
  /**
   * blinkCounter is reset on every call, so the next toggle waits another full interval.
   */
  private void setCaseMode(boolean state) {
    if (caseCycling != state) {
      redraw();
    }
    blinkCounter = 0;
    caseCycling = state;
  }
  /**
   * The cursor area is repainted before focused changes.
   */
  private void setEditing(boolean state) {
    if (focused != state) {
      refreshCursor();
      focused = state;
    }
  }
  /**
   * Tracks drag-scrolling in scrolling; SettingsStore.onDragStart fires only on the change to
   * true.
   */
  private void setDragging(boolean newDragging) {
    if (scrolling != newDragging) {
      scrolling = newDragging;
      if (newDragging) {
        SettingsStore.onDragStart();
      }
    }
  }
  /**
   * Falls back to mode 0 when no mode was saved for the current inputMode.
   */
  private int getSavedMode() {
    Integer result = (Integer) getKeyMap().get(inputMode);
    if (result != null) {
      return result.intValue();
    }
    return 0;
  }
  /**
   * Width of the drawn text before the caret, or 0 when unfocused. In overwrite mode the width of
   * the character under the caret is added, so onDraw can fill back from caretX over that
   * character.
   */
  private int getCaretX() {
    final int caretX = (caretPos != 0 && focused) ? layout.getBufferSubstringWidth(buffer, 0, caretPos) : 0;
    return !insertMode ? caretX + getCharWidthAtCaret() : caretX;
  }
  private int getCharWidthAtCaret() {
    // At the end of the text the last character is measured, and empty text measures emptyChar.
    char ch = (buffer.length() == 0) ? emptyChar : buffer.charAt(Math.min(caretPos, buffer.length() - 1));
    return layout.getCharWidth(ch);
  }
  private int getVisibleLength() {
    int length = label.length();
    if (maxLength != 0) {
      length = Math.min(length, maxLength);
    }
    return length;
  }
  /**
   * Moves the caret one left, then drops trailing spaces at or after the new caret; text ending in
   * a non-space keeps its text. Example: "ab  " with caret 4 becomes "ab " with caret 3, while
   * "abc" with caret 3 only moves the caret to 2.
   */
  private void deleteWord() {
    if (moveCaret(caretPos - 1)) {
      String str = label;
      int start = caretPos;
      int end = str.length() - 1;
      // trim trailing spaces, but not before the caret
      while (true) {
        if (end < caretPos - 1 || end < 0) {
          end = start;
          break;
        }
        if (str.charAt(end) != ' ') {
          ++end;
          break;
        }
        --end;
      }
      if (end >= 0 && end <= str.length()) {
        setText(str.substring(0, end));
      }
    }
  }
  private boolean canCycleCase() {
    return caseCycling && focused && !disabled;
  }
  /**
   * Unfocused, the scroll resets to 0. Focused, clampScrollOffset returns a change that is added
   * to scrollOffset so the span from one widest character before the caret to the caret's right
   * edge stays within the view.
   */
  private int updateScroll() {
    final int viewWidth = getViewWidth();
    final int offset = getCaretX();
    if (focused) {
      final int x1 = ClipUtil.max(0, offset - layout.getMaxCharWidth());
      final int x2 = offset + (Screen.caretWidth - 1);
      scrollOffset = ScrollContainer.clampScrollOffset(x1, x2, scrollOffset, viewWidth) + scrollOffset;
    } else {
      scrollOffset = 0;
    }
    return scrollOffset;
  }
  /**
   * The hint box's width is reserved out of the measured width along with the margins.
   */
  private int getViewWidth() {
    return measuredWidth - getHorizontalMargin() - computeCursorBounds().width;
  }
  /**
   * Edits label rather than buffer, and setText then rebuilds buffer; positions outside 0 to the
   * visible length are ignored.
   */
  final void insertChar(int pos, char ch) {
    final int length = getVisibleLength();
    if (pos >= 0 && pos <= length) {
      final StringBuffer newText = new StringBuffer(label);
      newText.insert(pos, ch);
      setText(newText.toString());
    }
  }
  @Override
  public final void onOutputChanged(int keyCode, boolean autoMode) {
    if (disabled) {
      return;
    }
    final int pos0 = caretPos;
    // In insert mode a full field or a caret at the limit drops the character.
    if (insertMode && maxLength != 0 && (buffer.length() >= maxLength || pos0 >= maxLength)) {
      return;
    }
    final char ch = (char) keyCode;
    if (!insertMode) {
      if (pos0 >= 0 && pos0 < label.length()) {
        final StringBuffer newText = new StringBuffer(label);
        newText.setCharAt(pos0, ch);
        setText(newText.toString());
      }
    } else {
      insertChar(pos0, ch);
    }
    // After a pending character, insertMode stays false and the caret stays put, so the next
    // output overwrites that same position; an automatic commit moves right and returns to insert
    // mode.
    insertMode = autoMode;
    if (autoMode) {
      moveRight();
    } else {
      // a masked field shows the pending character until it is committed
      if (inputMode == 65536) {
        // setText has just filled buffer with asterisks, so this position alone shows the real
        // character.
        buffer.setCharAt(pos0, ch);
      }
    }
  }
  @Override
  public final void onDraw(Graphics g) {
    if (!isShown()) {
      return;
    }
    final int viewWidth = focused ? getViewWidth() : (bounds.width - getHorizontalMargin());
    final int viewHeight = bounds.height - getVerticalMargin();
    final int viewX0 = bounds.getLeft() + leftMargin;
    final int viewY0 = bounds.getTop() + topMargin;
    final int caretX = viewX0 + getCaretX();
    final int clipX = viewX0;
    final int clipY = viewY0;
    final int clipW = viewWidth;
    final int clipH = viewHeight;
    // caretX is taken in unscrolled text coordinates and used after the translate, so the
    // highlight moves with the text.
    final int translateX = -updateScroll();
    ClipUtil.saveClip(g);
    try {
      g.clipRect(clipX, clipY, clipW, clipH);
      g.translate(translateX, 0);
      if (!insertMode) {
        final int charWidth = getCharWidthAtCaret();
        ClipUtil.fillRect(g, caretX - charWidth, viewY0, charWidth, layout.getLineHeight() - 1, Screen.caretColor);
      }
      if (this.layout != null) {
        g.setColor(Screen.textColor);
        this.layout.drawBuffer(g, viewX0, viewY0, buffer);
      }
      if (canCycleCase()) {
        final int x0 = caretX;
        final int y0 = viewY0;
        final int charHeight = this.layout.getLineHeight() - 1;
        final int w = Screen.caretWidth;
        final int h = charHeight;
        g.setColor(Screen.selectionColor);
        g.fillRect(x0, y0, w, h);
      }
      g.translate(-translateX, 0);
    } finally {
      // The clip is restored in finally so a failure while drawing leaves later widgets unclipped
      // by this field.
      ClipUtil.restoreClip(g);
    }
    if (focused && canShowCursor()) {
      // The hint box is drawn after the clip is restored, outside the scrolled text area.
      String hint = MultiTapEditor.modeNames[caseCycler.mode];
      Rectangle cursorRect = computeCursorBounds();
      ClipUtil.drawBox(g, cursorRect, Screen.boxFillColor, Screen.boxBorderColor);
      g.setColor(Screen.hintColor);
      final int w = textStyle.getStringWidth(hint);
      final int h = textStyle.getStringHeight(hint);
      int x = cursorRect.getLeft() + (cursorRect.width - w) / 2;
      int y = cursorRect.getTop() + (cursorRect.height - h) / 2;
      textStyle.drawAligned(g, x, y, 0, hint);
    }
  }
  @Override
  public final boolean setText(String text) {
    // Keeps only ASCII digits in mode 3, then cuts to maxLength. Example: with maxLength 4,
    // "12a345" becomes "12345" and then "1234".
    if (inputMode == 3) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < text.length(); ++i) {
        char ch = text.charAt(i);
        if (ch >= 48 && ch <= 57) {
          buf.append(ch);
        }
      }
      text = buf.toString();
    }
    if (maxLength > 0 && text.length() > maxLength) {
      text = text.substring(0, maxLength);
    }
    if (buffer != null) {
      if ((inputMode & 0x10000) == 65536 && maskInput) {
        int length = text.length();
        buffer.setLength(length);
        for (int i = 0; i < length; ++i) {
          buffer.setCharAt(i, '*');
        }
      } else {
        buffer.setLength(0);
        buffer.append(text);
      }
    }
    boolean result = super.setText(text);
    // The caret is re-clamped because the text may have shrunk; listeners get code 13 only when
    // the base class reports a change.
    moveCaret(caretPos);
    if (result) {
      notifyListeners(13);
    }
    return result;
  }
  @Override
  public final boolean onKeyPressed(Widget view, int keyCode) {
    boolean result = false;
    if (focused) {
      result = handleEditKey(keyCode);
      if (!result) {
        // '#' switches to the next input mode
        if (keyCode == 35) {
          // Modes 2 and 3 jump straight to editor mode 5; otherwise the mode moves to the next
          // entry of lastTaps after the current one, wrapping. Example: lastTaps {0, 2, 4} with
          // mode 4 gives 0, and a mode missing from the list gives lastTaps[0]. Without lastTaps
          // the mode counts up through 0 to 5.
          if (inputMode == 3 || inputMode == 2) {
            setMode(5);
          } else {
            refreshCursor();
            finishCaseCycle();
            MultiTapEditor caseCycler = this.caseCycler;
            if (caseCycler.lastTaps != null && caseCycler.lastTaps.length > 0) {
              int index = -1;
              for (int i = 0; i < caseCycler.lastTaps.length; ++i) {
                if (caseCycler.lastTaps[i] == caseCycler.mode) {
                  index = i;
                  break;
                }
              }
              caseCycler.setMode(caseCycler.lastTaps[(index + 1) %
                                 caseCycler.lastTaps.length]);
            } else {
              ++caseCycler.mode;
              if (caseCycler.mode >= 6) {
                caseCycler.mode = 0;
              }
            }
            setMode(caseCycler.mode);
            if (inputMode == 65536 && getSavedMode() > 1) {
              setMode(5);
            }
          }
          result = true;
        }
      }
    }
    // Printable keys are consumed even when the field is full; in modes 2 and 3 only digits count.
    if (focused && !result &&
        (MultiTapEditor.isPrintable(keyCode) &&
         (inputMode == 3 || inputMode == 2
          ? MultiTapEditor.isDigit(keyCode)
          : true))) {
      if (canAcceptChar()) {
        caseCycler.onKey(keyCode, true);
      }
      result = true;
    }
    return result;
  }
  @Override
  public final boolean coversScreen(MouseEvent e) {
    setDragging(false);
    if (dragging = containsEvent(e)) {
      SettingsStore.onPointerDown();
      int relX = e.translatedX + updateScroll() - bounds.getLeft();
      TextStyle layout = this.layout;
      int x = 0;
      int i = 0;
      for (; i < buffer.length(); ++i) {
        int charWidth = layout.getCharWidth(buffer.charAt(i));
        if (relX >= x && relX < x + charWidth) {
          break;
        }
        x += charWidth;
      }
      moveCaret(i);
      return true;
    }
    return false;
  }
  @Override
  public final void onEvent(MouseEvent e) {
    setDragging(false);
  }
  @Override
  public final boolean onKeyReleased(Widget view, int keyCode) {
    boolean result = false;
    if (MultiTapEditor.isPrintable(keyCode)) {
      if (canAcceptChar()) {
        caseCycler.onKey(keyCode, false);
      }
      result = true;
    }
    return result;
  }
  @Override
  public final boolean onPointerPressed(MouseEvent e) {
    boolean result = false;
    if (containsEvent(e) && dragging) {
      result = true;
      if (!scrolling) {
        int dx = e.translatedX + e.dx - e.getAdjustedX();
        if (dx * dx > Screen.dragThreshold * Screen.dragThreshold) {
          setDragging(true);
        }
      }
      if (scrolling) {
        final int dx = -e.dx;
        final int viewWidth = getViewWidth();
        final int textWidth = layout.getBufferSubstringWidth(buffer, 0, buffer.length());
        int maxOffset = textWidth - viewWidth;
        int newOffset = ClipUtil.clamp(dx + scrollOffset, maxOffset);
        if (scrollOffset != newOffset) {
          scrollOffset = newOffset;
          redraw();
        }
      } else {
        result = false;
      }
    }
    if (!result) {
      setDragging(false);
    }
    return result;
  }
  @Override
  public final boolean onKeyRepeated(Widget view, int keyCode) {
    return handleEditKey(keyCode);
  }
  @Override
  protected final void propagateRender(int timeDelta) {
    if (focused && !disabled) {
      blinkCounter += timeDelta;
      if (blinkCounter > 500) {
        setCaseMode(!canCycleCase());
      }
    }
    caseCycler.advanceTime(timeDelta);
  }
  @Override
  public final void onShow() {
  }
  /**
   * At the end of the text a space is added so the caret can advance, unless that would reach
   * maxLength. Example: "ab" with caret 2 becomes "ab " with caret 3; with maxLength 3 nothing is
   * padded and the clamped caret stays at 2.
   */
  final void moveRight() {
    if (caretPos >= label.length()) {
      if (maxLength == 0 || caretPos + 1 < maxLength) {
        insertChar(caretPos, ' ');
      }
    }
    moveCaret(caretPos + 1);
  }
  /**
   * Repaints the hint before and after the change, and records the mode for the current inputMode,
   * saving the table only when the stored value differs.
   */
  final void setMode(int mode) {
    refreshCursor();
    caseCycler.setMode(mode);
    Integer inputMode = this.inputMode;
    Integer newMode = mode;
    if (!newMode.equals(getKeyMap().get(inputMode))) {
      getKeyMap().put(inputMode, newMode);
      saveKeyMap();
    }
    refreshCursor();
  }
  @Override
  public final boolean onPointerMoved(MouseEvent e) {
    setDragging(false);
    return super.onPointerMoved(e);
  }
  @Override
  public final void onHidden() {
    commit();
  }
  /**
   * True when a pending tap was flushed into the text.
   */
  final boolean finishCaseCycle() {
    if (!caseCycler.isIdle()) {
      caseCycler.flush();
      return true;
    }
    return false;
  }
  /**
   * Prepares editing: scroll reset, focus on, the saved mode restored, highlight on and caret at
   * the end.
   */
  final void reset() {
    scrollOffset = 0;
    setEditing(true);
    setMode(getSavedMode());
    setCaseMode(true);
    moveCaret(label.length());
  }
  /**
   * Index into label, kept by moveCaret between 0 and the visible length.
   */
  int caretPos;
  private boolean scrolling = false;
  /**
   * Flushes any pending tap and trims the text; listeners get code 9 while focused is still true,
   * and only then is editing turned off.
   */
  public final void commit() {
    finishCaseCycle();
    setText(label.trim());
    setCaseMode(false);
    if (focused) {
      notifyListeners(9);
    }
    setEditing(false);
  }
}
