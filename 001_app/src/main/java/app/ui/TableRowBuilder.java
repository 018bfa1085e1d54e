/*
 * Builds label widgets for the header and body cells of a tournament table, choosing the text by
 * table type and column. Types 5 to 7 use four columns: position, name, points and prize. Any
 * other type fills only the name column, which is column 1 for rows and column 0 for the headers
 * of types 1 to 4. Rows of kind 3 are highlighted and carry prize details, which are resolved
 * through the listener. setListener must therefore run before prize cells are built, and
 * headerStyle must be assigned before any label is created.
 */
package app.ui;

public abstract class TableRowBuilder
{
	// header font style.
	static TextStyle headerStyle;

	// tournament info listener.
	protected TournamentData listener;

	/*
	* Constructor.
	*/
	public TableRowBuilder()
	{
	} 
	
	public final void setListener( TournamentData listener )
	{
		this.listener = listener;
	}
	
	/**
	 * Creates a table cell for a tournament row.
	 * 
	 * @param info
	 * @param cellIdx
	 * @param rowIdx
	 * @param type
	 * @return
	 */
	public final Widget createRowCell( Range info, int cellIdx, int rowIdx, int type )
	{
		MarkupLabel result = null;
		StringBuffer sb = null;
		
		// Kind 3 marks the highlighted row. It shows its prize position instead of a running index
		// and keeps the alternate colour that createLabel sets.
		boolean bold = ( info.kind == 3 );

		switch ( type )
		{
		case 5:
		case 6:
		case 7:
			switch ( cellIdx )
			{
			case 0:
				if ( bold )
				{
					// A position of zero or below shows as '-'. For example, 0 gives '-' and 4
					// gives '4'.
					String name  = info.prize.position.intValue() <= 0 ? "-" : String.valueOf( info.prize.position );
					result = createLabel( name, true, null );
				}
				else
					result = createLabel( String.valueOf( rowIdx + 1 ), false, null );
	
				break;
				
			case 1:
				// Passing info makes this cell a PlayerLabel tied to the row's Range.
				result = createLabel( info.name, bold, info );
				break;
	
			case 2:
				// Null or non-positive points leave result null, so the empty label below is used.
				if ( info.points != null && info.points > 0L )
					result = createLabel( String.valueOf( info.points ), bold, null );
				break;
				
			case 3:
				sb = new StringBuffer();
				
				// Only highlighted rows show a prize. Other rows fall through to the empty label.
				if ( bold )
				{
				    if ( info.prize.cash != null )
				    {
				        // With cash 500 of type 'jm', a bonus position of 2 and bonusCash 100 of
				        // type 'chips', the text is '500 JM, 2, 100 _chips'. Any other cash type
				        // adds no suffix.
				        sb.append( info.prize.cash );
				        
				        String cashType = TournamentHelper.getPrizeCashName( listener.info );
				        if ( "jm".equals( cashType ) )
				        {
				            sb.append( " " );
				            sb.append( "JM" );
				        }
				        else if ( "chips".equals( cashType ) )
				        {
				            sb.append( " " );
				            sb.append( "_chips" );
				        }
				    }
	
				    if ( info.prize.bonus != null )
				    {
				        if ( sb.length() > 0  )  sb.append( ", " );
				        sb.append( info.prize.bonus.position );
				    }
	
				    if ( info.prize.bonusCash != null )
				    {
				        if ( sb.length() > 0  )  sb.append( ", " );
				        
				        sb.append( info.prize.bonusCash );
				        
				        String cashType = TournamentHelper.getAdditionalPrizeCashName( listener.info );
				        if ( "jm".equals( cashType ) )
				        {
				            sb.append( " " );
				            sb.append( "JM" );
				        }
				        else if ( "chips".equals( cashType ) )
				        {
				            sb.append( " " );
				            sb.append( "_chips" );
				        }   
				    }
				    
					result = createLabel( sb.toString(), true, null );
				}
				break;
				
			}
			break;
			
		default:
			switch ( cellIdx )
			{
			case 1:
				result = createLabel( info.name, bold, info );
			}
		}

		// Every branch that sets nothing falls back to an empty label, so a row cell is never
		// null.
		if ( result == null )
			result = createLabel( "", bold, null );

		// Highlighted rows keep the colour that createLabel set. All other rows are recoloured
		// here.
		if ( bold == false )
			result.textColor = GameConfig.menuBackground;

		result.setAlignment( 6 );
		return result;
	}

	/**
	 * Returns null for columns or types that have no header, for example column 1 of type 2, so
	 * callers must handle null.
	 */
	public static Widget createColumnHeader( int cellIdx, int type )
	{
		Widget result = null;
	
		switch ( type )
		{
		case 5:
		case 6:
		case 7:
			switch ( cellIdx )
			{
			case 0:
				result = createLabel( "_position ", false, null );
				break;
			case 1:
				result = createLabel( "_name", false, null );
				break;
			case 2:
				result = createLabel( "_gamechipses ", false, null );
				break;
			case 3:
				result = createLabel( "_prize", false, null );
				break;
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:

			switch ( cellIdx )
			{
			case 0:
				result = createLabel( "_name", false, null );
				break;
			}
			break;
	
		}
		
		if ( result != null )
		{
			// The cast holds because createLabel always returns a MarkupLabel.
			MarkupLabel l = ( MarkupLabel )result;
			l.textColor = GameConfig.menuOffset;
		}
		
		return result;
	}


	/**
	 * A non-null info produces a PlayerLabel, the type the member-row readers cast column 1 to.
	 * headerStyle is applied to every label, including row cells.
	 */
	private static MarkupLabel createLabel( final String text, final boolean bezel, Range info )
	{
		MarkupLabel result = null;

		if ( info == null )
			result = new MarkupLabel( text );
		else
		{
			result = new PlayerLabel( info );
			result.setText( text );
		}

		result.setLayout( headerStyle );

		// Only bezel labels get a colour here. Any other label keeps the default unless its caller
		// sets one.
		if ( bezel )
			result.textColor = GameConfig.colorMessageAlt;
		
		return result;
	}

	
}
