package app.ui;

public final class TicketListSnapshotter extends ListFilter
{
	private final TicketListData owner;
	
	public TicketListSnapshotter(TicketListData owner) {
		super( owner );
		this.owner = owner;
	}
	
	public final LoadResult readResource( String filterString )
	{
		// filterString is ignored. The snapshot reflects whatever is already visible.
		int count = owner.visibleItems.count();
		ObjectList list = new ObjectList( count );
		for ( int i = 0; i < count; i++ )
		{
			TicketItem item =
				( TicketItem )owner.getVisibleItem( i );
			
			list.add( item );
		}
		
		// The count becomes the result status. When a comparator is set, the items are sorted
		// through a copied array and written back into the list.
		int value = list.count();
		if ( owner.comparator != null )
		{
			Object[] arrayOfObj =
				new Object[ value ];
			
			list.copyTo( arrayOfObj );
			Helpers.sortPrefix(
					arrayOfObj, owner.comparator, value );
			
			for ( int i = 0; i < value; i++ )
				list.set( arrayOfObj[ i ], i );
		}
		
		LoadResult result = new LoadResult();
		result.value = list;
		result.status = value;
		return result;
	}
}
