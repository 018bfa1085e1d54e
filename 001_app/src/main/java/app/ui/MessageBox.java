package app.ui;

/**
 * Message facade: info, error and success dialogs go through WindowManager; notices and
 * toasts are PopupMessages that close by themselves, one at a time. A translate flag of
 * true means the text is a string key (or holds _key tokens) to look up first.
 */
public final class MessageBox {

    /** How long a notice or toast stays on screen. */
    static final int NOTICE_MS = 3000;
    private static PopupMessage notice;

    private MessageBox() {
    }

    /** Forgets any notice left from a previous session. */
    public static void init() {
        notice = null;
    }

    private static String text(String text, boolean translate) {
        return translate ? LocalizedStrings.getDefaultString(text) : text;
    }

    public static void show(String text) {
        showMessage(text, null, true);
    }

    public static void show(String text, boolean translate) {
        showMessage(text, null, translate);
    }

    public static void showMessage(String text) {
        showMessage(text, null, true);
    }

    public static void showMessage(String text, boolean translate) {
        showMessage(text, null, translate);
    }

    public static void showMessage(String text, FocusListener listener, boolean translate) {
        WindowManager.createDialog("_info", text(text, translate), listener);
    }

    public static void showText(String text, boolean translate) {
        showMessage(text, null, translate);
    }

    public static void showInfo(String text) {
        showMessage(text, null, true);
    }

    public static void showWarning(String text) {
        showMessage(text, null, true);
    }

    public static void showError(String text) {
        WindowManager.createErrorDialog(text, null);
    }

    public static void showSuccess(String text) {
        WindowManager.createDialog("_congratulations", text, null);
    }

    public static void showNotice(String text) {
        showNotice(text, true);
    }

    public static void showToast(String text) {
        showNotice(text, false);
    }

    /** Replaces the notice on screen, if any, with this one. */
    public static void showNotice(String text, boolean translate) {
        if (notice != null && notice.isShown()) {
            notice.close2(0);
        }
        notice = create(text, 100, NOTICE_MS, 0, translate);
        show(notice);
    }

    /** A popup message of the given width (percent of the screen) and lifetime (-1: until closed). */
    public static PopupMessage create(String text, int width, long timeout, int style, boolean translate) {
        return new PopupMessage(text(text, translate), width, timeout, style);
    }

    public static void show(MenuWindow popup) {
        WindowManager.registerWindow(popup, null);
        WindowManager.showWindow(popup, false, WindowManager.defaultLevel, false);
    }
}
