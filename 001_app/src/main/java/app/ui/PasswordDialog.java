package app.ui;

/**
 * Asks for the password of a protected table (table event 36). OK (7) sends it as the table's
 * "password" option; both OK and close (8) close the window.
 */
final class PasswordDialog extends MenuWindow {
    private final GameController owner;
    private final TextBoxItem field;
    private final Long tableId;

    PasswordDialog(GameController owner, int width, int height, String title, TextBoxItem field, Long tableId) {
        super(width, height, title);
        this.owner = owner;
        this.field = field;
        this.tableId = tableId;
    }

    @Override
    public final void onFocusChange(int action, Widget source, Widget data) {
        switch (action) {
            case 7:
                GameServiceManager.sendTableOption(tableId,
                        new FieldValue("password", new RequestValues(null, null, field.getText(), null), 3, null, null));
                WindowManager.destroyWindow(getTag(), true);
                break;
            case 8:
                WindowManager.destroyWindow(getTag(), true);
                break;
        }
    }

    @Override
    protected final void applyValue(int value) {
        owner.handleCommand(value);
    }
}
