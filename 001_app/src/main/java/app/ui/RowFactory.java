/*
 * Builds the widget for one column of a seat row. Column 0 is the seat icon; column 1 is the seat
 * title in a SeatLabel that keeps the seat; columns 2 to 4 are plain labels showing the member
 * count and the minimum and maximum positive values. A null seat or any other column gets an empty
 * label, so the caller never receives null.
 */
package app.ui;

public abstract class RowFactory {
    public static Widget createSeatRow(MatchMembers seat, int column) {
        Widget result = null;
        if (seat != null) {
            switch (column) {
                case 0:
                    {
                        result = new ImageWidget(Resources.getSprite(ContextHolder.seatIcon));
                        result.setAlignment(3);
                        result.setAttached(TournamentHelper.hasFlag(seat));
                    }
                    // The icon returns here and skips the shared alignment step below, since it
                    // already set alignment 3 itself.
                    return result;
                case 1:
                    {
                        String s = seat.matchInfo.title;
                        result = createLabel(s, seat);
                    }
                    break;
                case 2:
                    {
                        String s = String.valueOf(seat.members.count());
                        result = createLabel(s, (MatchMembers) null);
                    }
                    break;
                case 3:
                    {
                        String s = TournamentHelper.minPositiveValue(seat);
                        result = createLabel(s, (MatchMembers) null);
                    }
                    break;
                case 4:
                    {
                        String s = TournamentHelper.maxPositiveValue(seat);
                        result = createLabel(s, (MatchMembers) null);
                    }
                    break;
            }
        }
        if (result == null) result = createLabel("", (MatchMembers) null);
        result.setAlignment(3);
        return result;
    }
    /**
     * A SeatLabel is made only for a non-null seat. Its constructor takes no text, so the text is
     * set afterwards. Both kinds of label get the regular font.
     */
    static MarkupLabel createLabel(String text, MatchMembers seat) {
        MarkupLabel label = (seat == null)
            ? new MarkupLabel(text)
            : new SeatLabel(seat)
        ;
        if (seat != null) label.setText(text);
        label.setLayout(Resources.getFont(Fonts.regular));
        return label;
    }
}
