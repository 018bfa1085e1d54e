/*
 * MarkupLabel that remembers the MatchMembers seat it was created for.
 */
package app.ui;

public final class SeatLabel extends MarkupLabel {
    public SeatLabel(MatchMembers seat) {
        this.seat = seat;
    }
    MatchMembers seat;
}
