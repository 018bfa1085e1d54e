package app.ui;

/**
 * Told when a text dialog is confirmed. It gets the dialog, reads the typed text from it and
 * closes it.
 */
public interface DialogResultListener {

    void onDialogResult(TextEditor result);
}
