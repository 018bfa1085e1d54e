package app.ui;

/**
 * Told the nick of the player whose invitation brought the user here.
 */
public interface InviteListener {

    void setInviterNick(String nick);
}
