/*
 * Handles the VIP levels request of the post-login chain: the no-argument onStart and a rejection
 * both move on to STATE_USER_VIP_STATUS_REQUEST, while onStart(Class) does nothing.
 */
package app.ui;

/**
 * Обработчик Вип Статуса уровней
 */
final class VipLevelsCallback implements StartListener {
  private final ClientConnectionManager owner;

  VipLevelsCallback(ClientConnectionManager owner) {
    this.owner = owner;
  }

  public final void onStart() {
    owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
  }

  public void onStart(Class cls) {
  }

  public void onReject(Class cls, boolean v) {
    Shell.getLogger().error("vipStatusLevelsRequest - reject");
    owner.setState(ClientConnectionManager.STATE_USER_VIP_STATUS_REQUEST);
  }
}
