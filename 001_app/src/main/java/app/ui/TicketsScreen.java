/*
 * Shows the user's tickets. The constructor places the TicketsController table and an optional
 * marquee hint in a grid, then registers with TournamentService for ticket data. Each onShow sets
 * a loading hint and requests items. notifyArray then clears the list and merges the entries by
 * display name, so a repeated name only adds its new rank to the existing row. Every list change
 * happens under the SettingsStore sync lock, and onDismissed unregisters the handler.
 */
package app.ui;

public final class TicketsScreen extends MenuWindow
implements CompositeListener, ArrayListener
{
	public Grid	list;
	private MarqueeText hintField;
	private TicketsController ticketsView;
	private TextStyle titleFont;

	public TicketsScreen( final int productId, final int name, String title )
	{
		super( productId, name, title );
		
		titleFont	= Resources.getFont( 2 );
		
		list = new Grid( new int[] { -200 },  new int[] { -201, -200, -201, -201 } );
		list.setMatchParent( true );
		
		list.setCellValue( 0, 0, AppConfig.backColor );
		list.enabled = false;
		
		// The hint exists only when dialogCentered is set. Otherwise setHint ignores its calls.
		if ( GameConfig.dialogCentered )
		{
			hintField = new MarqueeText( null, "" );
			hintField.setLayout( titleFont );
			hintField.textColor = GameConfig.colorSeatText;
			hintField.setFocusable( true );
			list.placeCell( hintField, 0 ,2 );
			list.getCell(0,2).setBorder( GameConfig.colorSeptenary );
		}
		
		GameMenu.getSoftKeys( -14 );
		addItemWithLabel( list, "_mytickets", 1301, -14, false );
		locked = true;
		
		ticketsView = new TicketsController(this);
		Grid form = ticketsView.listForm;
		if ( form != null )
		{
			list.placeCell( form, 0, 1 );
			reload();
			SettingsStore.refreshLayout( form );
		}
	
		TournamentService.addTicketHandler( this );
	}

	private void setHint( String message )
	{
		if ( hintField != null )
		{
			Object mutex = SettingsStore.getSyncLock();
	
			// The text changes under the same shared lock that notifyArray holds while editing the
			// list.
			synchronized( mutex )
			{
				hintField.setText( message );
			}
		}
	}
	
	public final void onFocusChange( int eventType, Widget source, Widget data )
	{
		switch ( eventType )
		{
		case 8:
			close2( 0 );
			break;
		}
	}
	
	public final void onStart( Class navSrc )
	{
	}

	public final void onReject( Class navDst, boolean lazy )
	{
	}
	
	public final void onShow( boolean back )
	{
		super.onShow( back );
		setHint("_loading");
		TournamentService.requestItems( this );
	}
	
	public final void notifyArray( final ListEntry[] list )
	{
		TicketsController v = ticketsView;
		TicketItem tItem = null;
		
		{
			Object mutex = SettingsStore.getSyncLock();
			
			synchronized( mutex )
			{
				// Clearing first means each response replaces the previous list rather than adding
				// to it.
				v.listData.clear();
				v.screen.reload();
			}
		}
		
		for ( int i = 0; i < list.length; i++ )
		{
			// add this ticket to the list.
			v  = ticketsView;
			ListEntry l = list[ i ];
			tItem = null;
			{
				Object mutex = SettingsStore.getSyncLock();
				
				synchronized( mutex )
				{
					TicketListData data = v.listData;
					String stringId = l.user.displayName;
					int totalItems = data.allItems.count();
					
					// This is a linear search by name over all items. For example, two entries for
					// one name with ranks 3 and 5 give one row whose count shows 2.
					for ( int idx = 0; idx < totalItems; idx++ )
					{
						TicketItem item = ( TicketItem )data.getItemAt( idx );
						if ( item.name.equals( stringId ) )
						{
							tItem = item;
							break;
						}
					}
					
					if ( tItem == null )
					{
						tItem = new TicketItem( l, v.cellFactory );
						tItem.getView().addViewListener( v );
						
						v.listData.addItem( tItem );
						// Reloads the sorted snapshot so the new row appears in order.
						v.listData.model.load( null );
					}
					else
					{
						// item already exists in list - just add the new ticket to it.
						Long rank = l.rank;
						// Duplicate ranks are ignored, so the count grows only for new ones.
						if ( !tItem.chips.contains( rank ) )
						{
							tItem.chips.add( rank );
							System.out.println( "TicketsListItem.addTicket() $$$ ticket added to item!" );
							tItem.refreshCells();
						}
					}
		
					v.screen.reload();
				}
			}
		}
		
		// Clears the loading hint once every entry is merged.
		setHint("");
		SettingsStore.refreshLayout( ticketsView.listForm );
	}

	public final void applyValue( int index )
	{
		selectedWidget();
	}
	
	public final void onDismissed()
	{
		super.onDismissed();
		TournamentService.removeTicketHandler( this );
	}
}
