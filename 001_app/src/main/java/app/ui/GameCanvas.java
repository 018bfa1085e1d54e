/*
 * Feeds the LCDUI canvas's key and pointer events into SettingsStore's dispatch methods. It paints
 * one of three states: the splash fill with the centred logo, a loading screen with a progress
 * bar, or, once Shell reports initialization, the screen SettingsStore draws. Key codes are
 * normalised by mapKeyCode before dispatch, and a fire key or a tap during the splash ends it.
 * Painting holds SettingsStore.lock(), and the pointer and paint handlers catch and log every
 * Throwable.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * LCDUI Canvas implementation for the game.
 * Handles key input, touch/pointer input, and screen painting via raw graphics.
 */
final class GameCanvas extends Canvas {

    private StringBuffer keyLog = new StringBuffer();
    private StringBuffer eventLog = new StringBuffer();
    private StringBuffer touchLog = new StringBuffer();

    // =========================================================
    //   Key mapping
    // =========================================================

    private int mapKeyCode(int keyCode) {
        // Codes 48 to 57, 35 and 42 are Canvas.KEY_NUM0 to KEY_NUM9, KEY_POUND and KEY_STAR, and
        // these pass through with -8. Soft keys also keep their raw codes. Any other key becomes
        // its Canvas game action when it has one.
        switch (keyCode) {
        case -8: case 35: case 42:
        case 48: case 49: case 50:
        case 51: case 52: case 53:
        case 54: case 55: case 56:
        case 57:
            // These key codes are passed through unchanged
            break;
        default:
            // Soft keys stay as-is; everything else goes through getGameAction()
            if (keyCode != Screen.SOFT_LEFT_KEY && keyCode != Screen.SOFT_RIGHT_KEY) {
                int gameAction = getGameAction(keyCode);
                if (gameAction != 0) {
                    // For example, a navigation key whose game action is Canvas.UP is dispatched
                    // as 1 rather than its device code.
                    keyCode = gameAction;
                }
            }
            break;
        }
        return keyCode;
    }

    // =========================================================
    //   LCDUI lifecycle
    // =========================================================

    protected final void hideNotify() {
        SettingsStore.getLogger().debug("hideNotify() received");
    }

    protected final void keyPressed(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        // 8 equals Canvas.FIRE, so a fire press during the splash ends it. The press is still
        // dispatched afterwards.
        if (Shell.isSplashVisible() && mapped == 8) {
            Shell.markSplashDone();
        }
        SettingsStore.dispatchKeyDown(mapped);
    }

    protected final void keyReleased(int keyCode) {
        SettingsStore.dispatchKeyUp(mapKeyCode(keyCode));
    }

    /**
     * Repeats are ignored, so holding a key delivers one down and one up event.
     */
    protected final void keyRepeated(int keyCode) {}

    // =========================================================
    //   Painting
    // =========================================================

    protected final void paint(Graphics graphics) {
        // Painting holds SettingsStore.lock(), the monitor init waits on, so clearing the logo and
        // calling notifyAll can wake it.
        synchronized (SettingsStore.lock()) {
            try {
                // Resets the clip to the whole screen, so an earlier clip does not limit this
                // frame.
                graphics.setClip(0, 0, SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight());
                if (Shell.isSplashVisible()) {
                    ClipUtil.fillRect(graphics, 0, 0, SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(),
                            AppConfig.primaryColor);
                    if (Shell.getLogoImage() != null) {
                        // The first frame that actually draws the logo records the splash start
                        // time. Until then the negative start time keeps isSplashVisible true.
                        if (Shell.getStartTime() < 0L) {
                            Shell.setStartTime(System.currentTimeMillis());
                        }
                        Shell.getLogoImage().drawCentered(graphics,
                                SettingsStore.getScreenWidth() / 2, SettingsStore.getScreenHeight() / 2);
                    }
                } else {
                    // Once the splash is over, the logo is dropped and threads waiting on the lock
                    // are woken. The nested synchronized on the same monitor is re-entrant.
                    if (Shell.getLogoImage() != null) {
                        synchronized (SettingsStore.lock()) {
                            Shell.setLogoImage(null);
                            SettingsStore.lock().notifyAll();
                        }
                    }
                    if (Shell.isInitialized()) {
                        SettingsStore.drawScreen(graphics);
                        // Restores the full-screen clip after drawScreen, whatever clip it left
                        // behind.
                        graphics.setClip(0, 0, SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight());
                    } else {
                        // Loading screen while initializing
                        ClipUtil.fillRect(graphics, 0, 0, SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(),
                                AppConfig.colorNone);
                        FrameImage logo = Resources.getSprite(ContextHolder.logoImageId);
                        if (logo != null) {
                            logo.drawCentered(graphics,
                                    SettingsStore.getScreenWidth() / 2, SettingsStore.getScreenHeight() / 3);
                        }
                        // The text and bar sit at two thirds of the height, below the logo at one
                        // third.
                        int barY = SettingsStore.getScreenHeight() * 2 / 3;
                        graphics.setColor(AppConfig.colorPanel);
                        TextStyle.getMedium().drawAligned(graphics,
                                SettingsStore.getScreenWidth() / 2, barY,
                                65, "Loading...");
                        int progress = Resources.getLoadProgress();
                        // With a 540-pixel width the border is 520 wide at x 10 and 10 high. The
                        // fill starts at x 12 and 2 below the border top, is 6 high and is 516 *
                        // progress / 100 wide, so 50 gives 258. Multiplying before dividing keeps
                        // the precision, and progress is expected to be a percentage from 0 to
                        // 100.
                        int barW = SettingsStore.getScreenWidth() - AppConfig.marginSmall * 2;
                        int barTop = barY + graphics.getFont().getHeight();
                        ClipUtil.drawBorder(graphics, AppConfig.marginSmall, barTop, barW,
                                AppConfig.marginMedium, AppConfig.offsetX, AppConfig.frameColor);
                        ClipUtil.fillRect(graphics,
                                AppConfig.barWidth + AppConfig.marginSmall,
                                barTop + AppConfig.barWidth,
                                (barW - AppConfig.barWidth * 2) * progress / 100,
                                AppConfig.marginMedium - AppConfig.barWidth * 2,
                                AppConfig.orangeColor);
                    }
                }
                if (Shell.isDebugRepaint()) {
                    ResourceHolder.resume();
                }
            } catch (Throwable e) {
                Shell.getLogger().error(new StringBuffer("paint ERROR: ").append(e.toString()).toString());
                e.printStackTrace();
            }
        }
    }

    // =========================================================
    //   Pointer input
    // =========================================================

    protected final void pointerDragged(int x, int y) {
        try {
            SettingsStore.dispatchDrag(x, y);
        } catch (Throwable e) {
            Shell.getLogger().error(new StringBuffer("pointerDragged ERROR: ").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    protected final void pointerPressed(int x, int y) {
        try {
            // A tap during the splash clears the pending input state and ends the splash. The same
            // tap is then dispatched as a normal press.
            if (Shell.isSplashVisible()) {
                SettingsStore.resetInput();
                Shell.markSplashDone();
            }
            SettingsStore.dispatchPress(x, y);
        } catch (Throwable e) {
            Shell.getLogger().error(new StringBuffer("pointerPressed ERROR: ").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    protected final void pointerReleased(int x, int y) {
        try {
            SettingsStore.dispatchRelease(x, y);
        } catch (Throwable e) {
            Shell.getLogger().error(new StringBuffer("pointerReleased ERROR: ").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    // =========================================================
    //   Layout
    // =========================================================

    protected final void sizeChanged(int width, int height) {
        SettingsStore.getLogger().debug("sizeChanged() received");
        SettingsStore.getLogger().debug("sizeChanged() requesting full repaint of the screen");
        // Layout is not recalculated here; only a full repaint is requested.
        SettingsStore.requestRepaint();
    }
}
