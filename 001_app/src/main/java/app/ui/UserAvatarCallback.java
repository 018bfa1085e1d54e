package app.ui;

/**
 * Receives the avatar requested when the service becomes active. A null image counts as a failure,
 * and on a login count divisible by 5 (0, 5, 10…) the window factory is started.
 */
final class UserAvatarCallback implements RawBytesListener {

    private final UserProfileService userProfileService;

    UserAvatarCallback(UserProfileService userProfileService) {
        this.userProfileService = userProfileService;
    }

    @Override
    public void onStart(Class iface) {
    }

    @Override
    public void onReject(Class iface, boolean floodlocked) {
        Shell.getLogger().logError("userAvatarRequest - reject");
    }

    @Override
    public void onData(byte[] avatarImage) {
        Shell.getLogger().logInfo("userAvatarResponse: " + avatarImage);
        // the main menu's header asks for its avatar again, now with the user's id from the login
        ImageManager.getInstance().onStart();

        if (avatarImage == null) {
            // handle requesting avatar error
            int loginsAmount = Settings2.getLoginsAmount();
            Shell.getLogger().logInfo("logins amount: " + loginsAmount);
            if (loginsAmount % 5 == 0) {
                WindowManager.getWindowFactory().onStart();
            }
        }
    }
}
