/*
 * Callback that AsyncLoader runs after a load result is applied.
 */
package app.ui;

public interface LoadListener {
  public void onLoaded();
}
