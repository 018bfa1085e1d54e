package app.ui;

/**
 * A player row: the player's name as the label text and the player id as the widget id.
 */
public final class PlayerItem extends MarkupLabel {
    public PlayerItem(String name, int id) {
        super((byte) 0);
        setText(name);
        setId(id);
    }

    public final String getName() {
        return this.label;
    }
}
