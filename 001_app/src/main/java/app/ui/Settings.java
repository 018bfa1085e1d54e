package app.ui;

/**
 * One item of the IM privacy list, as IMService keeps and sends it: a rule for one jid (label),
 * its three allow flags and its order in the list (rank). IMService's ignore toggling looks only
 * at jid items, priority 1.
 */
public final class Settings {
    /** Item type of a rule for one jid. */
    public static final int JID = 1;

    public Boolean enabled;
    public Boolean visible;
    public Boolean pinned;
    public String label;
    public Integer rank;
    public int priority;

    public Settings(Boolean enabled, Boolean visible, Boolean pinned, String label, Integer rank) {
        this.enabled = enabled;
        this.visible = visible;
        this.pinned = pinned;
        this.label = label;
        this.rank = rank;
        this.priority = JID;
    }
}
