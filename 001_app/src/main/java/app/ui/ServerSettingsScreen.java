/*
 * Form for editing the server host and port, with a button that restores the built-in defaults.
 * The fields start from the stored Settings2 values. Confirming writes them back and drops the
 * connection only when either field differs from its stored value, ignoring case and surrounding
 * spaces, then closes.
 */
package app.ui;

public final class ServerSettingsScreen extends MenuWindow {

    private TextBoxItem hostField;
    private TextBoxItem portField;
    /**
     * Values loaded at construction, kept to tell whether the user changed anything on confirm.
     */
    private String serverHost;
    private String serverPort;

    public ServerSettingsScreen() {
        final MarkupLabel serverLabel = GameMenu.createStyledText("_server");
        serverHost = Settings2.getServer();
        hostField = new TextBoxItem(serverHost);
        hostField.hint = serverLabel;

        final MarkupLabel portLabel = GameMenu.createStyledText("_port");
        serverPort = Settings2.getPort();
        portField = new TextBoxItem(serverPort);
        portField.setMode(2);
        portField.hint = portLabel;

        final Widget defaultButton = GameMenu.createImageOrTextItem(null, "_default", -2, -2);

        // Both fields are 85% of the SettingsStore width, truncated, e.g. 240 gives 204.
        final int width = (int) (SettingsStore.getWidth() * .85);
        hostField.setWidthSpec(width);
        portField.setWidthSpec(width);
        serverLabel.setAlignment(3);
        hostField.setAlignment(3);
        portLabel.setAlignment(3);
        portField.setAlignment(3);
        defaultButton.setAlignment(3);

        final Group panel = GameMenu.createContainer();
        panel.addChild(new ToggleContainer(new Widget[] {
                serverLabel, hostField }));
        panel.addChild(new ToggleContainer(new Widget[] {
                portLabel, portField }));
        panel.addChild(defaultButton);

        final int keys = -21;
        GameMenu.getSoftKeys(keys);
        setMargins(1, AppConfig.batchSize, 1, AppConfig.batchSize);
        addItemWithLabel(panel, "_srvr", 330, keys, true);

        lockBoth();
    }

    @Override
    public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
        // The parent handles every command first, then this screen adds its own handling.
        super.onFocusChange(command, sendingWidget, topWindow);
        switch (command) {
            // Command 1 refills both fields from AppConfig's host and port; nothing is saved until
            // command 7.
            case 1:
                hostField.setText(AppConfig.serverHost);
                portField.setText(AppConfig.serverPort);
                break;

            case 7:
                // For example, a stored host of " Example.com " and a typed "example.com" count as
                // unchanged, so nothing is saved and the connection stays up.
                boolean settingsChanged = !serverHost.trim().equalsIgnoreCase(
                        hostField.getText().trim())
                        || !serverPort.trim().equalsIgnoreCase(
                                portField.getText().trim());
                if (settingsChanged) {
                    // The untrimmed field text is saved, and the disconnect happens only after
                    // both values are stored.
                    Settings2.setServer(hostField.getText());
                    Settings2.setPort(portField.getText());
                    ClientConnectionManager.disconnect(true);
                }
                close2(1);
                break;

            case 8:
                close2(0);
                break;
        }
    }

    @Override
    public final void applyValue(final int value) {
        // nothing to do here
    }

}
