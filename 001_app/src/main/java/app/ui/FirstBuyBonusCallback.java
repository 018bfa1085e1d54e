package app.ui;

/**
 * Обработчик ответа о первой бонусной покупке
 */
final class FirstBuyBonusCallback implements TournamentListener {
  private final ClientConnectionManager owner;

  FirstBuyBonusCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public void onStart(Class cls) {
  }

  public void onReject(Class cls, boolean v) {
    Shell.getLogger().error("firstJmPurchaseBonusInfoRequest - reject");
    owner.setState(ClientConnectionManager.STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST);
  }

  public void onTournamentEvent(ResultInfo result, Integer code, Long url) {
    Shell.getLogger().info("first buy bonus response: " + result.code + " " + result.message + " " + code + " " + url);
    // Replaced on every response; success only when the code is 1.
    PurchaseService.purchaseResult = new PurchaseResult();
    PurchaseService.purchaseResult.success = (result.code == 1);
    PurchaseService.purchaseResult.code = code;
    // The state is set before the image request, so the image loads while the chain goes on to
    // the tournament bonus.
    owner.setState(ClientConnectionManager.STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST);
    if (url != null) {
      ImageCache.requestImage(new FirstBuyBonusImageCallback(this), url, new Integer(SettingsStore.getImageWidth()), new Integer(SettingsStore.getImageHeight()));
    }
  }
}
