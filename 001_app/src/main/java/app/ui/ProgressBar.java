/*
 * Draws a progress bar whose inner Group hands its painting to this object, with a text label on
 * top. In determinate mode the fill width follows value within minValue..maxValue. In
 * indeterminate mode, the default, propagateRender advances animOffset and the block sweeps back
 * and forth.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ProgressBar extends SingleChildWidget implements Painter
{
	private int fixedWidth;
	private boolean indeterminate;

	public int value;
	public int minValue;
	public int maxValue;
	public int cycleLength;
	public int animOffset;
	
	protected MarkupLabel textItem;

	public ProgressBar()
	{
		this( (byte)0 );
	}

	private ProgressBar( byte ignored )
	{
		fixedWidth = -1;
		value = 0;
		cycleLength = 10000;
		animOffset = 0;
		minValue = 0;
		maxValue = 100;
		redraw();
		Group workArea = new Group();
		workArea.painter = this;
		workArea.setLayoutSpec( -1, -1 );
		this.textItem = new MarkupLabel();
		this.textItem.setAlignment( 3 );
		workArea.addChild( this.textItem );
		setChild( workArea );
		setLayout( TextStyle.getMedium() );
		setBackgroundColor( Screen.progressBackground );
		setAllMargins( 1 );
		this.textItem.setText( (String)null );
		setIndeterminate( true );
	}

	public final void paint( Widget view, Graphics graphics )
	{
		if ( !isVisibleOnClip( graphics ) )
			return;
		Rectangle bounds = view.bounds;
		int offset = 0;
		int width = 0;
		if ( indeterminate )
		{
			if ( fixedWidth < 0 )
			{
				width = bounds.width >> 3;
			}
			else
			{
				width = fixedWidth;
			}

			// animOffset runs from 0 to 2*cycleLength and is folded into a triangle wave. With
			// cycleLength 10000, an offset of 13000 becomes 7000; on a 160-pixel bar with a
			// 20-pixel block that gives 7000*140/10000 = 98 pixels from the left edge.
			offset = animOffset < cycleLength ? animOffset : cycleLength * 2 - animOffset;
			offset = offset * ( bounds.width - width ) / cycleLength;
			offset += bounds.getLeft();
		}
		else
		{
			// The percent is an integer: value 30 in 0..120 gives 25, so a 160-pixel bar fills 40
			// pixels.
			int percent = ( value - minValue ) * 100 / ( maxValue - minValue );
			width = bounds.width * percent / 100;
			offset = bounds.getLeft();
		}
		ClipUtil.drawProgressBar( graphics, offset, bounds.getTop(), width, bounds.height, Screen.progressBarColor1,
				Screen.progressBarColor2, Screen.progressBarColor3, Screen.progressBarColor4 );
	}

	/**
	 * Margin changes from outside are ignored; only setAllMargins reaches the superclass.
	 */
	public final void setMargins( int left, int top, int right, int bottom )
	{
	}

	protected final void paintBackground( Graphics graphics )
	{
		ClipUtil.drawGradientRect( graphics, bounds, Screen.progressTrackColor1, Screen.progressTrackColor2,
				Screen.progressTrackColor3, Screen.progressTrackColor4, Screen.progressTrackColor5 );
	}

	/**
	 * Width of the moving block in indeterminate mode; below 0 it is one eighth of the bar.
	 */
	public final void setWidth( int width )
	{
		if ( fixedWidth != width )
		{
			fixedWidth = width;
			redraw();
		}
	}

	public final void setIndeterminate( boolean indeterminate )
	{
		if ( this.indeterminate != indeterminate )
		{
			this.indeterminate = indeterminate;
			redraw();
		}
	}

	protected final void propagateRender( int renderDelta )
	{
		if ( indeterminate )
		{
			animOffset += renderDelta;
			// Wrapping with the remainder keeps the phase when a long delta skips past the end of
			// the cycle.
			if ( animOffset >= cycleLength * 2 )
				animOffset %= cycleLength * 2;
			redraw();
		}
	}

	public final void setAllMargins( int margin )
	{
		super.setMargins( margin, margin, margin, margin );
	}
}
