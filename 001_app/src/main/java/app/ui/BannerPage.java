/*
 * Page panel that shows the current banner. It starts with a blinking loading placeholder and
 * swaps to a banner image view once setBanner receives an image. Horizontal pointer drags longer
 * than a quarter of the screen width switch to the previous or next banner. Clearing focus goes
 * through onEnabledChanged, which unregisters the page from BannerManager, so rotation stops
 * updating it.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class BannerPage extends FixedPanel {

    boolean blinkOn = true;
    ImageWidget bannerView = null;

    public BannerPage() {
        FrameImage loadingBanner;

        ImageWidget iw;
        Widget tabPanel;
        loadingBanner = Resources.getSprite(ContextHolder.loadingBannerSprite);
        iw = new LoadingBanner(this, loadingBanner);
        this.bannerView = iw;
        iw.setFocusable(true);
        iw.setWidthMatchParent(true);
        tabPanel = new SingleChildWidget(iw);
        tabPanel.setTag(0);
        tabPanel.setWidthMatchParent(true);
        tabPanel.setVisible(true);
        super.addChild(tabPanel);
    }

    final void setBanner(BannerData banner) {
        Image image;

        Widget tabPanel;
        byte[] imageBytes;
        imageBytes = banner.imageBytes;

        image = null;
        if (imageBytes != null) {
            image = Image.createImage(imageBytes, 0, imageBytes.length);
        }
        // Without image bytes the current child is left untouched, so the loading placeholder
        // stays.
        if (image != null) {
            MenuWindow menuWindow;

            Widget tabPanel2;
            tabPanel2 = new BannerPagerView(this, image, banner);
            tabPanel2.setFocusable(true);
            tabPanel2.setWidthMatchParent(true);
            tabPanel = new SingleChildWidget(tabPanel2);
            tabPanel.setTag(0);
            tabPanel.setWidthMatchParent(true);
            tabPanel.setVisible(true);
            removeAllChildren();
            super.addChild(tabPanel);
            // Clearing bannerView stops the ticker from blinking this page, because it only
            // toggles pages whose bannerView is set.
            this.bannerView = null;
            menuWindow = WindowManager.getCurrentWindow();
            // Only windows tagged 0, 110, 35 or 115 are rebuilt so they pick up the new child.
            if (menuWindow != null && (menuWindow.getTag() == 0 || menuWindow.getTag() == 110 || menuWindow.getTag() == 35 || menuWindow.getTag() == 115)) {
                menuWindow.rebuildItems();
            }
        }
    }

    @Override
    public final void clearFocus() {
        onEnabledChanged();
        super.clearFocus();
    }

    @Override
    public final void onEnabledChanged() {
        super.onEnabledChanged();
        BannerManager.unregisterPage(this);
    }

    @Override
    public final boolean onPointerPressed(MouseEvent event) {
        int currentAdjustedX;

        // On a 240 px wide screen the threshold is 60. If translatedX exceeds getCurrentAdjustedX
        // by more than 60, the previous banner is shown; if it falls more than 60 below, the next
        // one is shown. Anything else goes to the default handling.
        currentAdjustedX = event.translatedX - event.getCurrentAdjustedX();
        if (currentAdjustedX > Screen.width / 4) {
            event.updateLastWithDelta();
            BannerManager.showPrevious();
            return true;
        } else if (event.getCurrentAdjustedX() - event.translatedX > Screen.width / 4) {
            event.updateLastWithDelta();
            BannerManager.showNext();
            return true;
        } else {
            return super.onPointerPressed(event);
        }
    }
}
