/*
 * Thumb for ScrollPanel's track: it measures as a square as tall as its slot and sets its x origin
 * by scaling the leftover width to the panel's value, so 200 wide and 20 high at mid-range gives x
 * 90.
 */
package app.ui;

final class SliderTrack extends IconItem {
  private final ScrollPanel owner;

  SliderTrack(ScrollPanel owner, FrameImage image) {
    super(image);
    this.owner = owner;
  }

  @Override
  protected final void onMeasure2(int availableWidth, int availableHeight) {
    int size = 0x3fffffff & availableHeight;
    setMeasuredDimension2(size, size);
    setOrigin(owner.scaleValue((availableWidth & 0x3fffffff) - size),
            bounds.originY);
  }
}
