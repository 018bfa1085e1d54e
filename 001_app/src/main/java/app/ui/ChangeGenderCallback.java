/*
 * Receives the gender update that configureUserProfile sends when the social gender is non-zero;
 * it only logs the reply or the rejection and changes no connection state.
 */
package app.ui;

/**
 * Колбек для смены пола
 */
final class ChangeGenderCallback implements GenderResultListener {
  public final void onStart(Class obj) {
  }

  public final void onReject(Class obj, boolean v) {
    Shell.getLogger().error("change profile after login - update gender request - error");
  }

  public final void onGenderResult(StatusInfo response) {
    Shell.getLogger().info("change gender response: " + response.code + " " + response.message);
  }
}
