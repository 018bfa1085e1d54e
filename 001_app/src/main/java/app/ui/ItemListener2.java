/*
 * Callbacks for titled messages paired with a player action or player entries, single actions,
 * seat batches with a current seat, and a reset.
 */
package app.ui;

public interface ItemListener2 {
    void onItemWithPayload(TitledMessage message, PlayerAction action);

    void onItemWithRecords(TitledMessage message, PlayerEntry[] entries);

    void onPayload(PlayerAction action);

    void onBatch(SeatInfo2[] seats, SeatInfo2 current);

    void onReset();
}
