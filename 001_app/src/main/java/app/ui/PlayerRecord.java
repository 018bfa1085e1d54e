package app.ui;

/**
 * A player shown in a player list: user id, name and status (1 online, 0 offline).
 */
public final class PlayerRecord {
    public long id;
    public String name;
    public int status;

    public PlayerRecord(long id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }
}
