package app.ui;

/**
 * Receives the replies and pushes of the bonus service (PurchaseService, service 25) from
 * ResponseReader, despite the table-like names. Values arrive boxed, except the int in
 * onSeatAction and onPotUpdate.
 */
public interface PlayerListener2 {


    void onRoundStart(TimedRecord currentAct);


    void onHandEnd();


    void onTableClear();


    void onStageChange(ResultInfo result, TimedRecord newStage);


    void onChipUpdate(ResultInfo result, Integer seat, Long newStack);


    void onPlayerAction(ResultInfo result, Integer seat, String actionName, Integer amount);


    void onTurn(Integer turnSeat);


    void onSeatAction(int seat, StatusRecord status);


    void onCardsDealt(ResultInfo result, StatusRecord respCards);

    void onPotUpdate(int seat, Long potAmount, Long stackAmount, Long betAmount);
}
