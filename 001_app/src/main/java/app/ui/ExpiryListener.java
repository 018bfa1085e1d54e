/*
 * Callback that a CountdownTimer invokes when its count stops running.
 */
package app.ui;

public interface ExpiryListener {
    public void onExpired();
}
