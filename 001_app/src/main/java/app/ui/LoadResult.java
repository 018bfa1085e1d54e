/*
 * Mutable holder for a loaded value and its status code.
 */
package app.ui;

public final class LoadResult {
  public Object value;
  public int status;
}
