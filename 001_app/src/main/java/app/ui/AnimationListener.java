/*
 * Callbacks from Animation on start, stop and each repeated cycle.
 */
package app.ui;

public interface AnimationListener {

  public void onStart();

  public void onStop();

  public void onUpdate();

}
