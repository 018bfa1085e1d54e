/*
 * Runnable that asks the active table list screen to run its "_createtable" command, creating the
 * command provider first if needed.
 */
package app.ui;

final class CreateTableAction
implements Runnable2
{
    private final GameController owner;

    CreateTableAction(GameController owner)
        {
          this.owner = owner;
        }

    @Override
    public final void run()
    {
      // The cast assumes the active screen is a TableListScreen; any other screen type throws
      // ClassCastException here.
      TableListScreen tableList = (TableListScreen)GameController.getActiveScreen();
      MenuItem item = new MenuItem("_createtable", TextStyle.getMedium());
      tableList.ensureCommandProvider();
      tableList.commandProvider.execute(item, null);
    }
}
