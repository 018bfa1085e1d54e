/*
 * Receives the PlayerAction that ClientHub.onPayload forwards when a listener is set.
 */
package app.ui;

public interface VipStatusListener {
   void onVipStatus(PlayerAction status);
}
