/*
 * Draws characters from a bitmap glyph sheet, either by clipping and drawing the sheet image or by
 * copying pixels from an RGB copy of it and recoloring them. In RGB mode the constructor probes
 * how the device reads back white and magenta pixels, so drawGlyph can match those exact values.
 * White pixels then take the current Graphics color and magenta pixels become transparent.
 * TextStyle uses containsChar and getCharAdvance to decide which characters come from the sheet.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphSheet {

  /**
   * Pixel width of one glyph cell: the image width divided by cellHeight, which drawGlyph uses as
   * the number of cells per sheet row.
   */
  int columns;
  /**
   * Pixel height of one glyph cell, the image height divided by cellWidth; it also serves as the
   * glyph line height.
   */
  int rows;
  private int cellWidth;
  private int cellHeight;
  private final int[] charWidths;
  private final int firstChar;
  private final int lastChar;
  private final Image image;

  private final int[] pixels;
  private int[] rowBuffer;
  private final int imageWidth;
  private final int imageHeight;
  private boolean useRgbBuffer;

  private int coloringType = 0;
  private int whiteColor;
  private int magentaOpaque;
  private int magentaTransparent;

  public GlyphSheet(Image image, int[] charWidths, int firstChar, int lastChar,
                    int cellWidth, int cellHeight, boolean useRgb) {
    this.imageWidth = image.getWidth();
    this.imageHeight = image.getHeight();
    this.firstChar = firstChar;
    this.lastChar = lastChar;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.charWidths = charWidths;
    columns = imageWidth / cellHeight;
    rows = imageHeight / cellWidth;
    this.useRgbBuffer = useRgb;
    if (useRgb) {
      if (rowBuffer == null) {
        // Holds one recolored glyph packed row after row, with a scanlength equal to its trimmed
        // width.
        rowBuffer = new int[columns * (rows + 1)];
      }
      // probe how the device converts these colors to detect its pixel format
      final int[] colors = { 0xFFFFFFFF, 0xFFFF00FF, 0x00FF00FF, 0x00FFFFFF };
      final int colorsW = 2;
      final int colorsH = 2;
      Image image2 = Image.createRGBImage(colors, colorsW, colorsH, true);
      image2.getRGB(colors, 0, colorsW, 0, 0, colorsW, colorsH);
      // Exact values mean no conversion; each 0xFF channel read back as 0xFC selects type 1;
      // anything else keeps the read-back values to compare against.
      if (colors[0] == 0xFFFFFFFF && colors[1] == 0xFFFF00FF && colors[2] == 0x00FF00FF) {
        coloringType = 0;
      } else if (colors[0] == 0xFFFCFCFC && colors[1] == 0xFFFC00FC && colors[2] == 0x00FC00FC) {
        coloringType = 1;
      } else {
        coloringType = 2;
        whiteColor = colors[0];
        magentaOpaque = colors[1];
        magentaTransparent = colors[2];
      }
      SettingsStore.getLogger().log("coloringType=" + coloringType);
      SettingsStore.getLogger().log("whiteColor=" + colors[0]);
      SettingsStore.getLogger().log("magentaColorOpaque=" + colors[1]);
      SettingsStore.getLogger().log("magentaColorTransparent=" + colors[2]);
      // In RGB mode only the pixels are kept, not the image.
      pixels = new int[imageWidth * (imageHeight + 1)];
      image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
      this.image = null;
    } else {
      pixels = null;
      this.image = image;
    }
  }

  public final void drawGlyph(Graphics g, int x, int y, char ch) {
    final int oldClipX = g.getClipX();
    final int oldClipY = g.getClipY();
    final int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    // Characters outside the sheet get half a cell width and are not drawn.
    int width = getCharAdvance(ch);
    int height = rows;
    // Skips the glyph unless its box overlaps the current clip rectangle.
    if (containsChar(ch) &&
        x < oldClipX + oldClipWidth && y < oldClipY + oldClipHeight &&
        x > oldClipX - width && y > oldClipY - height) {
      final int index = ch - firstChar;
      // For index 37 and cellHeight 16, the glyph sits in sheet row 2, column 5.
      final int indexY = index / cellHeight;
      final int indexX = index % cellHeight;
      final int oldColor = g.getColor();
      if (useRgbBuffer) {
        final int oldTx = g.getTranslateX();
        final int oldTy = g.getTranslateY();
        int rgbOffX = 0;
        int rgbOffY = 0;
        int ofs;
        // Trims the glyph to the clip and moves the source start to match, e.g. clip x 10, glyph x
        // 6 and width 8 give a source offset of 4, width 4 and x 10.
        ofs = x - oldClipX;
        if (ofs < 0) {
          rgbOffX -= ofs;
          width += ofs;
          x = oldClipX;
        }
        ofs = y - oldClipY;
        if (ofs < 0) {
          rgbOffY -= ofs;
          height += ofs;
          y = oldClipY;
        }

        ofs = x + width - (oldClipX + oldClipWidth);
        if (ofs > 0) {
          width -= ofs;
        }
        ofs = y + height - (oldClipY + oldClipHeight);
        if (ofs > 0) {
          height -= ofs;
        }
        if (width > 0 && height > 0) {
          // drawRGB then takes absolute coordinates; finally puts the translation back even if
          // drawing throws.
          g.translate(-oldTx, -oldTy);
          final int ofsX = x + oldTx;
          try {
            final int ofsY = y + oldTy;
            // Index of the first visible source pixel: cell column times cell width plus the
            // horizontal trim, plus the rows above times the image width.
            int from = columns * indexX + rgbOffX + (rgbOffY + rows * indexY) * imageWidth;
            // Any current color other than white recolors; with white, the sheet pixels are drawn
            // as stored.
            if (oldColor != 0x00FFFFFF) {
              final int newColor = 0xFF000000 | oldColor;
              int k = 0;
              if (coloringType == 0) {
                for (int j = 0; j < height; j++) {
                  for (int i = 0; i < width; i++) {
                    switch (pixels[from++]) {
                      default : rowBuffer[k++] = pixels[from - 1]; break;
                      // White becomes the current color made opaque, both magenta forms become
                      // fully transparent, and other pixels stay as they are.
                      case 0xFFFFFFFF: rowBuffer[k++] = newColor; break;
                      case 0x00FF00FF:
                      case 0xFFFF00FF: rowBuffer[k++] = 0; break;
                    }
                  }
                  from += imageWidth - width;
                }
              } else if (coloringType == 1) {
                for (int j = 0; j < height; j++) {
                  for (int i = 0; i < width; i++) {
                    switch (pixels[from++]) {
                      default : rowBuffer[k++] = pixels[from - 1]; break;
                      case 0xFFFCFCFC: rowBuffer[k++] = newColor; break;
                      case 0x00FC00FC:
                      case 0xFFFC00FC: rowBuffer[k++] = 0; break;
                    }
                  }
                  from += imageWidth - width;
                }
              } else {
                // Uses the probed values when the device alters colors in some other way.
                for (int j = 0; j < height; j++) {
                  for (int i = 0; i < width; i++) {
                    final int c = pixels[from++];
                    if (c == whiteColor) {
                      rowBuffer[k++] = newColor;
                    } else {
                      if (c == magentaTransparent || c == magentaOpaque) {
                        rowBuffer[k++] = 0;
                      } else {
                        rowBuffer[k++] = c;
                      }
                    }
                  }
                  from += imageWidth - width;
                }
              }
              g.drawRGB(rowBuffer, 0, width, ofsX, ofsY, width, height, true);
            } else {
              g.drawRGB(pixels, from, imageWidth, ofsX, ofsY, width, height, true);
            }
          } finally {
            g.translate(oldTx, oldTy);
          }
        }
      } else {
        // Narrows the clip to the glyph box and offsets the sheet so that the wanted cell lands at
        // x, y, then restores the old clip.
        g.clipRect(x, y, width, height);
        g.drawImage(image, x - columns * indexX, y - rows * indexY, Graphics.LEFT | Graphics.TOP);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      }
    }
  }

  public final boolean containsChar(char ch) {
    return ch >= firstChar && ch <= lastChar;
  }

  public final int getCharAdvance(char ch) {
    // Width comes from the charWidths table, or is the full cell width when there is no table;
    // characters not in the sheet get half a cell, e.g. 5 for a 10-pixel cell.
    return containsChar(ch) ? (charWidths != null ? charWidths[ch - firstChar] : columns) : columns >>> 1;
  }

}
