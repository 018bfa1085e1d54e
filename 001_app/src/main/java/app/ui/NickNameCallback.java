/*
 * First step of the social nickname flow: a non-null generated nick is sent with a
 * ChangeNickCallback, which stores it; a null nick or a rejection ends the flow with only a log
 * line.
 */
package app.ui;

/**
 * Колбек для запроса автогенерированного ника
 */
final class NickNameCallback implements GenerateNickListener {
  public final void onStart(Class obj) {
  }

  public final void onReject(Class obj, boolean v) {
    Shell.getLogger().error("generate nick name request - reject");
  }


  public final void onNickGenerated(StatusMessage message, String nickName) {
    Shell.getLogger().info("generate nick name response: " + nickName);
    if (nickName != null) {
      UserProfileService.sendFriendRequest(new ChangeNickCallback(this), nickName);
    }
  }
}
