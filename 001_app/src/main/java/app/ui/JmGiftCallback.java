/*
 * Handles the JM gift step, requested with sendBannerEvent(1, ...) after the chips gift: a
 * received record is logged, its endTime made absolute and stored as
 * PurchaseService.homeBannerImage. Success, a null record and rejection all continue to
 * STATE_FIRST_BUY_BONUS_REQUEST.
 */
package app.ui;

/**
 * Обработчик подарков из баннера
 */
final class JmGiftCallback implements ReceiveListener {
  private final ClientConnectionManager owner;

  JmGiftCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public void onStart(Class cls) {
  }

  public final void onReject(Class cls, boolean v) {
    Shell.getLogger().error("jm gift info request - reject");
    owner.setState(ClientConnectionManager.STATE_FIRST_BUY_BONUS_REQUEST);
  }

  public final void onReceive(ResultInfo result, StatusRecord record) {
    Shell.getLogger().info("jm gift info response: " + result.code + " " + result.message);
    if (record != null) {
      Shell.getLogger().info("jm gift info received: ");
      Shell.getLogger().info("gift = " + record.count);
      Shell.getLogger().info("imageId = " + record.startTime);
      Shell.getLogger().info("nextGift = " + record.flags);
      Shell.getLogger().info("nextTimeToAssign = " + record.offset);
      Shell.getLogger().info("timeToAssign = " + record.endTime);
      // установим время после которого можно получить новый подарок заново
      if (record.endTime != null && record.endTime > 0) {
        // A positive endTime is added to the current time: 30000 received at T is stored as T +
        // 30000; null, zero and negative values stay unchanged.
        record.endTime = new Long(System.currentTimeMillis() + record.endTime);
      }
      PurchaseService.homeBannerImage = record;

    } else {
      Shell.getLogger().info("jm gift info = null");
    }
    owner.setState(ClientConnectionManager.STATE_FIRST_BUY_BONUS_REQUEST);

  }
}
