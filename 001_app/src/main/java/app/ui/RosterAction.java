package app.ui;

/**
 * A roster change suggested inside a message: action 1 add, 2 delete, 3 modify the contact jid
 * under the given name.
 */
public final class RosterAction {
    public int action;
    public String jid;
    public String name;

    public RosterAction(int action, String jid, String name) {
        this.action = action;
        this.jid = jid;
        this.name = name;
    }
}
