/*
 * Receives the avatar upload started by configureUserProfile and only logs the returned session
 * id; start and reject are ignored.
 */
package app.ui;

/**
 * Колбек для аватарки
 */
final class AvatarUploadCallback implements ResultListener2 {
  public final void onStart(Class obj) {
  }

  public final void onReject(Class obj, boolean v) {
  }

  public final void onResponse(AvatarInfo result) {
    Shell.getLogger().info("upload avatar result: " + result.sessionId);
  }
}
