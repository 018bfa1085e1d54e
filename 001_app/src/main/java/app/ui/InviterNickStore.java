package app.ui;

/** Stores the inviter's nick given at the start; the registration sends it. */
final class InviterNickStore implements InviteListener {

    public final void setInviterNick(String nick) {
        Settings2.setInviterNick(nick);
    }
}
