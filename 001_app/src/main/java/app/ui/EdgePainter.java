/*
 * Draws edges around the bounds through ClipUtil, using four edge ids, a corner size and an
 * offset.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class EdgePainter extends Painter2 {

  private int edgeA;
  private int edgeB;
  private int edgeC;
  private int edgeD;
  public int cornerSize;
  private int offset;

  public EdgePainter(int id1, int id2, int id3) {
    // The middle id is used for both the second and the third edge; the corner size defaults to 50
    // and the offset to 0.
    this(id1, id2, id2, id3);
  }

  private EdgePainter(int id1, int id2, int id3, int id4) {
    edgeA = id1;
    edgeB = id2;
    edgeC = id3;
    edgeD = id4;
    cornerSize = 50;
    offset = 0;
  }

  @Override
  public final void paint(Graphics g, Rectangle bounds) {
    ClipUtil.drawEdges(g,
            bounds.getLeft(), bounds.getTop(), bounds.width, bounds.height,
            edgeA, edgeB, edgeC, edgeD,
            cornerSize, offset);
  }

}
