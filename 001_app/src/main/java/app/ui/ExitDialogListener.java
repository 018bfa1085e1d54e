/*
 * Runs the background task when the window tagged 9 reports event type 2 with result 100, or with
 * result 2 while its selected index is 100. Other events are ignored.
 */
package app.ui;

final class ExitDialogListener implements FocusListener {

    @Override
    public final void onFocusChange(int eventType, Widget sender, Widget target) {

        switch (eventType) {
            case 2:
                MenuWindow gameExit = (MenuWindow) target;
                if (gameExit.getTag() == 9 && (gameExit.resultCode == 100 || gameExit.resultCode == 2 && gameExit.selectedIndex() == 100)) {
                    Shell.runBackgroundTask();
                }
                break;
        }
    }
}
