/*
 * Fills its parent with a FrameImage background and draws only that, with no work on render ticks.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class IconItem extends Widget
{
	public IconItem( FrameImage image )
	{
		this( image, (byte)0 );
	}

	private IconItem( FrameImage image, byte ignored )
	{
		setWidthSpec( 0 );
		setHeightSpec( 0 );
		setMatchParent( true );
		setBackground( image );
	}

	protected final void propagateRender( int renderDelta )
	{
	}

	public final void onDraw( Graphics graphics )
	{
		if ( !isShown() )
			return;
		paintBorder( graphics );
		Rectangle bounds = this.bounds;
		// With neither an image nor a border it fills with the background colour and outlines in
		// the bitwise complement of that colour. Otherwise a pending redraw fills with the image
		// and other passes only stroke it.
		if ( getBackground() == null && !hasBorder() )
		{
			ClipUtil.fillRect( graphics, bounds, getBackgroundColor() );
			ClipUtil.strokeRect( graphics, bounds, ~getBackgroundColor() );
		}
		else if ( isRedrawPending() )
		{
			ClipUtil.fillRect( graphics, bounds, getBackground() );
		}
		else
		{
			ClipUtil.strokeRect( graphics, bounds, getBackground() );
		}
	}
}
