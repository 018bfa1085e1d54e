/*
 * Image widget for a loaded banner. Over the image it paints a band filled with 0x99000000 across
 * the bottom quarter, the banner title with "<" and ">" hints, and one dot per banner in
 * BannerManager.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Banner page with swipe navigation dots
 */
final class BannerPagerView extends ImageWidget {

    private final BannerPage owner;
    private final BannerData banner;

    BannerPagerView(BannerPage owner, Image image, BannerData banner) {
        super(image);
        this.owner = owner;
        this.banner = banner;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);

        Rectangle bounds = this.bounds;
        int totalHeight = bounds.height;
        // The band starts at three quarters of the height, and its height is the total minus that
        // share so integer rounding leaves no gap. For example, height 50 gives an offset of 37
        // and a band of 13.
        int overlayY = bounds.getTop() + totalHeight * 3 / 4;
        int overlayX = bounds.getLeft();

        // The default font is resolved on the first paint and kept in the inherited field.
        if (font == null) {
            font = Resources.getFont(Fonts.defaultFont);
        }

        ClipUtil.setClipping(true);
        int overlayH = totalHeight - totalHeight * 3 / 4;
        ClipUtil.fillRect(g, overlayX, overlayY, bounds.width, overlayH, 0x99000000);
        ClipUtil.setClipping(false);

        g.setColor(0xFFFFFF);
        String titleLeft = new StringBuffer("< ").append(banner.title).toString();
        int pad = font.getMaxCharWidth() / 2;
        int textX = overlayX + pad;
        int textY = overlayY + font.getLineHeight() / 4;
        font.drawBuffer(g, textX, textY, new StringBuffer(titleLeft));

        String arrow = ">";
        int arrowX = bounds.getRight() - font.getLineHeight() / 4 - font.getStringWidth(arrow);
        font.drawChar(g, arrowX, textY, arrow.charAt(0));

        // Dots are 15% of the band height, with gaps of three dot widths. For example, a band of
        // 40 gives dots of 6 and gaps of 18, so three banners span 6*3 + 18*2 = 54.
        int dotSize = overlayH * 15 / 100;
        int gap = dotSize * 3;
        int dotsW = BannerManager.banners.count() * dotSize + (BannerManager.banners.count() - 1) * gap;
        int startX = Helpers.halfDifference(bounds.width, dotsW);
        int dotY = bounds.getBottom() - dotSize * 2;

        for (int i = 0; i < BannerManager.banners.count(); i++) {
            BannerData bd = (BannerData) BannerManager.banners.get(i);
            // Banners whose display time is still ahead get 0x323A56, due ones get 0x7496C0, and
            // the current one gets 0xFFFFFF.
            int dotColor = bd.expiresAt > System.currentTimeMillis() ? 0x323A56 : 0x7496C0;
            if (i == BannerManager.currentIndex) {
                dotColor = 0xFFFFFF;
            }
            g.setColor(dotColor);
            g.fillArc(startX, dotY, dotSize, dotSize, 0, 360);
            startX += dotSize + gap;
        }
    }
}
