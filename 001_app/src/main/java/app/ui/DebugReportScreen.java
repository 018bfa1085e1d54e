/*
 * A window for reporting a problem, with a caption, a text box for the issue and a send label. On
 * event 7 or 1 it commits the text box, builds a report from the description and the log buffer,
 * closes itself and opens the _senddebug dialog with the failure text. Event 8 only closes it.
 */
package app.ui;

public final class DebugReportScreen extends MenuWindow {
    private TextBoxItem issueInput;

    public DebugReportScreen() {
        TextItem label = new TextItem("_dbgreportlabel");
        this.issueInput = new TextBoxItem();
        this.issueInput.setWidthMatchParent(true);
        this.issueInput.setAlignment(2);
        this.issueInput.hint = label;
        Widget sendButton = GameMenu.createLabel("_send");
        sendButton.setAlignment(3);
        GameMenu.getSoftKeys(-11);
        Group container = GameMenu.createContainer();
        container.addChild(label);
        container.addChild(new ToggleContainer(this.issueInput));
        container.addChild(sendButton);
        addItemWithLabel(container, "_dbgreportcaption", 21, -11, true);
    }

    @Override
    public final void onFocusChange(int eventId, Widget widget, Widget widget2) {
        if (eventId == 7 || eventId == 1) {
            // Commits first so getText sees any text still being edited.
            this.issueInput.editor.commit();
            StringBuffer text = new StringBuffer();
            // An empty box is recorded as a fixed blank-issue line instead of empty quotes.
            if (this.issueInput.hasText()) {
                text.append("Issue Description:\n");
                text.append('\"');
                text.append(this.issueInput.getText());
                text.append('\"');
                text.append('\n');
            } else {
                text.append("Blank Issue Description\n");
            }
            // The cast needs the shell logger to be a LogBuffer.
            text.append(((LogBuffer) Shell.getLogger()).toString());
            close2(0);
            IMService.isSupported();
            WindowManager.createDialog("_senddebug", "_senddebugtextfail", null);
            return;
        }
        if (eventId == 8) {
            close2(0);
        }
    }

    @Override
    public final void applyValue(int actionId) {
    }
}
