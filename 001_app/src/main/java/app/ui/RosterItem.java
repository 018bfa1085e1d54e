package app.ui;

/**
 * One roster contact. subscription: 1 none, 2 to, 3 from, 4 both, 5 remove; ask: 0 none,
 * 1 subscribe, 2 unsubscribe. Wire layout in MessageCodec2.
 */
public final class RosterItem {
    public String jid;
    public String name;
    public String[] groups;
    public int subscription;
    public int ask;

    public RosterItem(String jid, String name, String[] groups, int subscription, int ask) {
        this.jid = jid;
        this.name = name;
        this.groups = groups;
        this.subscription = subscription;
        this.ask = ask;
    }
}
