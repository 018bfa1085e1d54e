package app.ui;

/**
 * Made when the game module is back (table event 32): the tables stored when it stopped are
 * entered again.
 */
final class GameModuleStarter {

    GameModuleStarter() {
        TableManager.resumeTables();
    }
}
