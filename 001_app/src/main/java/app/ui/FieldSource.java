package app.ui;

/**
 * Builds the header and the cells of the tournament list (scheduled tournaments), one row per
 * tournament. Columns: 0 registration mark, 1 id, 2 name, 3 buy-in, 4 players, 5 start.
 * TournamentRowColumns shows a subset of them for the other tabs.
 */
public class FieldSource {
    /**
     * Width of the narrow columns: the cell width of the font sprite, as in RowRenderer.
     */
    protected int defaultWidth;

    public FieldSource(TournamentsListData owner) {
        this.defaultWidth = Resources.getSprite(ContextHolder.fontSpriteId).getCellWidth();
    }

    /**
     * The hint shown for the focused row: name, then the prize pool when it is known.
     */
    public static String describe(TournamentData tournament) {
        StringBuffer text = new StringBuffer(String.valueOf(tournament.info.name));
        if (tournament.info.prizePool != null) {
            text.append("; _prizepool ").append(tournament.info.prizePool)
                    .append(TournamentHelper.getCurrencySuffixDefault(tournament.info));
        }
        return text.toString();
    }

    public int[] getColumnLayout() {
        return new int[] {
                defaultWidth, -28, -200, -50, -28, -50
        };
    }

    public Widget buildHeader(int column) {
        String key;
        switch (column) {
        case 1:
            key = "_tournamentid";
            break;
        case 2:
            key = "_name";
            break;
        case 3:
            key = "_buyin";
            break;
        case 4:
            key = "_players";
            break;
        case 5:
            key = "_start";
            break;
        default:
            return null;
        }
        MarkupLabel label = RowRenderer.makeLabel(Resources.getFont(0), key);
        label.setAlignment(column == 2 ? 4 : 3);
        return label;
    }

    /**
     * A scheduled tournament shows its start time; a sit-and-go, which starts when it is full,
     * shows "_sitandgo".
     */
    public Widget buildCell(TournamentData tournament, int column) {
        Item2 info = tournament.info;
        String text;
        switch (column) {
        case 0:
            // applyState 6: the user is registered, 2: playing
            text = info.applyState == 6 || info.applyState == 2 ? "*" : "";
            break;
        case 1:
            text = String.valueOf(info.id);
            break;
        case 2:
            text = String.valueOf(info.name);
            break;
        case 3:
            text = TournamentHelper.buyInLabel(tournament, "-", true);
            break;
        case 4:
            Integer max = TournamentHelper.getMemberCount(tournament.attributes);
            text = max != null ? info.memberCount + "/" + max : String.valueOf(info.memberCount);
            break;
        case 5:
            long start = TournamentHelper.getStartTime(tournament);
            text = info.startType == 2 && start > 0 ? TournamentHelper.formatTime(start) : "_sitandgo";
            break;
        default:
            return null;
        }
        MarkupLabel label = RowRenderer.makeLabel(Resources.getFont(1), text);
        label.setAlignment(column == 2 ? 4 : 3);
        return label;
    }
}
