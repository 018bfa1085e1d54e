/*
 * ProgressBar subclass that only stores the TableScreen that created it.
 */
package app.ui;

final class PanelProxy
  extends ProgressBar
{
  private final TableScreen owner;

  PanelProxy(TableScreen owner) { this.owner = owner; }

}
