/*
 * Receives the reply to the VIP status request that ProfileScreen sends for another user's
 * profile. It passes the player action to applyVipStatus when priority is 1, and rejects are only
 * logged.
 */
package app.ui;

final class VipStatusListener2 implements ResponseListener {
    private final ProfileScreen owner;

    VipStatusListener2(ProfileScreen master) {
        this.owner = master;
    }

    @Override
    public final void onStart(Class type) {
    }

    @Override
    public final void onReject(Class type, boolean withTransaction) {
        Shell.getLogger().error("user profile vip status request - reject");
    }

    @Override
    public final void onResponseReceived(TitledMessage response, PlayerAction purchase) {
        if (response.priority == 1) {
            owner.applyVipStatus(purchase);
        }
    }
}
