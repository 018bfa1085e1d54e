/*
 * Focus listener whose only reaction is to open the VIP statuses list on code 7; all other codes
 * are ignored.
 */
package app.ui;

// MenuActionHandler

final class MenuActionHandler
	implements FocusListener
{
  private final GameController	lock;

  MenuActionHandler(GameController l)
  {
    lock = l;
  }

  @Override
  public final void onFocusChange(int type, Widget source, Widget data)
  {
    // Which command?
    switch (type) {
    case 7:
      GameMenu.showVipStatuses();
      break;
    }
  }
}
