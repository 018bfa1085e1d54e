package app.ui;

/**
 * A chat message kept in memory.
 */
public final class ChatMessage {
    private static int nextSerial = 0;
    
    final long userId;
    final long timeMillis;
    final String text;
    final String nickname;
    private final int serial;
    
    /**
     * Creates a message with the given sender, text and time.
     */
    public ChatMessage(String nickname, long userId, String text, long timeMillis) {
        this.nickname = nickname;
        this.userId = userId;
        this.text = text;
        this.timeMillis = timeMillis;
        this.serial = nextSerial++;
    }
    
    /**
     * Converts to a debug-friendly representation.
     */
    @Override
    public final String toString() {
        return new StringBuffer().append('[').append(Helpers.formatTimeOfDay(timeMillis))
                .append(']').append(nickname).append(':').append(text).toString();
    }
}
