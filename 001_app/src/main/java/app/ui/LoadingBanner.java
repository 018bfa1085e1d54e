/*
 * Placeholder image widget that paints the loading sprite with a band filled with 0x99000000 over
 * its bottom quarter. While its owning page's blinkOn is set, it also draws the localized loading
 * label centred in that band.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Loading banner widget for banner page
 */
final class LoadingBanner extends ImageWidget {

    private final BannerPage owner;

    LoadingBanner(BannerPage owner, FrameImage image) {
        super(image);
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);

        Rectangle bounds = this.bounds;
        int overlayY = bounds.getTop() + bounds.height * 3 / 4;
        int overlayX = bounds.getLeft();

        if (font == null) {
            font = Resources.getFont(Fonts.defaultFont);
        }

        ClipUtil.setClipping(true);
        int overlayH = bounds.height - bounds.height * 3 / 4;
        ClipUtil.fillRect(g, overlayX, overlayY, bounds.width, overlayH, 0x99000000);
        ClipUtil.setClipping(false);

        // BannerTicker flips blinkOn every 750 ms, so the label appears and disappears at that
        // pace.
        if (owner.blinkOn) {
            String label = LocalizedStrings.getDefaultString("_actionsloading");
            int textX = bounds.getLeft() + Helpers.halfDifference(bounds.width, font.getStringWidth(label));
            int textY = overlayY + Helpers.halfDifference(overlayH, font.getStringHeight(label));
            g.setColor(0xFFFFFF);
            font.drawBuffer(g, textX, textY, new StringBuffer(label));
        }
    }
}
