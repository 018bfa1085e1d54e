/*
 * Supplies a one-group command menu for the table list screen. The items offered depend on whether
 * the window factory can create tables, on the game id and on the table manager's game type.
 * Executing an item dispatches on its text key to create a table, open filters, or toggle one of
 * the owner's two filter check boxes.
 */
package app.ui;

import java.util.Vector;

final class TableListCommands implements MenuModel {
	private final TableListScreen owner;
	
	TableListCommands(final TableListScreen owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount(final Object cookie) {
		return 1;
	}

	@Override
	public final Vector getItems(final int group, final Object cookie) {
		final Vector data = new Vector();
		final TextStyle style = TextStyle.getMedium();
		if (WindowManager.getWindowFactory().canCreateTable()) {
			data.addElement(new MenuItem("_createtable", style));
		}
		if (!"durak".equals(AppConfig.gameId)) {
			data.addElement(new MenuItem("_tablesfilter", style));
		}
		if (!"command".equals(TableManager.gameType)) {
			final MenuItem miFull = new MenuItem(
				TableListScreen.getFilterToggle10(owner), "_showfull", style
			);
			miFull.enabled = false;
			data.addElement(miFull);
			if ("texaspoker".equals(AppConfig.gameId)) {
				final MenuItem miEmpty = new MenuItem(
					TableListScreen.getFilterToggle11(owner), "_showempty", style
				);
				miEmpty.enabled = false;
				data.addElement(miEmpty);
			}
		}
		return data;
	}

	@Override
	public final void execute(final MenuItem item, final Object cookie) {
		final String cite = item.text;
		if ("_createtable".equals(cite)) {
			owner.createTable();
		} else if ("_tablesfilter".equals(cite)) {
			if (TableManager.filters != null) {
				GameController.openFilters(TableManager.filters);
			} else {
				// With no filters loaded yet, a service call with a null listener is made instead
				// of opening the filter window.
				GameServiceManager.handleGmResponse(
					AppConfig.fontSize,
					(ActionsListener) null
				);
			}
		} else if ("_showempty".equals(cite)) {
			TableListScreen.getFilterToggle11(owner).toggle();
		} else if ("_showfull".equals(cite)) {
			TableListScreen.getFilterToggle10(owner).toggle();
		}
	}
}
