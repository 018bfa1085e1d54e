/*
 * Handles the user's VIP status request: a response with priority 1 stores the PlayerAction as the
 * user's VIP status, and any other priority is only logged. Either way, and also on rejection, the
 * chain goes on to STATE_CHIPS_GIFT_REQUEST.
 */
package app.ui;

/**
 * Обработчик изменения Вип Статуса пользователя
 */
final class VipStatusCallback implements ResponseListener {
  private final ClientConnectionManager owner;

  VipStatusCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public void onStart(Class cls) {
  }

  public void onReject(Class cls, boolean v) {
    Shell.getLogger().error("vipStatusRequest - reject");
    owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
  }

  public void onResponseReceived(TitledMessage response, PlayerAction playerAction) {
    if (response.priority == 1 /* значит все окей */) {
      UserProfile.setVipStatus(playerAction);
    } else {
      Shell.getLogger().error("vipStatusRequest - error " + response.priority + " " + response.title);
    }
    owner.setState(ClientConnectionManager.STATE_CHIPS_GIFT_REQUEST);
  }

}
