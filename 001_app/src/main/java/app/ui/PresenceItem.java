package app.ui;

import java.util.Vector;

/**
 * Presence of one roster contact: the resources it is online from, its status text and priority,
 * and whether it asks for authorization (away, with the id it asked from).
 */
public final class PresenceItem {
    public String jid;
    public String status;
    public int priority;
    /** Presence show value; 0 when none was given */
    public int show;
    /** Whether the contact asks for authorization */
    public boolean away;
    public String remoteId;
    private boolean available;
    private final Vector resources = new Vector();

    public PresenceItem(String jid) {
        this.jid = IMService.stripResource(jid);
    }

    /**
     * Adds or removes the resource of the given full jid.
     * @return whether the contact is still online from any resource
     */
    public final boolean setOnline(boolean online, String from) {
        String resource = IMService.resourcePart(from);
        if (online) {
            if (!this.resources.contains(resource)) this.resources.addElement(resource);
        }
        else this.resources.removeElement(resource);
        return !this.resources.isEmpty();
    }

    public final void setStatus(boolean away, String remoteId) {
        this.away = away;
        this.remoteId = remoteId;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final boolean isAvailable() {
        return this.available;
    }

    public final boolean isOnline() {
        return this.available;
    }
}
