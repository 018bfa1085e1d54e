/*
 * Shows a titled dialog with a row, column or fixed panel of buttons and turns focus events into a
 * result code. setItems, reached directly or through showList, builds the layout, stores the
 * buttons and id, and makes this form the listener of every button. Focus events then go through
 * selectItem. It either closes the window with the code or, when interactive is false, stores the
 * code and notifies listeners with event 9. onShow stamps openedAt so that early events can be
 * dropped, and propagateRender counts timeoutCounter down to close with code 0.
 */
package app.ui;

public class DialogForm extends MenuWindow
{
	/**
	 * Result code reported for focus event 7; it stays -1 until chooseSize sets it.
	 */
	private int selectedIndex;
	/**
	 * Result code reported for focus event 8; it stays -2 until chooseSize sets it.
	 */
	private int defaultIndex2;
	private int actionId;
	private long openedAt;
	public MarkupLabel backScreen;
	public ActionButton items2[];
	public long timeoutMillis;
	/**
	 * Countdown in render-time units; any negative value, including the default -1, leaves it
	 * switched off.
	 */
	public int timeoutCounter;
	private boolean autoClose;
	public boolean interactive;
	public LinearLayout list;

	public DialogForm()
	{
		this( true );
	}

	public DialogForm( boolean autoClose )
	{
		selectedIndex = -1;
		defaultIndex2 = -2;
		timeoutCounter = -1;
		this.autoClose = true;
		interactive = true;
		this.autoClose = autoClose;
		active = false;
	}

	/**
	 * Message dialogs (actionId equal to Screen.messageDialogType) shift focus by 20 or -20 on two
	 * of these keys and call SettingsStore.onClose or onBack on the other two. All other dialogs
	 * use the first and third keys for close and back and ignore the rest.
	 */
	private void handleKey( int keyCode )
	{
		switch ( keyCode )
		{
		default:
			break;

		case 6:
			if ( actionId == Screen.messageDialogType )
			{
				setFocusIndex( 20 );
				break;
			}
			SettingsStore.onClose();
			break;

		case 5:
			if ( actionId == Screen.messageDialogType )
			{
				SettingsStore.onClose();
				break;
			}
			break;

		case 1:
			if ( actionId == Screen.messageDialogType )
			{
				setFocusIndex( -20 );
				break;
			}
			SettingsStore.onBack();
			break;

		case 2:
			if ( actionId == Screen.messageDialogType )
				SettingsStore.onBack();
			break;
		}
	}

	/**
	 * Interactive dialogs close with the code; otherwise the window stays open, keeps the code in
	 * resultCode and reports event 9.
	 */
	private void selectItem( int resultCode )
	{
		if ( interactive )
		{
			close2( resultCode );
		}
		else
		{
			this.resultCode = resultCode;
			notifyListeners( 9 );
		}
	}

	public void onFocusChange( int type, Widget target, Widget newFocus )
	{
		super.onFocusChange( type, target, newFocus );
		// Focus events within timeoutMillis after the last onShow are ignored. With 0, nothing is
		// ignored.
		if ( System.currentTimeMillis() - openedAt < timeoutMillis )
			return;
		switch ( type )
		{
		default:
			break;

		case 1:
			// Event 1 takes the result code from the tag of the activated widget.
			selectItem( newFocus.getTag() );
			break;

		case 7:
			selectItem( selectedIndex );
			break;

		case 8:
			selectItem( defaultIndex2 );
			break;
		}
	}

	public final void showList( String title, ActionButton items[], int id, int okSoftkey )
	{
		// The same TextItem is passed twice, so it is both the first child of the panel and the
		// backScreen label that setLayout restyles.
		TextItem backScreen = new TextItem( title );
		backScreen.setAlignment( 3 );
		setItems( backScreen, backScreen, items, id, okSoftkey );
	}

	public final void setItems( Widget child, MarkupLabel backScreen, ActionButton items[], int id, int okSoftkey )
	{
		this.items2 = items;
		this.actionId = id;
		FixedPanel panel = new FixedPanel();
		panel.setGravity( Screen.dialogGravity );
		panel.setMargins( 0, 0, 0, Screen.dialogBottomMargin );
		this.backScreen = backScreen;
		panel.addChild( child );
		// With no items only the title child goes into the panel, and no button gets this form as
		// its listener.
		if ( items != null && items.length > 0 )
		{
			// Panel dialogs put their buttons in a FixedPanel; every other id gets a scroller of
			// fixed height Screen.dialogListHeight.
			if ( id == Screen.panelDialogType )
			{
				list = new FixedPanel();
			}
			else
			{
				ScrollPanel2 scroller = new ScrollPanel2( Screen.dialogListHeight );
				scroller.setWidthMatchParent( false );
				// Message dialogs move between their buttons with Left/Right, the others with Up/Down
				// (handleKey): a row for the former, a column for the latter.
				scroller.setHorizontal( id == Screen.messageDialogType );
				list = scroller;
			}
			list.setAlignment( 1 );
			list.setStretch( true );
			list.addChildren( items );
			panel.addChild( list );
			for ( int i = 0; i < items.length; ++i )
			{
				ActionButton item = items[i];
				item.childListener = this;
				// Without autoClose the buttons start hidden and locked.
				if ( !autoClose )
				{
					item.setVisible( false );
					item.lock();
				}
			}
		}
		addItemWithLabel( panel, title, 9999, okSoftkey, false );
		reload();
		lockBottom();
	}

	public final void onShow( boolean value )
	{
		super.onShow( value );
		openedAt = System.currentTimeMillis();
	}

	protected final void applyValue( int valueIndex )
	{
	}

	/**
	 * Relies on setItems having assigned backScreen.
	 */
	public final void setLayout( TextStyle style )
	{
		super.setLayout( style );
		backScreen.setLayout( style );
	}

	/**
	 * Keys go to handleKey before the superclass, and all three key methods return true, reporting
	 * the key as handled. Repeats skip handleKey, so a held key acts only on its down and up
	 * events.
	 */
	public final boolean dispatchKeyDown( int keyCode )
	{
		handleKey( keyCode );
		super.dispatchKeyDown( keyCode );
		return true;
	}

	public final boolean dispatchKeyRepeat( int keyCode )
	{
		super.dispatchKeyRepeat( keyCode );
		return true;
	}

	public final boolean dispatchKeyUp( int keyCode )
	{
		handleKey( keyCode );
		super.dispatchKeyUp( keyCode );
		return true;
	}

	protected final void propagateRender( int renderDelta )
	{
		// Example: timeoutCounter 100 with deltas of 40 goes to 60, then 20, then -20 and closes
		// on the third frame; once it is negative, the first test stops any further close.
		if ( timeoutCounter >= 0 && ( timeoutCounter -= renderDelta ) < 0 )
			close2( 0 );
		super.propagateRender( renderDelta );
	}

	public final int onChanged()
	{
		return selectedIndex;
	}

	/**
	 * Sets the codes reported for events 7 and 8; onChanged and getDefaultIndex read them back.
	 */
	public final void chooseSize( int selectedIndex, int defaultIndex )
	{
		this.selectedIndex = selectedIndex;
		this.defaultIndex2 = defaultIndex;
	}

	public final int getDefaultIndex()
	{
		return defaultIndex2;
	}
}
