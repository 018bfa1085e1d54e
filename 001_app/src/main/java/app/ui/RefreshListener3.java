/*
 * Closes the owning ProfileScreen when the profile-not-found dialog reports message 2; other
 * messages are ignored.
 */
package app.ui;

final class RefreshListener3 implements FocusListener {
    private final ProfileScreen owner;

    RefreshListener3(ProfileScreen master) {
        this.owner = master;
    }

    @Override
    public final void onFocusChange(final int message, final Widget sender, final Widget command) {
        if (message == 2) {
            owner.close2(0);
        }
    }
}
