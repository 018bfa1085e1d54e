/*
 * Widget with no visible output, registered with SettingsStore to receive frame deltas. While
 * rotation is enabled, it uses them to drive banner rotation and the loading-label blink. Its
 * onDraw paints nothing.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class BannerTicker extends Widget {

    public BannerTicker() {
        SettingsStore.register(this, 40, 1);
        setAttached(false);
    }

    @Override
    public final void propagateRender(int delta) {
        if (BannerManager.rotationEnabled) {
            int count;

            BannerManager.rotateElapsed += delta;
            // Once 5000 ms have built up, it tries the next index with wrap-around. The timer
            // resets only when showBanner succeeds, so a banner whose time has not come is retried
            // on every later frame until it is due. With a single banner at index 0, next equals
            // current and nothing changes.
            if (BannerManager.rotateElapsed >= 5000) {
                count = BannerManager.banners.count();
                if (count > 0) {
                    // Get next index
                    int next = BannerManager.currentIndex + 1;
                    if (next >= count) {
                        // Wrap around to the first banner.
                        next = 0;
                    }
                    // Check we have changed the banner
                    // and then update the index.
                    if (next != BannerManager.currentIndex) {
                        if (BannerManager.showBanner(next)) {
                            // Banner was shown
                            BannerManager.rotateElapsed = 0;
                        }
                    }
                }
            }

            BannerManager.blinkElapsed += delta;
            // Every 750 ms, each page still showing its loading placeholder flips blinkOn and
            // redraws it.
            if (BannerManager.blinkElapsed > 750) {
                BannerManager.blinkElapsed = 0;
                for (int i = 0; i < BannerManager.pages.count(); i++) {
                    BannerPage page = (BannerPage) BannerManager.pages.get(i);
                    if (page.bannerView != null) {
                        page.blinkOn = !page.blinkOn;
                        page.bannerView.redraw();
                    }
                }
            }

        }
    }

    @Override
    public final void onDraw(Graphics g) {
    }
}
