/*
 * Builds the four cells of a table-list row and the matching header cells, all in the text style
 * given at construction. addHeaders fills the top cells for columns 0 to 3. addRow records a
 * RowEntry in the caller's vector and places one createCell result per column on the grid's last
 * row. createCell formats the title, minimum buy-in, blinds and seat counts, shortening amounts of
 * 10000 and above to thousands with a k suffix. describePlayers turns a RowEntry into a
 * comma-separated name list from whichever source its flag selects.
 */
package app.ui;

import java.util.Vector;

public class TableColumns {
    protected TextStyle style;

    public TableColumns(final TextStyle columnDescriptions) {
        this.style = columnDescriptions;
    }

    /**
     * The player-list branch skips null or empty names and uses the first flag so no separator
     * leads. The seat-info branch joins every round's account name, putting ", " after all but the
     * last. An empty source yields just "_players: ".
     */
    public static String describePlayers(final RowEntry row) {
        final StringBuffer sb = new StringBuffer();
        sb.append("_players: ");
        if (row.usePlayerList) {
            boolean first = true;
            for (int i = 0; i < row.players.places.size(); i++) {
                final String name = ((PlayerSeat)row.players.places.elementAt(i)).name;
                if (name != null && name.length() > 0) {
                    if (!first) {
                        sb.append(", ");
                    }
                    sb.append(name);
                    first = false;
                }
            }
        } else {
            int i = 0;
            while (i < row.seatInfo.rounds.length) {
                sb.append(row.seatInfo.rounds[i].account.name);
                if (i < row.seatInfo.rounds.length - 1) {
                    sb.append(", ");
                }
                i++;
            }
        }

        return sb.toString();
    }

    /**
     * Returns an array of the given length with every slot set to -201; a length of 0 yields an
     * empty array.
     */
    public static int[] createUnsetArray(final int i) {
        final int[] a = new int[i];
        for (int j = 0; j < a.length; j++) {
            a[j] = -201;
        }

        return a;
    }

    /**
     * Returns a label for one column of a table; any column outside 0 to 3 comes back as an empty
     * label. When players is not null it replaces the table's own fields as the source of the
     * column 3 seat counts.
     */
    public final Widget createCell(final TournamentDetails table, final int column, final PokerTable players) {
        final MarkupLabel label = new MarkupLabel("");
        String description = "";
        label.setLayout(style);
        label.setAlignment(2);
        switch (column) {
        case 0:
            label.setText(table.title);
            label.setMargins(0, 0, 5, 0);
            break;

        case 1:
            Integer v = GameParams.getIntOption(table.roster, "minbuyin");
            // A missing minbuyin option is logged and replaced by AppConfig.noValue so the cell
            // still gets text.
            if (v == null) {
                Shell.getLogger().error("can't get min byuin from table profile");
                v = AppConfig.noValue;
            }
            final int minBuyIn = v.intValue();
            // Example: 9999 prints as is, 10000 divides evenly and becomes "10k", and 12500 leaves
            // a remainder so it goes through float and becomes "12.5k".
            if (minBuyIn < 10000) {
                description = String.valueOf(minBuyIn);
            } else {
                if (minBuyIn % 1000 > 0) {
                    description = (new StringBuffer()).append(String.valueOf((float)minBuyIn / 1000.0F)).append("k").toString();
                } else {
                    description = (new StringBuffer()).append(String.valueOf(minBuyIn / 1000)).append("k").toString();
                }
            }
            label.setText(description);
            label.setAlignment(3);
            break;

        case 2:
            final TeamRoster props = table.roster;
            final Object smallBlindOption = GameParams.getOptionValue(props, "sb");
            // The sb option must hold a Long, or the cast fails. The buy-in's 10000 threshold and
            // k rules apply, so 15000 becomes "15k" and 50 stays "50".
            final long sb = ((Long)smallBlindOption).longValue();
            if (sb >= 10000L) {
                if (sb % 1000L > 0L) {
                    description = (new StringBuffer()).append(String.valueOf((float)sb / 1000.0F)).append("k").toString();
                } else {
                    description = (new StringBuffer()).append(String.valueOf(sb / 1000L)).append("k").toString();
                }
            } else {
                description = smallBlindOption.toString();
            }

            // The slash joins the two blinds, so sb 50 and bb 100 give "50/100".
            description = (new StringBuffer()).append(description).append("/").toString();
            final Object bigBlindOption = GameParams.getOptionValue(props, "bb");
            final long bbet = ((Long)bigBlindOption).longValue();
            if (bbet >= 10000L) {
                if (bbet % 1000L > 0L) {
                    description = (new StringBuffer()).append(description).append(String.valueOf((float)bbet / 1000.0F)).append("k").toString();
                } else {
                    description = (new StringBuffer()).append(description).append(String.valueOf(bbet / 1000L)).append("k").toString();
                }
            } else {
                description = (new StringBuffer()).append(description).append(bigBlindOption.toString()).toString();
            }
            label.setText(description);
            label.setAlignment(3);
            break;

        case 3:
            // Shows free seats over total: 6 places with 4 seated gives "2/6". Without players,
            // the table's minPlayers and maxPlayers are used the same way.
            final int minPlayers = (players != null) ? players.countSeatedPlaces() : table.minPlayers.intValue();
            final int maxPlayers = (players != null) ? players.places.size() : table.maxPlayers;
            description = (new StringBuffer()).append(String.valueOf((maxPlayers - minPlayers))).append("/").append(String.valueOf(maxPlayers)).toString();
            label.setText(description);
            label.setAlignment(3);
            break;
        }

        return label;
    }

    public final void addRow(final Vector rows, final GridPanel tableInfoPanel, final TournamentDetails table) {
        final RowEntry row = new RowEntry();
        // The entry points at the table itself, so describePlayers reads round accounts for it,
        // not a player list.
        row.usePlayerList = false;
        row.seatInfo = table;
        rows.addElement(row);
        // The index is taken from the grid before clearRow runs. All four cells then use it as
        // both their tag and their grid row.
        final int rowIndex = tableInfoPanel.getLastIndex();
        tableInfoPanel.clearRow();
        // No PokerTable is passed, so column 3 counts come from the table's own minPlayers and
        // maxPlayers.
        final Widget titleLabel = createCell(table, 0, null);
        titleLabel.setTag(rowIndex);
        titleLabel.setLayout(style);
        tableInfoPanel.placeCell(titleLabel, 0, rowIndex);
        final Widget buyinLabel = createCell(table, 1, null);
        buyinLabel.setTag(rowIndex);
        buyinLabel.setLayout(style);
        tableInfoPanel.placeCell(buyinLabel, 1, rowIndex);
        final Widget stakeLabel = createCell(table, 2, null);
        stakeLabel.setTag(rowIndex);
        stakeLabel.setLayout(style);
        tableInfoPanel.placeCell(stakeLabel, 2, rowIndex);
        final Widget playersLabel = createCell(table, 3, null);
        playersLabel.setTag(rowIndex);
        playersLabel.setLayout(style);
        tableInfoPanel.placeCell(playersLabel, 3, rowIndex);
    }

    /**
     * Header texts line up with createCell's columns: 0 title, 1 buy-in, 2 blinds, 3 players. Only
     * the title gets the same bottom margin as its cells.
     */
    public final void addHeaders(final GridPanel tableInfoPanel) {
        final MarkupLabel title = new MarkupLabel("_table");
        title.setAlignment(3);
        title.setMargins(0, 0, 5, 0);
        title.setLayout(style);
        tableInfoPanel.setTopCell(title, 0);
        final MarkupLabel betLabel = new MarkupLabel("_buyin");
        betLabel.setAlignment(3);
        betLabel.setLayout(style);
        tableInfoPanel.setTopCell(betLabel, 1);
        final MarkupLabel buyinLabel = new MarkupLabel("_blinds");
        buyinLabel.setAlignment(3);
        buyinLabel.setLayout(style);
        tableInfoPanel.setTopCell(buyinLabel, 2);
        final MarkupLabel playersLabel = new MarkupLabel("_players");
        playersLabel.setAlignment(3);
        playersLabel.setLayout(style);
        tableInfoPanel.setTopCell(playersLabel, 3);
    }
}
