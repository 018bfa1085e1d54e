/*
 * Waits for the tag-2 command from the photo preview, then closes that preview window and uploads
 * the held bytes. AvatarUploadListener carries the server reply back to the owner.
 */
package app.ui;

final class AvatarSendListener implements FocusListener {
    final ProfileScreen owner;
    private final byte[] photoBytes;

    AvatarSendListener(final ProfileScreen owner, final byte[] photo) {
        this.owner = owner;
        this.photoBytes = photo;
    }

    @Override
    public final void onFocusChange(final int message, final Widget sender, final Widget command) {
        // Tag 2 is the only command that ProfileScreen.uploadAvatar gives the preview screen.
        if (message == 1 && command.getTag() == 2) {
            final MenuWindow window = (MenuWindow) command.getRoot();
            window.close2(0);

            Shell.getLogger().info(new StringBuffer("Sending avatar to server: ").append(photoBytes.length).toString());
            // upload avatar to server
            ImageManager.sendProfile(new AvatarUploadListener(this), photoBytes, null);
        }
    }

}
