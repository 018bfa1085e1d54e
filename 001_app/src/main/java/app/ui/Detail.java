package app.ui;

/**
 * Room occupant data carried by a room presence. role: 1 none (left the room), 2 visitor (may not
 * write), 3 participant, 4 moderator. revision: 1 kicked, 2 banned, 0 otherwise. url is the
 * occupant's nick and remoteId the occupant's real jid.
 */
public final class Detail {
    public int role;
    public int revision;
    public String remoteId;
    public String url;

    public Detail(int role, int revision, String remoteId, String url) {
        this.role = role;
        this.revision = revision;
        this.remoteId = remoteId;
        this.url = url;
    }
}
