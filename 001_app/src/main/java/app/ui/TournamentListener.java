/*
 * Receives a tournament reply: result, a number and a long value.
 */
package app.ui;

public abstract interface TournamentListener
  extends Listener2
{
  public abstract void onTournamentEvent(ResultInfo paramResultInfo, Integer paramInteger, Long paramLong);
}
