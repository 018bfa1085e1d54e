/*
 * Grid for a ScrollPanel's content row that caps the available height at the panel's maximum
 * extent before measuring.
 */
package app.ui;

final class BoundedLayout extends Grid {
  private final ScrollPanel owner;

  BoundedLayout(ScrollPanel owner, int[] columns, int[] rows) {
    super(columns, rows, true, false);
    this.owner = owner;
  }

  @Override
  protected final void onMeasure2(int availableWidth, int availableHeight) {
    // Only the low 30 bits are compared as the size, and the top two bits pass through unchanged;
    // with extent 100, a size of 150 becomes 100.
    super.onMeasure2(availableWidth,
                     (0x3fffffff & availableHeight) >
                     ScrollPanel.getMaxExtent(owner)
                     ? ScrollPanel.getMaxExtent(owner)
                       + (0xc0000000 & availableHeight)
                     : availableHeight);
  }
}
