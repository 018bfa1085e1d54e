/*
 * Menu window that holds a text box and the id of the user a chat message is meant for. A mouse
 * event inside the window detaches the text box and counts as covering the screen; any other event
 * is left to the base class. Focus action 7 sends the box's text as a chat message to that user
 * and closes with 1. Action 8 closes with 0.
 */
package app.ui;

public final class GameAction extends MenuWindow {

    private final GameController parent2;
    private final TextBoxItem state;
    private final Long userId;

    public GameAction(GameController parent2, int width, int horzAlign, String title,
                        TextBoxItem state, Long userId) {
        super(width, horzAlign, title);
        this.parent2 = parent2;
        this.state = state;
        this.userId = userId;
    }

    @Override
    public boolean coversScreen(MouseEvent ev) {
         boolean covers = false;
        if (containsEvent(ev)) {
            covers = true;
            state.onDetached();
        } else {
            covers = super.coversScreen(ev);
        }
        return covers;
    }

    @Override
    public void applyValue(int index) {
    }

    @Override
    public void onFocusChange(int action, Widget target, Widget focused) {
        // The base handler runs first, so its handling of the action comes before the send or
        // close below.
        super.onFocusChange(action, target, focused);
        
        switch (action) {
            case 7:
                String text = state.getText();
                GameServiceManager.sendChatMessage(userId, text);
                close2(1);
                break;
            case 8:
                close2(0);
                break;

            default:
                break;
        }
    }
}
