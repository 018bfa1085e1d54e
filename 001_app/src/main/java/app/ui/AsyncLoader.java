/*
 * Loading template: load reads the resource through the subclass's readResource, hands the result
 * to applyResult, then notifies any listener, and load passes none.
 */
package app.ui;

public abstract class AsyncLoader {
  private void loadAndNotify(String resource, LoadListener listener) {
    LoadResult result = readResource(resource);
    applyResult(result);
    if (listener != null) {
      listener.onLoaded();
    }
  }

  protected abstract LoadResult readResource(String url);
  protected abstract void applyResult(LoadResult result);

  public final void load(String url) {
    loadAndNotify(url, null);
  }
}
