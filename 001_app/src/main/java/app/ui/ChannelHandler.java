/*
 * A menu window that reacts to two focus actions. Action 7 saves the text box's non-empty text
 * through Settings2.setLocplName and closes with 1, and action 8 closes with 0 without saving.
 */
package app.ui;

final class ChannelHandler extends MenuWindow {

    /**
     * Text box whose current text is read when action 7 arrives.
     */
    private final TextBoxItem state;

    ChannelHandler(int values, int oldSelection, String type, TextBoxItem st) {
        super(values, oldSelection, type);

        state = st;
    }

    @Override
    public final void applyValue(int value) {
    }

    @Override
    public final void onFocusChange(int action, Widget w, Widget oldw) {
        // The superclass handler runs first for every action, including the two handled here.
        super.onFocusChange(action, w, oldw);
        switch (action) {
            case 7:
                String value = state.getText();
                if (value.length() > 0) {
                    Settings2.setLocplName(value);
                }
                close2(1);
                break;
            case 8:
                close2(0);
                break;
        }

    }
}
