/*
 * Final step of the social nickname flow: NickNameCallback sends the generated nick with this
 * listener, and the reply's nickName is written to UserProfile whatever the response status; a
 * rejection is only logged.
 */
package app.ui;

/**
 * Колбек для смены ника
 */
final class ChangeNickCallback implements NickResultListener {
  private final NickNameCallback nickNameCallback;

  ChangeNickCallback(NickNameCallback nickNameCallback) {
    this.nickNameCallback = nickNameCallback;
  }

  public final void onStart(Class obj) {
  }

  public final void onReject(Class obj, boolean v) {
    Shell.getLogger().error("change nick request - reject");
  }

  public final void onNickResult(StatusInfo response, String nickName) {
    Shell.getLogger().info("change nick response: " + nickName);
    UserProfile.setNick(nickName);
  }

}
