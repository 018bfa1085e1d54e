/*
 * A MarkupLabel that keeps a reference to the Range it was created for.
 */
package app.ui;

public final class PlayerLabel
extends MarkupLabel {
	Range player;

	public PlayerLabel(Range player) {super();
	this.player = player;
	}
}
