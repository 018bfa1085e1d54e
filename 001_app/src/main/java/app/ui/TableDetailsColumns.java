/*
 * Renders rows of a table list in one of two layouts chosen by TableManager.gameType. The command
 * type uses three columns: team name, control time and an inherited column. Every other type uses
 * five: the inherited column 0, title, minimum buy-in, stakes and seat count. The constructor,
 * getColumnLayout, buildHeader and buildCell all branch on the same test, so their column counts
 * must stay in step. findInsertIndex chooses where a new tournament goes in an already sorted row
 * vector. describeHint builds hint text from the inherited player description, plus match and time
 * details in command mode.
 */
package app.ui;

import java.util.Vector;

public final class TableDetailsColumns extends RowRenderer {
    public TableDetailsColumns(TableList owner) {
        super(owner);
        // Three widths for the command type and five otherwise, matching getColumnLayout; the
        // middle of the five uses TableLayout.columnSpacing.
        if (TableManager.gameType.equals("command")) {
            this.columnWidths = new int[] {0, 0, 0};
        } else {
            this.columnWidths = new int[] {
                    0, 0, TableLayout.columnSpacing, 0, 0
            };
        }
    }

    // Rows are ordered by min buy-in ascending, then by max players and free seats descending.
    @Override
    public final int findInsertIndex(Vector rows, TournamentDetails tournament) {
        // endIndex walks the rows and elementIndex is the current upper bound. Shrinking
        // elementIndex to endIndex ends the scan at the first row that sorts after the new
        // tournament.
        int endIndex = 0;
        int elementIndex = rows.size();
        Integer minBuyin = GameParams.getIntOption(tournament.roster, "minbuyin");
        // Without its own minbuyin, the new tournament skips the buy-in stage and is compared by
        // players from row 0.
        if (minBuyin != null) {
            long needle = minBuyin.intValue();
            long rowBuyin;
            boolean buyinFound = false;
            int buyinIndex = 0;
            for (; endIndex < elementIndex; endIndex++) {
                Integer rowValue = GameParams.getIntOption(((TournamentDetails) rows.elementAt(endIndex)).roster, "minbuyin");
                // Rows lacking minbuyin are passed over; they neither match nor end the scan.
                if (rowValue == null) {
                    continue;
                }
                rowBuyin = rowValue.intValue();
                if (!buyinFound && rowBuyin == needle) {
                    buyinIndex = endIndex;
                    buyinFound = true;
                }
                if (rowBuyin > needle) {
                    elementIndex = endIndex;
                }
            }

            // If no row has an equal buy-in, the answer is the first row with a larger one, or the
            // end of the vector.
            if (buyinFound) {
                endIndex = buyinIndex;
            } else {
                return elementIndex;
            }
        } else {
            endIndex = 0;
        }

        int maxPlayers = tournament.maxPlayers;
        int rowMaxPlayers;
        boolean playersFound = false;
        int foundIndex = 0;
        // Within the equal buy-in run, the scan stops at the first row with fewer max players and
        // notes the first row with the same count.
        for (; endIndex < elementIndex; endIndex++) {
            rowMaxPlayers = ((TournamentDetails) rows.elementAt(endIndex)).maxPlayers;
            if (!playersFound && rowMaxPlayers == maxPlayers) {
                foundIndex = endIndex;
                playersFound = true;
            }
            if (rowMaxPlayers < maxPlayers) {
                elementIndex = endIndex;
            }
        }

        if (playersFound) {
            endIndex = foundIndex;
        } else {
            return elementIndex;
        }

        // Tie-break on free seats: the scan stops at the first row with fewer free seats, so the
        // new row lands after equal ones. Example: buy-ins [100, 200, 200, 500] with 9 and 6 max
        // players at rows 1 and 2, and a new 200 tournament with 6 max players and 4 free seats.
        // The buy-in stage bounds rows 1 to 3 and the players stage finds row 2. If row 2 has 3
        // free seats, the result is 2.
        int emptySeats1 = tournament.maxPlayers - tournament.minPlayers.intValue();
        int emptySeats2;
        TournamentDetails row;
        for (; endIndex < elementIndex; endIndex++) {
            row = (TournamentDetails)rows.elementAt(endIndex);
            emptySeats2 = row.maxPlayers.intValue() - row.minPlayers.intValue();
            if (emptySeats2 < emptySeats1) {
                elementIndex = endIndex;
            }
        }

        return elementIndex;
    }

    @Override
    public final Widget buildCell(TournamentDetails table, int column) {
        String text = "";
        MarkupLabel cell = new MarkupLabel();
        cell.setLayout(Resources.getFont(1));
        cell.setAlignment(6);
        if (TableManager.gameType.equals("command")) {
            switch (column) {
            case 0:
                final TextItem teamName = new TextItem();
                teamName.setLayout(Resources.getFont(1));
                teamName.setAlignment(6);
                teamName.setText(table.title);
                return teamName;
            case 1:
                final Long controlTime = GameParams.getLongParam(table.roster, "teamcontroltime");
                // A missing teamcontroltime gives an empty cell; otherwise the formatted time gets
                // a leading space, like the " _controltime" header.
                cell.setText(controlTime != null ? new StringBuffer(" ").append(Helpers.formatDateTime(controlTime.longValue())).toString() : "");
                cell.setAlignment(3);
                return cell;
            case 2:
                // Command column 2 reuses the parent's column 5.
                return super.buildCell(table, 5);
            default:
                break;
            }
        }
        getOwner();
        String format;
        switch (column) {
        case 1:
            cell.setText(table.title);
            break;
        case 2:
            // Same buy-in formatting as TableColumns (12500 shows as "12.5k"), but read through
            // GameParams.getMinBuyin.
            Integer v = GameParams.getMinBuyin(table.roster);
            if (v == null) {
                Shell.getLogger().error("can't get min byuin from table profile");
                v = AppConfig.noValue;
            }
            final int minBuyIn = v.intValue();
            if (minBuyIn < 10000) {
                format = String.valueOf(minBuyIn);
            } else {
                if (minBuyIn % 1000 > 0) {
                    format = (new StringBuffer()).append(String.valueOf((float)minBuyIn / 1000.0F)).append("k").toString();
                } else {
                    format = (new StringBuffer()).append(String.valueOf(minBuyIn / 1000)).append("k").toString();
                }
            }
            cell.setText(format);
            cell.setAlignment(3);
            break;
        case 3:
            final TeamRoster props = table.roster;
            Object limit = GameParams.getOptionValue(props, "limit");
            // A missing limit counts as 1, the blinds format; a present value must be an Integer
            // for the switch cast.
            if (limit == null) {
                limit = Integer.valueOf(1);
            }
            long sb;
            // Limit 0 shows the raw sbet/bbet values and limit 1 the k-shortened blinds; any other
            // value leaves the cell text empty.
            switch (((Integer)limit).intValue()) {
            case 0:
                text = (new StringBuffer()).append(text).append(String.valueOf(GameParams.getOptionValue(props, "sbet"))).append("/").toString();
                text = (new StringBuffer()).append(text).append(GameParams.getOptionValue(props, "bbet").toString()).toString();
                break;
            case 1:
                final Object smallBlindOption = GameParams.getOptionValue(props, "sb");
                sb = ((Long)smallBlindOption).longValue();
                String smallBlind;
                if (sb >= 10000L) {
                    if (sb % 1000L > 0L) {
                        smallBlind = (new StringBuffer()).append(String.valueOf((float)sb / 1000.0F)).append("k").toString();
                    } else {
                        smallBlind = (new StringBuffer()).append(String.valueOf(sb / 1000L)).append("k").toString();
                    }
                } else {
                    smallBlind = smallBlindOption.toString();
                }

                text = (new StringBuffer()).append(text).append(smallBlind).append("/").toString();
                final Object bigBlindOption = GameParams.getOptionValue(props, "bb");
                long bigBlind = ((Long)bigBlindOption).longValue();
                String bigBlindValue;
                if (bigBlind >= 10000L) {
                    if (bigBlind % 1000L > 0L) {
                        bigBlindValue = String.valueOf((float)bigBlind / 1000.0F);
                        text = (new StringBuffer()).append(text).append(bigBlindValue).append("k").toString();
                    } else {
                        bigBlindValue = String.valueOf(bigBlind / 1000L);
                        text = (new StringBuffer()).append(text).append(bigBlindValue).append("k").toString();
                    }
                } else {
                    text = (new StringBuffer()).append(text).append(bigBlindOption.toString()).toString();
                }
                break;
            }
            cell.setText(text);
            cell.setAlignment(3);
            break;
        case 4:
            // Free seats over max players, so max 9 with minPlayers 5 gives "4/9".
            cell.setText((new StringBuffer()).append(String.valueOf((table.maxPlayers.intValue() - table.minPlayers.intValue()))).append("/").append(String.valueOf(table.maxPlayers))
                    .toString());
            break;
        default:
            // Column 0 and any column past 4 are built by the parent.
            return super.buildCell(table, column);
        }

        return cell;
    }

    @Override
    protected final void appendStake(StringBuffer text, Account player) {

    }

    @Override
    public final int[] getColumnLayout() {
        // Entry counts match the constructor's widths: three for command, five otherwise. In the
        // command layout, the middle column is as wide as a fixed sample string drawn in font 1.
        int[] layout;
        if (TableManager.gameType.equals("command")) {
            layout = new int[] { -200,
                    Resources.getFont(1).getStringWidth(
                            " 88.88 88.88"), fontHeight };
        } else {
            layout = new int[] {
                    fontHeight, -201, -200, -200, -201
            };
        }

        return layout;
    }

    @Override
    public final String describeHint(TournamentDetails table) {
        // Starts from the inherited player description. In command mode it appends a match limit
        // such as "; _match _to 3" ("-" when the limit is missing or zero), then "; _time " and
        // the time text.
        final StringBuffer textBuf = new StringBuffer(describePlayers(table));
        if (TableManager.gameType.equals("command")) {
            textBuf.append("; _match ");
            final Integer limit = GameParams.getMatches(table.roster);
            if (limit != null && limit.intValue() != 0) {
                textBuf.append("_to ".concat(String.valueOf(limit)));
            } else {
                textBuf.append("-");
            }

            textBuf.append("; _time ");
            textBuf.append(GameParams.getTimeText(table.roster));
        }

        return textBuf.toString();
    }

    @Override
    public final Widget buildHeader(int column) {
        // Columns without a case return null: command column 2 and beyond, and column 0 in the
        // other layout. The blinds header appears only when the owning list has a non-null
        // gameValue.
        Widget label = null;
        final TextStyle layout = Resources.getFont(0);
        if (TableManager.gameType.equals("command")) {
            switch (column) {
            case 0:
                label = makeLabel(layout, "_table");
                break;
            case 1:
                label = makeLabel(layout, " _controltime");
                label.setAlignment(3);
                break;
            }
        } else {
            final TableList tl = getOwner();
            final String gameName = tl != null ? (String)tl.gameValue : null;
            switch (column) {
            case 1:
                label = makeLabel(layout, "_table");
                label.setAlignment(4);
                break;
            case 2:
                label = makeLabel(layout, "_buyin");
                label.setAlignment(3);
                break;
            case 3:
                if (gameName != null) {
                    label = makeLabel(layout, "_blinds");
                    label.setAlignment(3);
                }
                break;
            case 4:
                label = makeLabel(layout, "_playersshort");
                break;
            }
        }

        return label;
    }
}
