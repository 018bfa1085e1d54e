/*
 * Holds one painter and its four insets inside a PainterGroup.
 */
package app.ui;

final class PaintEntry {

  int left;
  int top;
  int right;
  int bottom;
  Painter2 painter;
  private final PainterGroup owner;

  public PaintEntry(PainterGroup owner2) {
    owner = owner2;
  }

}
