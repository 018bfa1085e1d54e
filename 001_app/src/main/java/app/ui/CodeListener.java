/*
 * Callback set that StatusDispatcher invokes as it decodes each kind of status event from incoming
 * bytes.
 */
package app.ui;

public interface CodeListener {
    void onCode(StatusMessage status);

    void onCodeMessage(StatusMessage status, String text);

    void onRawMessage(byte[] payload, String text);

    void onCodeRemoved(StatusMessage status);

    void onNickGenerated(StatusMessage status, String nick);
}
