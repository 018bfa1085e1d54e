/*
 * Public subclass of TournamentListScreen that passes all five constructor arguments through
 * unchanged.
 */
package app.ui;

public final class InfoRow extends TournamentListScreen {
    public InfoRow(int i0, int i1, String s, int i2, int i3) {
        super(i0, i1, s, i2, i3);
    }
}
