/*
 * Callback pair that RequestHandler.accept calls after decoding a success or failure reply.
 */
package app.ui;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
