/*
 * Listener2 callback given the response and PaymentData after a restore.
 */
package app.ui;

public interface RestoreResultCallback extends Listener2 {
    void onRestoreResult(ObjectRef response, PaymentData info);
}
