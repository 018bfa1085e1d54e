package app.ui;

/**
 * Answer of the avatar setup offer. The dialog closes with the chosen selector code: 1 takes a
 * camera snapshot, 2 picks a gallery photo. The user's own profile then opens and starts that
 * pick; any other result does nothing.
 */
final class AvatarPickListener implements FocusListener {

    AvatarPickListener(AvatarSetupThread thread) {
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget focused) {
        if (event == 2) {
            int code = ((MenuWindow) focused).resultCode;
            if (code == 1 || code == 2) {
                ProfileScreen screen = new ProfileScreen(UserProfile.getNick(), UserProfile.getRewardedVideoId(), code);
                WindowManager.registerWindow(screen, null);
                WindowManager.showWindow(screen, true, WindowManager.defaultLevel, true);
            }
        }
    }
}
