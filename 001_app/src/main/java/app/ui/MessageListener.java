/*
 * Receives a message reply: result, a number and text.
 */
package app.ui;

public abstract interface MessageListener
  extends Listener2
{
  public abstract void onMessageEvent(ResultInfo paramResultInfo, Integer paramInteger, String paramString);
}
