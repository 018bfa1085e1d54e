package app.ui;

/** Lobby and cache constants that neither config class holds. */
public final class Constants {

    private Constants() {
    }

    /** Spacing of the in-table tournament menu (ScrollPanel2). */
    public static final int MENU_STYLE = 2;
    /** Image cache budget in bytes: older images past it are deleted (ImageCacheCleaner). */
    public static final int cacheLimit = 3 * 1024 * 1024;
    /** Background of the "my games" list header. */
    public static final int listColor = 5005927;
    /** Table id for the player's table list request: 0 reuses the last id asked for. */
    public static final long lobbyService = 0L;

    /** Right cell margin of the main menu rows. */
    public static int getMenuPadding() {
        return 10;
    }
}
