/*
 * Handles the last request of the post-login chain, the JM purchase tournament bonus. Success with
 * bonus info stores it as PurchaseService.lastPurchase and, when bonusInfo.timeout is set, loads
 * an image through JmBonusImageCallback before STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS; without it
 * that state is set at once. Failure, missing info or rejection go straight to
 * STATE_CLIENT_CONNECTION_ESTABLISHED.
 */
package app.ui;

final class JmBonusCallback implements ProductListener2 {
  private final ClientConnectionManager owner;

  JmBonusCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  /**
   * Lets JmBonusImageCallback reach the owner to advance the state.
   */
  static ClientConnectionManager getOwner(JmBonusCallback callback) {
    return callback.owner;
  }

  public final void onStart(Class cls) {
  }

  public final void onReject(Class cls, boolean v) {
    Shell.getLogger().error("jmPurchaseTournamentBonusInfoRequest - reject");
    owner.setState(ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
  }

  public final void onProductResult(ResultInfo result, TimedRecord bonusInfo) {
    Shell.getLogger().info("jmPurchaseTournamentBonusInfoResponse: " + result.code + " " + (bonusInfo != null ? bonusInfo.label : "no bonus info"));
    if (result.code == 1 && bonusInfo !=null) {
      /**
       * сохраняем информацию о последней покупке
       */
      PurchaseService.lastPurchase = bonusInfo;
      if (bonusInfo.timeout != null) {
        ImageCache.requestImage(new JmBonusImageCallback(this), bonusInfo.timeout, new Integer(SettingsStore.getImageWidth()), new Integer(SettingsStore.getImageHeight()));
      } else {
        owner.setState(ClientConnectionManager.STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS);
      }
    } else {
      owner.setState(ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED);
    }
  }
}
