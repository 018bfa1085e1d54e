/*
 * Handles the reply to an avatar upload started by AvatarSendListener. A response with sessionId 3
 * makes the owning ProfileScreen reload its avatar view, and start and reject events are ignored.
 */
package app.ui;

final class AvatarUploadListener implements ResultListener2 {
    private final AvatarSendListener parent;

    AvatarUploadListener(final AvatarSendListener parent) {
        this.parent = parent;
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
            parent.owner.releaseAvatar();
        }
    }

}
