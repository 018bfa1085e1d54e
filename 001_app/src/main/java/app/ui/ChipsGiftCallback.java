/*
 * Handles the chips gift step of the post-login chain, requested with sendBannerEvent(2, ...): a
 * received record is logged, its endTime made absolute and stored as PurchaseService.bannerImage,
 * and after success, a null record or a rejection the chain goes on to STATE_JM_GIFT_REQUEST.
 */
package app.ui;

/**
 * Обработчик информации о подарке фишек
 */
final class ChipsGiftCallback implements ReceiveListener {
  private final ClientConnectionManager owner;

  ChipsGiftCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public void onStart(Class cls) {
  }

  public final void onReject(Class cls, boolean v) {
    Shell.getLogger().error("chips gift info request - reject");
    owner.setState(ClientConnectionManager.STATE_JM_GIFT_REQUEST);
  }

  public final void onReceive(ResultInfo result, StatusRecord record) {
    Shell.getLogger().info("chips gift info response: " + result.code + " " + result.message);
    if (record != null) {
      Shell.getLogger().info("chips gift info received: ");
      Shell.getLogger().info("gift = " + record.count);
      Shell.getLogger().info("imageId = " + record.startTime);
      Shell.getLogger().info("nextGift = " + record.flags);
      Shell.getLogger().info("nextTimeToAssign = " + record.offset);
      Shell.getLogger().info("timeToAssign = " + record.endTime);
      // установим время после которого можно получить новый подарок заново
      if (record.endTime != null && record.endTime > 0) {
        // endTime is treated as a delay in milliseconds and replaced by a wall-clock time, e.g.
        // 60000 received at currentTimeMillis T becomes T + 60000; null, zero and negative values
        // stay as they are.
        record.endTime = new Long(System.currentTimeMillis() + record.endTime);
      }
      PurchaseService.bannerImage = record;

    } else {
      Shell.getLogger().info("chips gift info = null");
    }
    // Also reached when record is null, so a missing gift does not stop the chain.
    owner.setState(ClientConnectionManager.STATE_JM_GIFT_REQUEST);

  }
}
