/*
 * Displays text that may span several lines, with markup spans drawn in their own colour.
 * onMeasure2 wraps localizedLabel into TextRange lines and sets the size. onLayout turns each line
 * into an x offset in lineX for the chosen alignment, and onDraw paints only the lines inside the
 * clip. linesComputed caches the wrap and is cleared by setText and setLayout. layoutValid caches
 * lineX and is cleared by each rewrap and by setTextAlignment.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class TextItem extends MarkupLabel
{
	public static int instanceCount;
	public static int destroyedCount;
	private int lineX[];
	private boolean layoutValid;
	// Graphics anchor bits for the lines: HCENTER (1) centers them and RIGHT (8) right-aligns them.
	private int textAlignment;
	private ObjectList lines;
	private boolean wrap2;
	private int fixedWidth;
	private boolean linesComputed;

	public TextItem()
	{
		this( null );
	}

	public TextItem( String text )
	{
		super( text );
		layoutValid = false;
		lines = new ObjectList();
		fixedWidth = 0;
		instanceCount++;
		setWidthMatchParent( true );
		setDependentSize( false, true );
		layout = TextStyle.getMedium();
	}

	public TextItem( String s, TextStyle textstyle, boolean wrapped )
	{
		super( "" );
		layoutValid = false;
		lines = new ObjectList();
		fixedWidth = 0;
		instanceCount++;
		wrap2 = wrapped;
		setWidthMatchParent( !wrap2 );
		layout = textstyle;
		setText( s );
	}

	/**
	 * A positive fixedWidth overrides the line height of the style.
	 */
	private int getLineHeight()
	{
		return fixedWidth > 0 ? fixedWidth : layout.getLineHeight();
	}

	/**
	 * Returns the width of the widest segment between newlines; an empty label gives 0.
	 */
	private int computeMaxLineWidth()
	{
		String string = localizedLabel;
		int maxLineWidth = 0;
		int segmentStart = 0;
		for ( int i = 0; i < string.length(); i++ )
		{
			char chr = string.charAt( i );
			boolean bLastChar = i + 1 == string.length();
			boolean bBreakSegment = chr == '\n' || bLastChar;
			if ( bBreakSegment )
			{
				int segmentWidth = layout.getSubstringWidth( string, segmentStart, bLastChar ? i + 1 : i );
				if ( segmentWidth > maxLineWidth )
					maxLineWidth = segmentWidth;
				segmentStart = i;
			}
		}
		return maxLineWidth;
	}

	public void onMeasure2( int widthSpec, int heightSpec )
	{
		if ( boldSpans == null )
			boldSpans = MarkupLabel.parseBoldSpans( localizedLabel );
		// The top two bits of widthSpec hold the mode and the low 30 bits hold the size; mode 0
		// means the width is unconstrained.
		int width = widthSpec & 0x3fffffff;
		if ( ( widthSpec & 0xc0000000 ) == 0 )
		{
			if ( wrap2 )
			{
				// The line count is the number of '\n' plus one, so "a\nb" gives 2, unless lines
				// were already wrapped; an empty label counts as 0 lines.
				int lineCount = 0;
				if ( lines != null && linesComputed )
				{
					lineCount = lines.size;
				}
				else
				{
					String string = localizedLabel;
					if ( string.length() > 0 )
					{
						lineCount = 1;
						int index = 0;
						do
						{
							index = string.indexOf( '\n', index );
							if ( index == -1 )
								break;
							++lineCount;
							++index;
						}
						while ( true );
					}
				}

				int newHeight = layout.getLineHeight() * lineCount + getVerticalMargin();
				int newWidth = computeMaxLineWidth() + getHorizontalMargin();
				newWidth = Math.max( minWidth, newWidth );
				setMeasuredDimension2( newWidth, newHeight );
			}
			else
			{
				// Unwrapped items ask for the width of one widest character and zero height when
				// the width is unconstrained.
				int newWidth = layout.getMaxCharWidth();
				newWidth = Math.max( minWidth, newWidth );
				setMeasuredDimension2( newWidth, 0 );
			}
		}
		else
		{
			// Wrapped text keeps its measured width once lines exist; other text rewraps when the
			// offered width changes. Example: unwrapped text measured at 100 and offered 120
			// rewraps at 120.
			if ( ( wrap2 ) && linesComputed )
				width = measuredWidth;
			if ( measuredWidth != width || !linesComputed )
			{
				// On the first pass, wrapped text uses its natural width, the widest line plus
				// margins, instead of the width offered.
				if ( wrap2 && !linesComputed )
				{
					int maxLineWidth = computeMaxLineWidth();
					width = maxLineWidth + getHorizontalMargin();
				}
				layoutValid = false;
				lines = TextUtil.wrapText( localizedLabel, layout, width );
				int newHeight = lines.count() * getLineHeight() + getVerticalMargin();
				newHeight = Widget.resolveSize( newHeight, heightSpec );
				setMeasuredDimension2( width, newHeight );
				linesComputed = true;
			}
			else
			{
				setMeasuredDimension2( measuredWidth, measuredHeight );
			}
		}
	}

	public final void onDraw( Graphics graphics )
	{
		if ( !isShown() )
			return;
		if ( isEnabled() )
			ClipUtil.fillRect( graphics, bounds, Screen.selectedBackground );
		if ( lines == null || !isShown() )
			return;
		if ( !ClipUtil.clipIntersects( graphics, bounds ) )
			return;
		int dx = bounds.getLeft();
		int dy = bounds.getTop();
		// Translating to the widget's origin makes the clip rectangle local, so line indexes come
		// straight from it. The early returns above happen before the translate, so it only needs
		// undoing at the end.
		graphics.translate( dx, dy );
		int lineHeight = getLineHeight();
		int clipTop = graphics.getClipY();
		int clipBottom = graphics.getClipY() + graphics.getClipHeight() - 1;
		// Example: line height 16, top margin 2, clip y 40 and clip height 30 give clip rows
		// 40..69, so the lines drawn run from (40-2)/16 = 2 to (69-2)/16 = 4, capped at the last
		// line.
		int startLine = Math.max( 0, ( clipTop - topMargin ) / lineHeight );
		int endLine = ( clipBottom - topMargin ) < 0 ? -1 : Math.min( lines.count() - 1, ( clipBottom - topMargin )
				/ lineHeight );
		if ( startLine <= endLine )
		{
			int y = topMargin + lineHeight * startLine;
			graphics.setColor( textColor );
			for ( int i = startLine; i <= endLine; ++i, y += lineHeight )
			{
				TextRange range = (TextRange)lines.get( i );
				if ( range == null )
					continue;
				if ( boldSpans != null && boldSpans.length != 0 )
				{
					String string = localizedLabel;
					// lineX comes from onLayout, which must have run for the current lines.
					int x = lineX[i];
					int index = range.start;
					// For each span that overlaps the line, this draws the plain text before the
					// span in textColor, then the inner text between the open and close tags in
					// the span's colour. index then jumps to the end of the span, past the close
					// tag, so tags are never drawn.
					for ( int j = 0; j < boldSpans.length; ++j )
					{
						HighlightStyle hspan = boldSpans[j];
						if ( hspan.start > range.end || hspan.end < range.start )
							continue;
						int start1 = hspan.start;
						int end1 = start1 + hspan.getOpenTag().length();
						// A span that began on an earlier line has no open tag on this line, and a
						// span that ends on a later line is cut at the end of this line.
						if ( start1 < range.start )
						{
							start1 = range.start;
							end1 = start1;
						}
						int start2 = hspan.end;
						int end2 = start2 - hspan.getCloseTag().length();
						if ( hspan.end > range.end )
						{
							end2 = range.end;
						}
						TextStyle style = this.layout;
						int currentColor = textColor;
						if ( hspan.getColor() != null )
						{
							currentColor = hspan.getColor();
						}

						String label1 = string.substring( index, start1 );
						String label2 = string.substring( end1, end2 );
						int width1 = this.layout.getStringWidth( label1 );
						graphics.setColor( textColor );
						this.layout.drawAligned( graphics, x, y, 0, label1 );
						graphics.setColor( currentColor );
						style.drawAligned( graphics, x + width1, y, 0, label2 );
						int width2 = style.getStringWidth( label2 );
						x += width1 + width2;
						index = start2;
					}

					if ( index < range.end )
					{
						graphics.setColor( textColor );
						this.layout.drawAligned( graphics, x, y, 0, string.substring( index, range.end ) );
					}
				}
				else
				{
					layout.drawSubstring( graphics, lineX[i], y, localizedLabel, range.start, range.end );
				}
			}
		}

		graphics.translate( -dx, -dy );
	}

	protected final void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		// Without a measure pass, the text is wrapped at the right coordinate.
		if ( !linesComputed )
		{
			layoutValid = false;
			lines = TextUtil.wrapText( localizedLabel, layout, right );
			linesComputed = true;
		}
		int lineCount = lines == null ? 0 : lines.count();
		// lineX is reallocated whenever the line count changes, which forces the offsets to be
		// recomputed.
		if ( lineX == null || lineCount != lineX.length )
		{
			lineX = new int[lines.count()];
			layoutValid = false;
		}
		if ( lines != null && !layoutValid )
		{
			boolean centered = ( textAlignment & 1 ) == 1;
			boolean right2 = ( textAlignment & 8 ) == 8;
			boolean aligned = centered || right2;
			int freeSpace1 = bounds.width - getHorizontalMargin();
			for ( int i = 0; i < lineCount; ++i )
			{
				int x;
				if ( aligned )
				{
					TextRange range = (TextRange)lines.get( i );
					if ( range != null )
					{
						int width2;
						// boldSpans must already be parsed, as onMeasure2 does.
						if ( boldSpans.length == 0 )
						{
							width2 = layout.getSubstringWidth( localizedLabel, range.start, range.end );
						}
						else
						{
							// Adds up the plain widths and the inner span widths exactly as onDraw
							// draws them, leaving the tags out, so aligned lines land where they
							// are painted.
							width2 = 0;
							String string = localizedLabel;
							int index = range.start;
							for ( int j = 0; j < boldSpans.length; ++j )
							{
								HighlightStyle hspan = boldSpans[j];
								if ( hspan.start > range.end || hspan.end < range.start )
									continue;
								int start1 = hspan.start;
								int end1 = start1 + hspan.getOpenTag().length();
								if ( start1 < range.start )
								{
									start1 = range.start;
									end1 = start1;
								}
								int start2 = hspan.end;
								int end2 = start2 - hspan.getCloseTag().length();
								if ( hspan.end > range.end )
								{
									end2 = range.end;
								}
								TextStyle style = this.layout;
								int width1 = this.layout.getStringWidth( string.substring( index, start1 ) ) + width2;
								width2 = style.getStringWidth( string.substring( end1, end2 ) ) + width1;
								index = start2;
							}

							if ( index < range.end )
								width2 += this.layout.getStringWidth( string.substring( index, range.end ) );
						}
						x = freeSpace1 - width2;
						if ( centered )
							x /= 2;
					}
					else
					{
						x = 0;
					}
				}
				else
				{
					x = 0;
				}
				lineX[i] = x + leftMargin;
			}
		}
		layoutValid = true;
	}

	public boolean setText( String text )
	{
		// Only a real change to the text discards the wrap and asks for a new layout.
		if ( super.setText( text ) )
		{
			linesComputed = false;
			requestLayout();
			return true;
		}
		return false;
	}

	public final void setTextAlignment( int alignment )
	{
		textAlignment = alignment;
		layoutValid = false;
		redraw();
	}

	public final void setLayout( TextStyle style )
	{
		// A new style changes glyph widths, so the text must be wrapped again.
		linesComputed = false;
		super.setLayout( style );
	}
}
