/*
 * Handles the reply to a gallery-photo upload from ProfileScreen.onPhotoPicked. A response with
 * sessionId 3 reloads the screen's avatar view, and start and reject events are ignored.
 */
package app.ui;

final class PhotoSendListener implements ResultListener2 {
    private final ProfileScreen owner;

    PhotoSendListener(final ProfileScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(final Class type) {
    }

    @Override
    public final void onReject(Class type, final boolean status) {
    }

    @Override
    public final void onResponse(final AvatarInfo session) {
        if (session.sessionId == 3) {
            owner.releaseAvatar();
        }
    }

}
