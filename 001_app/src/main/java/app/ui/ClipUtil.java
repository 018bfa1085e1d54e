/*
 * Keeps one global clip stack and three mode flags that every caller shares, so saves and restores
 * must pair in nesting order, and flags stay set until they are cleared. Most public drawing
 * methods are aliases that funnel into a few workers: the colour fillRect, drawRect, the private
 * gradient and drawTiled. Rectangle forms unpack getLeft, getTop, width and height first. The
 * number and text helpers hold no state.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static painting helpers: clip stack and clip tests, colour fills and frames (a colour whose
 * alpha byte is neither 0 nor 0xFF is blended; colour 0, AppConfig.colorNone, fills nothing, so a
 * window's gradient shows under its weight 0), sprite fills (the sprite's current cell is
 * tiled over the rectangle), plus the small clamp, compare and text helpers the widgets share.
 */
public final class ClipUtil {

    /** Saved clips, four ints each (x, y, width, height). */
    private static final Vector clipStack = new Vector();
    /** Clipping mode, switched on around single frame draws and read back by painters. */
    private static boolean clipping;
    /** On while a calendar paints; groups count their children on the slow path then. */
    private static boolean painting;
    /** While on, opaque fills are drawn half transparent. */
    private static boolean overlayMode;

    /**
     * Only static members; no instances are made.
     */
    private ClipUtil() {
    }

    // ---- clip stack and clip tests

    public static void saveClip(Graphics g) {
        // Each save pushes a new four-int array and leaves the clip unchanged, so callers narrow
        // it afterwards, as drawTiled does with clipRect.
        clipStack.addElement(new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    }

    public static void restoreClip(Graphics g) {
        // Pops the most recent save, last in first out. With nothing saved, the clip is left as it
        // is, so an unmatched restore does nothing.
        int n = clipStack.size();
        if (n > 0) {
            int[] c = (int[]) clipStack.elementAt(n - 1);
            clipStack.removeElementAt(n - 1);
            g.setClip(c[0], c[1], c[2], c[3]);
        }
    }

    /**
     * pushClip, save and saveClip share one stack, so a clip saved by any of them can be restored
     * by any of the restoring methods.
     */
    public static void pushClip(Graphics g) {
        saveClip(g);
    }

    public static void popClip(Graphics g) {
        restoreClip(g);
    }

    public static void save(Graphics g) {
        saveClip(g);
    }

    public static void restore(Graphics g) {
        restoreClip(g);
    }

    public static void clipTo(Graphics g, Rectangle r) {
        // clipRect intersects with the current clip and can only shrink it; wrap it in saveClip
        // and restoreClip to get the old clip back.
        g.clipRect(r.getLeft(), r.getTop(), r.width, r.height);
    }

    public static boolean isClipVisible(Graphics g, Rectangle r) {
        // Half-open overlap test: a rectangle with zero width or height, or one that only touches
        // the clip's right or bottom edge, is not visible. With clip x 0 and width 100, a
        // rectangle starting at 100 fails 100 < 100.
        return r.width > 0 && r.height > 0
                && r.getLeft() < g.getClipX() + g.getClipWidth() && g.getClipX() < r.getLeft() + r.width
                && r.getTop() < g.getClipY() + g.getClipHeight() && g.getClipY() < r.getTop() + r.height;
    }

    public static boolean intersects(Graphics g, Rectangle r) {
        return isClipVisible(g, r);
    }

    public static boolean intersectsClip(Graphics g, Rectangle r) {
        return isClipVisible(g, r);
    }

    public static boolean clipIntersects(Graphics g, Rectangle r) {
        return isClipVisible(g, r);
    }

    /** True when the widget's bounds lie in the visible part of the scroller. */
    public static boolean isInside(ScrollContainer scroller, Widget w) {
        // Compares the two bounds rectangles as given, so both must be in the same coordinate
        // space.
        return scroller.bounds.intersects(w.bounds);
    }

    // ---- mode flags

    public static boolean isClipping() {
        return clipping;
    }

    public static void setClipping(boolean on) {
        // Only stores the flag; within this class, only isClipping reads it.
        clipping = on;
    }

    /**
     * Sets the same clipping flag as setClipping, not a separate one.
     */
    public static void setEnabled(boolean on) {
        clipping = on;
    }

    public static void setPainting(boolean on) {
        painting = on;
    }

    /**
     * Reports the painting flag set by setPainting.
     */
    public static boolean isLocked() {
        return painting;
    }

    /**
     * fillRect reads this on every call, so the mode applies until it is switched off.
     */
    public static void setOverlayMode(boolean on) {
        overlayMode = on;
    }

    // ---- colour fills and frames

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        // Nothing is drawn for a non-positive size or for the colorNone value, even in overlay
        // mode.
        if (w <= 0 || h <= 0 || color == AppConfig.colorNone) {
            return;
        }
        // The unsigned shift keeps the alpha byte in 0..255. Both 0 and 0xFF count as opaque, so a
        // plain RGB value such as 0x336699 paints solid.
        int alpha = color >>> 24;
        // In overlay mode an opaque colour gets alpha 0x80: 0xFF336699 becomes 0x80336699 and then
        // takes the blended path.
        if (overlayMode && (alpha == 0 || alpha == 0xFF)) {
            color = 0x80000000 | (color & 0xFFFFFF);
            alpha = 0x80;
        }
        if (alpha == 0 || alpha == 0xFF) {
            // Graphics.setColor takes only RGB, so the alpha byte is masked off.
            g.setColor(color & 0xFFFFFF);
            g.fillRect(x, y, w, h);
            return;
        }
        // Blended fill: one row of ARGB pixels repeated down the rectangle.
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = color;
        }
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) {
            g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Fills with the first colour and frames with the second. */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int fill, int border) {
        // The fill comes first so the border lies on top; the border goes through drawRect, which
        // ignores alpha and overlay mode.
        fillRect(g, x, y, w, h, fill);
        drawRect(g, x, y, w, h, border);
    }

    public static void fillRect(Graphics g, Rectangle r, int color) {
        fillRect(g, r.getLeft(), r.getTop(), r.width, r.height, color);
    }

    public static void fillRect(Graphics g, Rectangle r, int fill, int border) {
        fillRect(g, r.getLeft(), r.getTop(), r.width, r.height, fill, border);
    }

    /**
     * This and the same-signature methods after it only forward to fillRect, so changing
     * fillRect's colour rules changes them all.
     */
    public static void fillRectangle(Graphics g, Rectangle r, int color) {
        fillRect(g, r, color);
    }

    public static void fillArea(Graphics g, Rectangle r, int color) {
        fillRect(g, r, color);
    }

    public static void fillColor(Graphics g, Rectangle r, int color) {
        fillRect(g, r, color);
    }

    public static void fillStyled(Graphics g, Rectangle r, int color) {
        fillRect(g, r, color);
    }

    public static void highlight(Graphics g, Rectangle r, int color) {
        fillRect(g, r, color);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        fillRect(g, x, y, w, h, color);
    }

    public static void fillBox(Graphics g, Rectangle r, int fill, int border) {
        fillRect(g, r, fill, border);
    }

    public static void drawBox(Graphics g, Rectangle r, int fill, int border) {
        fillRect(g, r, fill, border);
    }

    public static void drawFramed(Graphics g, Rectangle r, int fill, int border) {
        fillRect(g, r, fill, border);
    }

    public static void drawBackground(Graphics g, Rectangle r, int fill, int border) {
        fillRect(g, r, fill, border);
    }

    /** A one pixel outline inside x, y, w, h. */
    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // Graphics.drawRect covers width plus one pixels, so passing w - 1 keeps the outline
        // inside: w 10 covers x to x + 9.
        g.setColor(color & 0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawFrame(Graphics g, Rectangle r, int color) {
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, color);
    }

    public static void drawBorder(Graphics g, Rectangle r, int color) {
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, color);
    }

    public static void drawBorder(Graphics g, int x, int y, int w, int h, int color) {
        drawRect(g, x, y, w, h, color);
    }

    /** Fills with the first colour and borders with the second. */
    public static void drawBorder(Graphics g, int x, int y, int w, int h, int fill, int border) {
        fillRect(g, x, y, w, h, fill, border);
    }

    public static void strokeRect(Graphics g, Rectangle r, int color) {
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, color);
    }

    public static void drawFourPartOutline(Graphics g, Rectangle r, int color) {
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, color);
    }

    /** A two pixel focus outline. */
    public static void drawFocus(Graphics g, int x, int y, int w, int h, int color) {
        // The second outline is one pixel further in. For w 2 its width is 0, so drawRect's guard
        // skips it.
        drawRect(g, x, y, w, h, color);
        drawRect(g, x + 1, y + 1, w - 2, h - 2, color);
    }

    /** A filled focus box: lit top and left edges, shaded bottom and right edges, an outline around. */
    public static void drawFocus(Graphics g, Rectangle r, int fill, int border, int light, int shadow, int outline) {
        int x = r.getLeft(), y = r.getTop(), w = r.width, h = r.height;
        // Layers from the inside out: a framed box one pixel in, then bevel lines two pixels in,
        // then the outer outline last. For w 10 the light top line spans x + 2 to x + 7 and the
        // shadow column sits at x + 7.
        fillRect(g, x + 1, y + 1, w - 2, h - 2, fill, border);
        fillRect(g, x + 2, y + 2, w - 4, 1, light);
        fillRect(g, x + 2, y + 2, 1, h - 4, light);
        fillRect(g, x + 2, y + h - 3, w - 4, 1, shadow);
        fillRect(g, x + w - 3, y + 2, 1, h - 4, shadow);
        drawRect(g, x, y, w, h, outline);
    }

    /** Outer frame, inner frame, then the inside as a gradient from the third to the fourth colour. */
    public static void paintFrame(Graphics g, Rectangle r, int outer, int inner, int top, int bottom) {
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, outer);
        // The inner frame is one pixel in and the gradient two, so the three layers never overlap.
        drawRect(g, r.getLeft() + 1, r.getTop() + 1, r.width - 2, r.height - 2, inner);
        gradient(g, r.getLeft() + 2, r.getTop() + 2, r.width - 4, r.height - 4, top, bottom);
    }

    /** Four edge colours (top, right, bottom, left); the corners are cut by cornerSize/100 of offset. */
    public static void drawEdges(Graphics g, int x, int y, int w, int h, int top, int right, int bottom, int left,
            int cornerSize, int offset) {
        // Integer division truncates. With offset 10 and cornerSize 50, c is 5, so the top edge
        // runs from x + 5 with width w - 10.
        int c = offset * cornerSize / 100;
        fillRect(g, x + c, y, w - 2 * c, 1, top);
        fillRect(g, x + w - 1, y + c, 1, h - 2 * c, right);
        fillRect(g, x + c, y + h - 1, w - 2 * c, 1, bottom);
        fillRect(g, x, y + c, 1, h - 2 * c, left);
    }

    /** Top half from c1 to c2, bottom half from c3 to c4. */
    public static void fillGradient(Graphics g, Rectangle r, int c1, int c2, int c3, int c4) {
        // half rounds down, so the extra row of an odd height goes to the bottom gradient: height
        // 7 gives 3 rows, then 4.
        int half = r.height / 2;
        gradient(g, r.getLeft(), r.getTop(), r.width, half, c1, c2);
        gradient(g, r.getLeft(), r.getTop() + half, r.width, r.height - half, c3, c4);
    }

    /** A frame in the first colour around a four colour gradient. */
    public static void drawGradientRect(Graphics g, Rectangle r, int frame, int c1, int c2, int c3, int c4) {
        // The gradient is inset one pixel and the frame drawn afterwards, so the frame stays
        // visible.
        fillGradient(g, new Rectangle(r.getLeft() + 1, r.getTop() + 1, r.width - 2, r.height - 2), c1, c2, c3, c4);
        drawRect(g, r.getLeft(), r.getTop(), r.width, r.height, frame);
    }

    public static void drawProgressBar(Graphics g, int x, int y, int w, int h, int c1, int c2, int c3, int c4) {
        // Only the four-colour gradient over the whole box, with no frame.
        fillGradient(g, new Rectangle(x, y, w, h), c1, c2, c3, c4);
    }

    private static void gradient(Graphics g, int x, int y, int w, int h, int from, int to) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // One horizontal line per row. Since step j runs to h - 1 of h steps, the last row stops
        // short of exactly to.
        for (int j = 0; j < h; j++) {
            g.setColor(mix(from, to, j, h));
            g.drawLine(x, y + j, x + w - 1, y + j);
        }
    }

    private static int mix(int from, int to, int step, int steps) {
        int result = 0;
        // Blends blue, green and red separately at shifts 0, 8 and 16, and drops alpha. From
        // 0x000000 to 0x0000FF at step 1 of 4, blue is 255 * 1 / 4 = 63, giving 0x3F; the division
        // truncates toward zero, also for falling values.
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= (a + (b - a) * step / steps) << shift;
        }
        return result;
    }

    // ---- sprite fills: the current cell is tiled over the rectangle

    public static void fillImage(Graphics g, Rectangle r, FrameImage image) {
        // Every FrameImage form below, including drawStretched and drawStretchedIn, tiles cells at
        // their own size; none of them scales.
        drawTiled(g, r.getLeft(), r.getTop(), r.width, r.height, image);
    }

    public static void fillRect(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void fillBackground(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawBackground(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawImage(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawFrameImage(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawFramed(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawFrame(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawSkin(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void strokeRect(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawStretchedIn(Graphics g, Rectangle r, FrameImage image) {
        fillImage(g, r, image);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h, FrameImage image) {
        drawTiled(g, x, y, w, h, image);
    }

    public static void drawStretched(Graphics g, int x, int y, int w, int h, FrameImage image) {
        drawTiled(g, x, y, w, h, image);
    }

    /** flipped draws the tiles from the right edge leftwards. */
    public static void drawSkin(Graphics g, int x, int y, int w, int h, FrameImage image, boolean flipped) {
        if (!flipped || image == null) {
            drawTiled(g, x, y, w, h, image);
            return;
        }
        // Columns start at the right edge and step left until one would begin at or before x - cw,
        // and the clip cuts the leftmost partial tile. With x 0, w 25 and cw 10, the columns are
        // at 15, 5 and -5.
        int cw = Math.max(1, image.getCellWidth());
        saveClip(g);
        g.clipRect(x, y, w, h);
        for (int i = x + w - cw; i > x - cw; i -= cw) {
            drawColumn(g, i, y, h, image);
        }
        restoreClip(g);
    }

    private static void drawTiled(Graphics g, int x, int y, int w, int h, FrameImage image) {
        if (image == null || w <= 0 || h <= 0) {
            return;
        }
        // A cell width of at least 1 keeps the loop finite. With x 0, w 25 and cw 10, columns
        // start at 0, 10 and 20, and the clip trims the overhang of the last one.
        int cw = Math.max(1, image.getCellWidth());
        // Saving before clipRect lets restoreClip undo the narrowing, so later drawing is not
        // confined to this rectangle.
        saveClip(g);
        g.clipRect(x, y, w, h);
        for (int i = x; i < x + w; i += cw) {
            drawColumn(g, i, y, h, image);
        }
        restoreClip(g);
    }

    private static void drawColumn(Graphics g, int x, int y, int h, FrameImage image) {
        // The same floor of 1 keeps the row loop finite when a cell reports zero height.
        int ch = Math.max(1, image.getCellHeight());
        for (int j = y; j < y + h; j += ch) {
            image.draw(g, x, j);
        }
    }

    /** Nearest-neighbour scaling; a negative height keeps the aspect ratio. */
    public static Image scaleImage(Image src, int width, int height) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        // Only a non-positive width falls back to the source width. Only a negative height is
        // derived: 200 by 100 scaled to width 50 gives height 25, while height 0 is kept as it is.
        if (width <= 0) {
            width = sw;
        }
        if (height < 0) {
            height = Math.max(1, sh * width / sw);
        }
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[width * height];
        for (int j = 0; j < height; j++) {
            // Nearest neighbour by integer division: scaling 100 rows to 25 picks source rows 0,
            // 4, 8 and so on, and columns are chosen the same way.
            int sy = j * sh / height;
            for (int i = 0; i < width; i++) {
                out[j * width + i] = in[sy * sw + i * sw / width];
            }
        }
        // The true flag keeps the source's alpha in the scaled image.
        return Image.createRGBImage(out, width, height, true);
    }

    // ---- numbers

    /** value limited to 0..max. */
    public static int clamp(int value, int max) {
        return value < 0 ? 0 : value > max ? max : value;
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * These aliases all clamp to 0..max.
     */
    public static int clampIndex(int value, int max) {
        return clamp(value, max);
    }

    public static int clampPercent(int value, int max) {
        return clamp(value, max);
    }

    public static int clip(int value, int max) {
        return clamp(value, max);
    }

    public static long clip(long value, long max) {
        return value < 0 ? 0 : value > max ? max : value;
    }

    public static long ratio(long value, long max) {
        return clip(value, max);
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int percent(int value, int max) {
        // Integer percentage that truncates: 1 of 3 gives 33. A max of 0 raises
        // ArithmeticException, and value * 100 overflows for values above about 21 million.
        return value * 100 / max;
    }

    public static int getRangeStart(int a, int b) {
        return a < b ? a : b;
    }

    public static int getRangeEnd(int a, int b) {
        return a > b ? a : b;
    }

    public static int compareInts(int a, int b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compareLongs(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compareIntegers(Integer a, Integer b) {
        // Unboxes both values, so a null argument raises NullPointerException.
        return compareInts(a.intValue(), b.intValue());
    }

    /** Reorders the panel's children with the comparator. */
    public static void sort(Group panel, ObjectComparator comparator) {
        int n = panel.getChildCount();
        // The children are copied out first, because removing them while indexing would shift the
        // positions.
        Object[] items = new Object[n];
        for (int i = 0; i < n; i++) {
            items[i] = panel.getChild(i);
        }
        Helpers.sort(items, comparator);
        // Each child is removed and re-added in sorted sequence, so the final order comes from the
        // order of the addChild calls.
        for (int i = 0; i < n; i++) {
            panel.removeChild((Widget) items[i]);
            panel.addChild((Widget) items[i]);
        }
    }

    // ---- text

    public static String clip(String s) {
        // Turns null into the empty string and returns other strings unchanged.
        return s == null ? "" : s;
    }

    public static String safeString(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String describe(Object o) {
        return String.valueOf(o);
    }

    public static String quote(String s) {
        // Null gives the bare word null without quotes, which keeps it distinct from an empty
        // string, shown as two quote marks.
        return s == null ? "null" : "\"" + s + "\"";
    }
}
