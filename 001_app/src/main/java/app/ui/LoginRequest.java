package app.ui;

/**
 * A room bookmark: display name, room jid, autojoin flag and the nick used in the room. Wire
 * layout in MessageCodec2.
 */
public final class LoginRequest {
    public String name;
    public String jid;
    public Boolean autoJoin;
    public String extra;

    public LoginRequest(String name, String jid, Boolean autoJoin, String extra) {
        this.name = name;
        this.jid = jid;
        this.autoJoin = autoJoin;
        this.extra = extra;
    }
}
