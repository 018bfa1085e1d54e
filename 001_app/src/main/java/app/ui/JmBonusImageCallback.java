/*
 * Finishes the tournament bonus image load: received bytes go to PurchaseService.purchaseData, and
 * success and rejection both set STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS, so a missing image still
 * lets the connection reach established.
 */
package app.ui;

final class JmBonusImageCallback implements AvatarDataListener {
  private final JmBonusCallback jmBonusCallback;

  JmBonusImageCallback(JmBonusCallback jmBonusCallback) {
    this.jmBonusCallback = jmBonusCallback;
  }

  public final void onStart(Class cls) {
  }

  public final void onReject(Class cls, boolean v) {
    Shell.getLogger().error("jmPurchaseTournamentBonusInfoRequest - imageRequest - reject");
    JmBonusCallback.getOwner(jmBonusCallback).setState(ClientConnectionManager.STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS);
  }

  public final void onResult(AvatarInfo session, byte[] data) {
    PurchaseService.purchaseData = data;
    JmBonusCallback.getOwner(jmBonusCallback).setState(ClientConnectionManager.STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS);
  }

}
