/*
 * Text style that mixes a bitmap GlyphSheet with a device Font: characters the sheet contains are
 * measured and drawn from it, and all others with the font. When glyphsEnabled is false, every
 * measuring and drawing method defers to BaseTextStyle. Shared small, medium, bold, large and
 * underlined styles are built once when the class initializes. Mixed text is split into runs, so
 * each font run is measured or drawn with a single substring call.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextStyle extends BaseTextStyle {

  /**
   * Built when the class initializes from Screen values, so those values must be set before
   * TextStyle is first used.
   */
  private static TextStyle SMALL             = new TextStyle(Font.getFont(Screen.fontFace, Screen.fontStyle, Screen.smallSize));
  private static TextStyle SMALL_BOLD        = new TextStyle(Font.getFont(Screen.fontFace, Font.STYLE_BOLD, Screen.smallSize));
  private static TextStyle MEDIUM            = new TextStyle(Font.getFont(Screen.fontFace, Screen.fontStyle, Screen.mediumSize));
  private static TextStyle MEDIUM_BOLD       = new TextStyle(Font.getFont(Screen.fontFace, Font.STYLE_BOLD, Screen.mediumSize));
  private static TextStyle LARGE             = new TextStyle(Font.getFont(Screen.fontFace, Screen.fontStyle, Screen.largeSize));
  private static TextStyle MEDIUM_UNDERLINED = new TextStyle(Font.getFont(Screen.fontFace, Screen.fontStyle | Font.STYLE_UNDERLINED, Screen.mediumSize));

  /**
   * Every glyph-enabled height method reads this font, so it must be set whenever glyphs are
   * enabled.
   */
  public Font font = null;
  public GlyphSheet glyphSheet = null;
  public boolean glyphsEnabled;

  public TextStyle(Font font2) {
    font = font2;
    setGlyphsEnabled(true);
  }

  public TextStyle(GlyphSheet[] tables) {
    for (int i = 0; i < tables.length; i++) {
      addSheet(tables[i]);
    }
    // Turning glyphs off also clears glyphSheet, so this style then measures and draws through
    // BaseTextStyle.
    setGlyphsEnabled(false);
  }

  private void setGlyphsEnabled(boolean value) {
    glyphsEnabled = value;
    if (!value) {
      glyphSheet = null;
    }
  }
  private static int max(int a, int b) {
    return a > b ? a : b;
  }
  /**
   * Width from startIndex up to but excluding endIndex, adding glyph advances and the font widths
   * of non-glyph runs; e.g. "a1b" with only '1' in the sheet gives width("a") + advance('1') +
   * width("b").
   */
  private int measureText(String text, int startIndex, int endIndex) {
    int result = 0;
    if (glyphSheet != null) {
      int nonGlyphStart = -1;
      for (int i = startIndex; i < endIndex; i++) {
        final char ch = text.charAt(i);
        if (glyphSheet.containsChar(ch)) {
          if (nonGlyphStart >= 0) {
            result += font.substringWidth(text, nonGlyphStart, i - nonGlyphStart);
            nonGlyphStart = -1;
          }
          result += glyphSheet.getCharAdvance(ch);
        } else {
          if (nonGlyphStart < 0) {
            nonGlyphStart = i;
          }
        }
      }
      // Adds the font run that reaches the end of the range.
      if (nonGlyphStart >= 0) {
        result += font.substringWidth(text, nonGlyphStart, endIndex - nonGlyphStart);
      }
    } else {
      result = font.substringWidth(text, startIndex, endIndex - startIndex);
    }
    return result;
  }
  private static void drawRun(Graphics g, String text, int start, int length, int x, int y) {
    g.drawSubstring(text, start, length, x, y, Graphics.LEFT | Graphics.TOP);
  }
  private void drawText(Graphics g, int x, int y, String text, int startIndex, int endIndex) {
    // Saves the font of g and restores it at the end.
    final Font oldFont = g.getFont();
    g.setFont(font);
    int dx = 0;
    if (glyphSheet != null) {
      // Centers font runs on the glyph row, e.g. a 20-pixel glyph row and a 14-pixel font give 3,
      // and a taller font gives 0.
      int yOffset = Math.max(0, (glyphSheet.rows - font.getHeight()) / 2);
      int nonGlyphStart = -1, nonGlyphLen;
      for (int i = startIndex; i < endIndex; i++) {
        final char ch = text.charAt(i);
        if (glyphSheet.containsChar(ch)) {
          if (nonGlyphStart >= 0) {
            nonGlyphLen = i - nonGlyphStart;
            drawRun(g, text, nonGlyphStart, nonGlyphLen, x + dx, y + yOffset);
            dx += font.substringWidth(text, nonGlyphStart, nonGlyphLen);
            nonGlyphStart = -1;
          }
          // Glyphs draw at y itself, while font runs use y plus the offset.
          drawChar(g, x + dx, y, ch);
          dx += glyphSheet.getCharAdvance(ch);
        } else {
          if (nonGlyphStart < 0) {
            nonGlyphStart = i;
          }
        }
      }
      if (nonGlyphStart >= 0) {
        drawRun(g, text, nonGlyphStart, endIndex - nonGlyphStart, x + dx, y + yOffset);
      }
    } else {
      drawRun(g, text, startIndex, endIndex - startIndex, x, y);
    }
    g.setFont(oldFont);
  }
  private boolean hasGlyph(char ch) {
    return glyphSheet != null && glyphSheet.containsChar(ch);
  }
  public static TextStyle getSmall() {
    return SMALL;
  }

  public static TextStyle getMedium() {
    return MEDIUM;
  }

  public static TextStyle getMediumUnderlined() {
    return MEDIUM_UNDERLINED;
  }

  public static TextStyle getMediumBold() {
    return MEDIUM_BOLD;
  }

  public static TextStyle getLargeFont() {
    return LARGE;
  }

  @Override
  public final int getMaxCharWidth() {
    if (glyphsEnabled) {
      // Widest of the glyph cell, 'W' and the Cyrillic letter U+0429 in the font.
      int result = glyphSheet != null ? glyphSheet.columns : 0;
      result = max(result, font.charWidth('W'));
      return max(result, font.charWidth('\u0429'));
    } else {
      return super.getMaxCharWidth();
    }
  }

  @Override
  public final int getCharWidth(char ch) {
    if (glyphsEnabled) {
      return hasGlyph(ch) ? glyphSheet.getCharAdvance(ch) : font.charWidth(ch);
    } else {
      return super.getCharWidth(ch);
    }
  }

  @Override
  public final int getStringWidth(String text) {
    if (text != null) {
      // Null text measures 0.
      return glyphsEnabled ? measureText(text, 0, text.length()) : super.getStringWidth(text);
    } else {
      return 0;
    }
  }

  @Override
  public final int getSubstringWidth(String text, int start, int end) {
    // start is inclusive and end exclusive, as in measureText.
    return glyphsEnabled ? measureText(text, start, end) : super.getSubstringWidth(text, start, end);
  }

  @Override
  public final int getBufferWidth(StringBuffer text) {
    return glyphsEnabled ? measureText(text.toString(), 0, text.length()) : super.getBufferWidth(text);
  }
  @Override
  public final int getBufferSubstringWidth(StringBuffer text, int start, int end) {
    return glyphsEnabled ? measureText(text.toString(), start, end) : super.getBufferSubstringWidth(text, start, end);
  }
  public final void setFont(Font font2) {
    font = font2;
    setGlyphsEnabled(true);
  }

  @Override
  public final void drawChar(Graphics g, int x, int y, char ch) {
    if (glyphsEnabled) {
      if (hasGlyph(ch)) {
        glyphSheet.drawGlyph(g, x, y, ch);
      } else {
        g.setFont(font);
        // Characters not in the sheet leave g set to this style's font.
        g.drawChar(ch, x, y, Graphics.LEFT | Graphics.TOP);
      }
    } else {
      super.drawChar(g, x, y, ch);
    }
  }

  @Override
  public final void drawAligned(Graphics g, int left, int top, int alignment, String text) {
    if (glyphsEnabled) {
      // Measures the whole string first so that alignedX can derive the left edge from the
      // alignment.
      drawText(g,
               alignedX(getStringWidth(text), left, alignment), alignedY(top, alignment),
               text, 0, text.length());
    } else {
      super.drawAligned(g, left, top, alignment, text);
    }
  }

  @Override
  public final void drawSubstring(Graphics g, int x, int y, String text, int start, int end) {
    if (glyphsEnabled) {
      drawText(g, x, y, text.toString(), start, end);
    } else {
      super.drawSubstring(g, x, y, text, start, end);
    }
  }

  @Override
  public final void drawBuffer(Graphics g, int x, int y, StringBuffer text) {
    if (glyphsEnabled) {
      drawText(g, x, y, text.toString(), 0, text.length());
    } else {
      super.drawBuffer(g, x, y, text);
    }
  }

  /** Same as getLineHeight (RateScreen spaces its rows by it). */
  public final int getHeight() {
    return getLineHeight();
  }

  @Override
  public final int getLineHeight() {
    // Taller of the glyph row and the font height; 0 stands in for the glyph row when there is no
    // sheet.
    return glyphsEnabled ? max(glyphSheet != null ? glyphSheet.rows : 0, font.getHeight()) : super.getLineHeight();
  }

  @Override
  public final int getCharHeight(char ch) {
    return glyphsEnabled ? (hasGlyph(ch) ? glyphSheet.rows : font.getHeight()) : super.getCharHeight(ch);
  }

  @Override
  public final int getStringHeight(String text) {
    return glyphsEnabled ? max(glyphSheet != null ? glyphSheet.rows : 0, font.getHeight()) : super.getStringHeight(text);
  }

}
