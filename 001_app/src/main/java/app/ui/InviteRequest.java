package app.ui;

/**
 * A table invitation already shown, kept so that a repeat from the same sender for the same table
 * is suppressed while it is fresh.
 */
final class InviteRequest {
    long senderId;
    String message;
    long tableId;
    long timestamp;

    InviteRequest(long senderId, String message, long tableId, long timestamp) {
        this.senderId = senderId;
        this.message = message;
        this.tableId = tableId;
        this.timestamp = timestamp;
    }
}
