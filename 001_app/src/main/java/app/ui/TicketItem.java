/*
 * Holds one ticket row keyed by the user's display name, with the user id as sort key and a list
 * of the ranks gathered for that name. The grid view is built lazily on the first getView call.
 * refreshCells rebuilds all four cells after chips changes.
 */
package app.ui;

public final class TicketItem
{
	Widget view;
	String name;
	long sortKey;
	ObjectList chips;
	TicketCellFactory factory;
	
	public TicketItem( ListEntry entry, TicketCellFactory factory )
	{
		name = entry.user.displayName;
		sortKey = ( long )entry.user.userId.intValue();
		chips = new ObjectList();
		chips.add( entry.rank );
		this.factory = factory;
	}

	private void buildView()
	{
		view = new TicketItemForm( this, new int[] { 10, -200, -201, 10 },
				new int[] { -201 } );
				
		view.setVisible( true );
		view.setFlagValue(1, true);
		view.setHeightMatchParent( false );
		view.minHeight	= AppConfig.getAdjustedHeight();
		( ( Grid )view ).enabled = false;

		( ( Grid )view ).setSize( AppConfig.getAdjustedHeight() );
		
		refreshCells();
	}
	
	final void refreshCells()
	{
		Grid grid = ( Grid )getView();
		
		for ( int i = 0; i < 4; i++ )
		{
			Widget w = TicketCellFactory.createCell( this, i );
			grid.placeCell( w, i, 0 );
		}
	}

	public final Widget getView() {
		// Because the build is lazy, refreshCells works through getView even before the view
		// exists.
		if (view == null) {
			buildView();
		}
		return view;
	}
}
