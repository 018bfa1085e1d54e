/*
 * Receives a player seat through its single handle method.
 */
package app.ui;

public interface Callback {
    void handle(PlayerSeat playerSeat);
}
