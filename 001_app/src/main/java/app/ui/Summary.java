package app.ui;

/**
 * Options sent with a room join: password, and how much history to receive (stanzas, seconds,
 * since a time); nick overrides the user id as the occupant name.
 */
public final class Summary {
    public String password;
    public Integer maxStanzas;
    public Integer seconds;
    public Long since;
    public String nick;

    public Summary(String password, Integer maxStanzas, Integer seconds, Long since, String nick) {
        this.password = password;
        this.maxStanzas = maxStanzas;
        this.seconds = seconds;
        this.since = since;
        this.nick = nick;
    }
}
