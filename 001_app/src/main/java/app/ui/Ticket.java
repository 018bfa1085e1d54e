package app.ui;

/**
 * Delivery stamp of a chat message: the jid it was stamped by and its time in milliseconds.
 */
public final class Ticket {
    public String from;
    public long expiry;

    public Ticket(String from, long expiry) {
        this.from = from;
        this.expiry = expiry;
    }
}
