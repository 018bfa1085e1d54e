package app.ui;

/**
 * A window that belongs to one game: the exit dialog of the table is one, and ExitActionListener
 * reads from it which game to leave.
 */
public interface GameForm {
    int getGameId();
}
