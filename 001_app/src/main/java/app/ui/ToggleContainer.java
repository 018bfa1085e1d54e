/*
 * Wraps one widget, or a panel of several, as a row that highlights with a gradient frame. It
 * listens to the descendants that SettingsStore.collectChildren gathers and turns their shown and
 * hidden callbacks into the private selected flag. That flag is separate from the inherited
 * selection state that isSelected reads. touched records whether a press hit the row, and
 * coversScreen, onPointerMoved and onEvent share it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ToggleContainer extends SingleChildWidget implements WidgetListener
{
	private boolean selected = false;
	private boolean touched = false;
	public boolean moveFocusOnHide = true;
	
	private void setSelected2( boolean value )
	{
		if ( selected != value )
		{
			selected = value;
			redraw();
		}
	}

	public ToggleContainer( Widget w )
	{
		initialize( w );
	}

	public ToggleContainer( Widget children[] )
	{
		FixedPanel panel = new FixedPanel();
		panel.setGravity( 0 );
		panel.addChildren( children );
		panel.setAlignment( 2 );
		initialize( panel );
	}

	private void initialize( Widget child )
	{
		setMatchParent( true );
		setPressed();
		setChild( child );
		if ( child instanceof MarkupLabel )
			setFocusable( true );
		// Starts highlighted when SettingsStore finds a focus owner within the child.
		if ( SettingsStore.getFocusOwner( child ) != null )
			selected = true;
		ObjectList children = new ObjectList();
		SettingsStore.collectChildren( this.child, 3, children, true );
		for ( int i = 0; i < children.count(); i++ )
		{
			Widget c = (Widget)children.get( i );
			c.addViewListener( this );
			c.setPressed();
		}

		// If the child is not in the selected state, the deselected state is pushed down to its
		// descendants, which also hides the visible ones.
		if ( !child.isSelected() )
			setSelected( false );
	}

	public final int getTag()
	{
		return child.getTag();
	}

	public final boolean coversScreen( MouseEvent e )
	{
		touched = containsEvent( e );
		if ( touched && !selected )
			SettingsStore.setHeld( child );
		boolean consumed = super.coversScreen( e );
		if ( touched && !consumed && isSelected() )
			SettingsStore.clearHeld();
		// After the XOR, touched stays set for a hit the child did not consume, clears for a hit
		// it consumed, and becomes set for a consumed miss. Every case except an unconsumed miss
		// reports the event as handled.
		touched ^= consumed;
		return consumed || touched;
	}

	protected final boolean isTransparent()
	{
		return isSelected() && super.isTransparent();
	}

	public final void onEvent( MouseEvent e )
	{
		touched = false;
		super.onEvent( e );
	}

	public final void setSelected( boolean state )
	{
		ObjectList children = new ObjectList();
		SettingsStore.collectChildren( child, 2, children, true );
		for ( int i = 0; i < children.count(); i++ )
		{
			Widget c = (Widget)children.get( i );
			c.setSelected( state );
			// Deselecting also hides each visible collected descendant; selecting does not show
			// them again.
			if ( !state && c.isVisible() )
				c.setVisible( false );
		}

		super.setSelected( state );
	}

	protected final void paintBackground( Graphics g )
	{
		if ( selected )
		{
			ClipUtil.drawGradientRect( g, bounds, Screen.selectedFrameColor1, Screen.selectedFrameColor2,
					Screen.selectedFrameColor3, Screen.selectedFrameColor4, Screen.selectedFrameColor5 );
		}
		else
		{
			super.paintBackground( g );
		}
	}

	public final void onShown( Widget widget )
	{
		setSelected2( true );
		requestFocus();
	}

	public final void onFocused( Widget widget )
	{
	}

	protected final void onShow()
	{
		setSelected2( true );
		super.onShow();
	}

	public final void onHidden( Widget widget )
	{
		setSelected2( false );
	}

	public final boolean onPointerMoved( MouseEvent event )
	{
		boolean pointerHover = touched && containsEvent( event );
		if ( pointerHover )
		{
			Widget fo = SettingsStore.getFocusOwner( this );
			// Dragging inside the row after a recorded press detaches the focus owner; the child
			// stands in when the container itself holds focus.
			if ( moveFocusOnHide )
			{
				if ( fo == this )
					fo = child;
				if ( fo != null )
					fo.onDetached();
			}
		}
		touched = false;
		return super.onPointerMoved( event ) || pointerHover;
	}

	protected final void onHidden()
	{
		setSelected2( false );
		super.onHidden();
	}

	protected final int getPreferredHeight()
	{
		return isSelected() ? selected ? Screen.selectedBackground : getBackgroundColor() : Screen.disabledBackground;
	}
}
