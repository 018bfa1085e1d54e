/*
 * Handles a banner dialog's events. On event type 9 it closes the dialog, runs the background task
 * or opens the URI of the chosen choice, and on event type 2 it turns banner rotation back on.
 */
package app.ui;

final class BannerClickListener implements FocusListener {

    private final KeyValue[] choices;

    BannerClickListener(KeyValue[] choices) {
        this.choices = choices;
    }

    @Override
    public final void onFocusChange(int eventType, Widget sender, Widget target) {
        if (eventType == 9) {
            DialogForm dialog = (DialogForm) target;
            int result = dialog.resultCode;
            // Negative codes and 101 close the dialog and 100 runs the background task. Any other
            // code indexes into choices, so a code at or past choices.length does nothing.
            if (result < 0) {
                dialog.close2(0);
            }
            else if (result == 100) {
                Shell.runBackgroundTask();
            }
            else if (result == 101) {
                dialog.close2(0);
            }
            else if (result < choices.length) {
                String uri = choices[result].value;

                Shell.getLogger().log("banner uri: " + uri);

                // A choice with a null value leaves the dialog open and opens nothing.
                if (uri != null) {
                    dialog.close2(0);
                    GameUriHandler.handleUri(uri);
                }
            }
        }
        else if (eventType == 2) {
            BannerManager.rotationEnabled = true;
        }
    }
}
