package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font made of glyph sheets. Each character is drawn from the first sheet that holds
 * it; a character that no sheet holds takes half a cell of the first sheet and draws nothing.
 * The line height is the tallest sheet's cell.
 */
public abstract class BaseTextStyle {

  private GlyphSheet[] sheets = new GlyphSheet[0];

  public final void addSheet(GlyphSheet sheet) {
    GlyphSheet[] grown = new GlyphSheet[sheets.length + 1];
    System.arraycopy(sheets, 0, grown, 0, sheets.length);
    grown[sheets.length] = sheet;
    sheets = grown;
  }

  private GlyphSheet sheetFor(char ch) {
    for (int i = 0; i < sheets.length; i++) {
      if (sheets[i].containsChar(ch)) {
        return sheets[i];
      }
    }
    return sheets.length > 0 ? sheets[0] : null;
  }

  /**
   * The x of the left edge for text of the given width anchored at left: HCENTER (1) centers it,
   * RIGHT (8) ends it at left.
   */
  protected final int alignedX(int width, int left, int alignment) {
    if ((alignment & Graphics.HCENTER) != 0) {
      return left - width / 2;
    }
    if ((alignment & Graphics.RIGHT) != 0) {
      return left - width;
    }
    return left;
  }

  /**
   * The y of the top edge for one line anchored at top: VCENTER (2) centers it, BOTTOM (32) and
   * BASELINE (64) end it at top.
   */
  protected final int alignedY(int top, int alignment) {
    if ((alignment & Graphics.VCENTER) != 0) {
      return top - getLineHeight() / 2;
    }
    if ((alignment & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
      return top - getLineHeight();
    }
    return top;
  }

  public int getMaxCharWidth() {
    int result = 0;
    for (int i = 0; i < sheets.length; i++) {
      result = Math.max(result, sheets[i].columns);
    }
    return result;
  }

  public int getCharWidth(char ch) {
    GlyphSheet sheet = sheetFor(ch);
    return sheet != null ? sheet.getCharAdvance(ch) : 0;
  }

  public int getStringWidth(String text) {
    return getSubstringWidth(text, 0, text.length());
  }

  public int getSubstringWidth(String text, int start, int end) {
    int width = 0;
    for (int i = start; i < end; i++) {
      width += getCharWidth(text.charAt(i));
    }
    return width;
  }

  public int getBufferWidth(StringBuffer text) {
    return getSubstringWidth(text.toString(), 0, text.length());
  }

  public int getBufferSubstringWidth(StringBuffer text, int start, int end) {
    return getSubstringWidth(text.toString(), start, end);
  }

  public void drawChar(Graphics g, int x, int y, char ch) {
    GlyphSheet sheet = sheetFor(ch);
    if (sheet != null) {
      sheet.drawGlyph(g, x, y, ch);
    }
  }

  public void drawAligned(Graphics g, int left, int top, int alignment, String text) {
    drawSubstring(g, alignedX(getStringWidth(text), left, alignment), alignedY(top, alignment),
        text, 0, text.length());
  }

  public void drawSubstring(Graphics g, int x, int y, String text, int start, int end) {
    for (int i = start; i < end; i++) {
      char ch = text.charAt(i);
      drawChar(g, x, y, ch);
      x += getCharWidth(ch);
    }
  }

  public void drawBuffer(Graphics g, int x, int y, StringBuffer text) {
    drawSubstring(g, x, y, text.toString(), 0, text.length());
  }

  public int getLineHeight() {
    int result = 0;
    for (int i = 0; i < sheets.length; i++) {
      result = Math.max(result, sheets[i].rows);
    }
    return result;
  }

  public int getCharHeight(char ch) {
    GlyphSheet sheet = sheetFor(ch);
    return sheet != null ? sheet.rows : 0;
  }

  public int getStringHeight(String text) {
    return getLineHeight();
  }
}
