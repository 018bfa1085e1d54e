/*
 * Grid for one ticket row that draws a highlight outline while enabled, before the normal
 * background is painted.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class TicketItemForm
extends Grid
{
	private final TicketItem item;

	
	TicketItemForm( TicketItem item, int[] cellWidths, int[] cellHeigths)
	{
		super( cellWidths, cellHeigths );
		this.item = item;
	}

	public final void paintBackground( Graphics g )
	{
		if ( isEnabled() )
		{
			ClipUtil.drawFourPartOutline( g, bounds, Screen.highlight );
		}
		
		super.paintBackground( g );
	}
}
