/*
 * Receives the result and record that onCardsDealt delivers.
 */
package app.ui;

public abstract interface ReceiveListener
  extends Listener2
{
  public abstract void onReceive(ResultInfo paramResultInfo, StatusRecord paramStatusRecord);
}
