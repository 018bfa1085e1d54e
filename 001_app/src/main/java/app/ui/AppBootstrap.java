/*
 * Runs client start-up on construction: it registers and resets services, installs one shared
 * font, opens window 0 and then restores saved chats.
 */
package app.ui;

import javax.microedition.lcdui.Font;

public final class AppBootstrap {
    protected AppBootstrap() {
        System.out.println("Bootstrap initialization...");
        GameServiceManager.register();
        IMService.init();
        TournamentService.reset();
        Font font = Font.getFont(Screen.fontFace, Screen.fontStyle, GameConfig.avatarSpacing);
        // Both font slots receive the same Font object, so primary and secondary text render
        // identically.
        Resources.getFont(Fonts.primaryFontId).setFont(font);
        Resources.getFont(Fonts.secondaryFontId).setFont(font);
        WindowManager.showWindow(WindowManager.openWindow(0), true, WindowManager.defaultLevel, true);
        IMService.restoreChats();
    }
}
