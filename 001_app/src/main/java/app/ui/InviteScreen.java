/*
 * Builds a panel with the wrapped invitation text above a full-width number box. When the user
 * confirms, it sends the text by SMS to that number and closes itself once the send succeeds.
 */
package app.ui;

/**
 * Shows the invitation text and sends it by SMS to the phone number the user enters.
 */
public final class InviteScreen extends MenuWindow implements SmsDoneListener {
    private final String text;
    private final TextBoxItem number = new TextBoxItem();

    public InviteScreen(String text) {
        this.text = text;
        FixedPanel panel = GameMenu.createContainer();
        MarkupLabel label = new MarkupLabel((byte) 0);
        label.setText(text);
        label.setWrap(true);
        label.setWidthMatchParent(true);
        panel.addChild(label);
        this.number.setWidthMatchParent(true);
        panel.addChild(this.number);
        GameMenu.getSoftKeys(-11);
        addItemWithLabel(panel, "_sharegame", 213, -11, false);
        lockBoth();
    }

    /**
     * 7 sends the text to the entered number, 8 closes.
     */
    @Override
    public final void onFocusChange(int what, Widget oldFocus, Widget newFocus) {
        // An empty or whitespace-only number sends nothing and leaves the window open; trim also
        // drops spaces typed around the number.
        if (what == 7) {
            String phone = this.number.getText().trim();
            if (phone.length() > 0) {
                SmsSender.sendSms(this.text, phone, this);
            }
        }
        else if (what == 8) {
            close2(0);
        }
    }

    /**
     * A failed send does not close the window, so the user can change the number and retry.
     * Success closes with 1, where the close key closes with 0.
     */
    public final void onSmsDone(boolean success) {
        if (success) {
            close2(1);
        }
        else {
            InviteService.showInviteError();
        }
    }

    @Override
    protected final void applyValue(int value) {
    }
}
