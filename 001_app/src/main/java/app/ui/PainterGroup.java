package app.ui;

import javax.microedition.lcdui.Graphics;

public final class PainterGroup extends Painter2 {

  private Rectangle viewport = new Rectangle();

  private ObjectList entries = new ObjectList();

  @Override
  public final void paint(Graphics g, Rectangle bounds) {
    PaintEntry entry;
    for (int i = 0; i < entries.count(); i++) {
      entry = (PaintEntry)entries.get(i);
      // The viewport is recopied for each entry so that insets never accumulate.
      viewport.copyFrom(bounds);
      // shrink the viewport by the entry's insets
      final Rectangle r = viewport;
      final int right = r.left + r.width;
      final int bottom = r.top + r.height;
      final int left = entry.left + r.left;
      final int top = entry.top + r.top;
      // For example, x 10 and width 100 (right edge 110) with left inset 2 and right inset 3 give
      // x 12 and width 110 - 3 - 12 = 95.
      r.setBounds(left, top, right - entry.right - left, bottom - entry.bottom - top);
      entry.painter.paint(g, viewport);
    }
  }

  public final void add(Painter2 painter, int l, int t, int r, int b) {
    final PaintEntry entry = new PaintEntry(this);
    entry.left = l;
    entry.top = t;
    entry.right = r;
    entry.bottom = b;
    entry.painter = painter;
    entries.add(entry);
  }

}
