/*
 * Declares one callback that draws a given widget with a Graphics context.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Painter
{
	void paint(Widget widget, Graphics graphics);
}
