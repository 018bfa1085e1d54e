package app.ui;

/**
 * The player a seat's action menu acts on: the user id and nick of the one sitting there.
 */
public final class ActionContext {
    public final long userId;
    public final String name;

    public ActionContext(long userId, String name) {
        this.userId = userId;
        this.name = name;
    }
}
