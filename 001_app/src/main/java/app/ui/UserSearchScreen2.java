/*
 * Asks for a nickname, runs a search through UserProfileService, and opens a list of matching
 * users. A button tagged 1 or event 7 starts the search, and event 8 closes the screen with 0.
 * Results return to onBatch, because this screen is the BatchListener passed along.
 */
package app.ui;

public final class UserSearchScreen2 extends MenuWindow implements BatchListener
{
	private TextBoxItem screen;

	public UserSearchScreen2()
	{
		Group content = GameMenu.createContainer();
		screen = FormFactory.addTextFieldRow( content, "_findplayerlabel:", "" );
		content.addChild( GameMenu.createButton( "_dosearch", 1, 3 ) );
		GameMenu.getSoftKeys( -20 );
		addItemWithLabel( content, "_srchplr", getTag(), -20, true );
		lockBottom();
	}

	private static void showError( String message )
	{
		WindowManager.createDialog9( "_searchusererror", message, null, null, null, 0xffffffff, 0xffffffff,
				-14, Screen.messageDialogType );
	}

	private void onChanged()
	{
		// The text is uppercased. An empty field sends null, and 1 or 2 characters show a length
		// error instead of searching.
		String str = TextUtil.nullIfEmpty( screen.getText().toUpperCase() );
		if ( str != null )
		{
			if ( str.length() < 3 )
			{
				showError( "_searchusererrornicklength" );
				return;
			}
		}
		UserProfileService.requestFriends( str, this );
	}

	public final void onStart( Class cls )
	{
	}

	public final void onFocusChange( int type, Widget target, Widget newFocus )
	{
		switch ( type )
		{
		case 8:
			close2( 0 );
			break;

		case 1:
			if ( newFocus.getTag() == 1 )
				onChanged();
			break;

		case 7:
			onChanged();
			break;
		}
	}

	public final void onReject( Class cls, boolean silent )
	{
	}

	public final void applyValue( int tick )
	{
	}

	/**
	 * The image is ignored; the call sets AppConfig.borderColor as the background colour and turns
	 * transparency off.
	 */
	public final void setBackground( FrameImage image )
	{
		setBackgroundColor( AppConfig.borderColor );
		weight = AppConfig.highlightColor;
		setTransparent( false );
	}

	public final void onBatch( FileMetadata batch[] )
	{
		// Runs under the shared SettingsStore lock; an empty or null batch shows the not-found
		// error instead.
		synchronized ( SettingsStore.getLock() )
		{
			boolean found = batch != null && batch.length > 0;
			if ( found )
			{
				UserListScreen l = new UserListScreen();
				l.layout = UserListScreen.USERNAME_COMPARATOR;
				l.initFilter();
				l.addUsers( batch );
				final FileMetadata[] users = batch;
				ListWindow w = new ListWindow( l, "_userslist" )
				{
					// a picked row (its tag is its index in the sorted batch) also goes to this
					// screen's listener as a PlayerItem (event -1), as InviteUserListener takes it
					public void applyValue( int value )
					{
						super.applyValue( value );
						FileMetadata user = users[value];
						UserSearchScreen2.this.notifyChildChanged( -1, new PlayerItem( user.name, (int) user.deadline.longValue() ) );
					}
				};
				WindowManager.registerWindow( w, null );
				WindowManager.showWindow( w, true, WindowManager.defaultLevel, true );
			}
			else
			{
				showError( "_searchusererrornotfound" );
			}
		}
	}
}
