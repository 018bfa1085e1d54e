/*
 * Builds and runs the in-game table menu. In state 0, getItems lists table actions such as
 * inviting players, messaging, adding a buy-in and rebuying, depending on the seat and tournament
 * status. In state 2 it builds check-box toggles for auto-muck, auto-buy-in and sitting out, and
 * other states go to the superclass. execute acts on the chosen item's text key: a toggle flips
 * its check box and sends the new option or status to the game service. Toggles depend on state 2
 * of getItems having run first, because execute flips the check boxes kept from it.
 */
package app.ui;

import java.util.Vector;

public final class InGameMenu extends GameMenuProvider {
    /**
     * Check boxes created in state 2 of getItems and flipped by execute.
     */
    private CheckBox autoMuckItem;
    private CheckBox autoBuyInItem;
    private CheckBox sitOutItem;

    @Override
    public final Vector getItems(int menuState, Object data) {
        Vector menuItems = new Vector();
        TextStyle font = TextStyle.getMedium();
        switch (menuState) {
            case 0:
                PokerTable table = TableManager.getCurrentTable();
                // The table counts as initialized once its game type key is set.
                boolean tableInitialized =  table.getGameTypeKey() != null;
                // A placeNumber equal to AppConfig.noValue means the user holds no seat.
                boolean isPlayer = table.placeNumber != AppConfig.noValue;
                if (GameParams.isNotTournament(table.tableInfo.roster) && isPlayer) {
                    menuItems.addElement(new MenuItem("_invtplrs", font));
                }
                if (GameParams.isCommand(table.tableInfo.roster)) {
                    PlayerSeat otherSeat = GameMenuProvider.findOtherSeat(table);
                    // The team invite shows when no other seat is found or that seat's index is
                    // not 1.
                    if (otherSeat == null || otherSeat.seatIndex != 1) {
                        menuItems.addElement(new MenuItem("_invtteamplrs", font));
                    }
                }
                menuItems.addElement(new MenuItem("_sendmsg", font));
                menuItems.addElement(new MenuItem("_plrsingame", font));
                // Extra buy-in needs an initialized table, a seat, a game that is neither SnG nor
                // tournament, and no buy-in already pending.
                if (tableInitialized && isPlayer && !((TexasPokerTable)table).isSngTable() && !GameParams.isTournament(((TexasPokerTable)table).tableInfo.roster) && ((TexasPokerTable)table).pendingBuyIn <= 0L) {
                    menuItems.addElement(new MenuItem("_addjmbuyin", font));
                }
                TournamentData tournamentInfo = table.getTournamentData();
                if (tournamentInfo != null) {
                    Item2 info = tournamentInfo.info;
                    Shell.getLogger().debug(new StringBuffer("tphcw: isRebuyPeriod: ").append(info.isRebuyPeriod).toString());
                    if (info.isRebuyPeriod) {
                        Shell.getLogger().debug(new StringBuffer("tphcw: memberStatus: ").append(info.memberStatus).toString());
                        Shell.getLogger().debug(new StringBuffer("tphcw: placeNumber: ").append(table.placeNumber).toString());
                        // Rebuy is offered only during the rebuy period, to a seated player whose
                        // member status is 2.
                        if (info.memberStatus == 2 && table.placeNumber != AppConfig.noValue) {
                            menuItems.addElement(new MenuItem("_rebuy", font));
                        }
                    }
                } else {
                    Shell.getLogger().debug("tphcw: tournament data is null");
                }
                break;
            case 1:
                // Menu state 1 has no items.
                break;
            case 2:
                PokerTable table2 = TableManager.getCurrentTable();
                // A seated SnG or tournament player gets only auto-muck, because the break skips
                // the sit-out and auto-buy-in items. Unseated players fall through to the checks
                // below.
                if (((TexasPokerTable)table2).isSngTable() || GameParams.isTournament(((TexasPokerTable)table2).tableInfo.roster)) {
                    if (((TexasPokerTable)table2).placeNumber != AppConfig.noValue) {
                        this.autoMuckItem = new CheckBox("");
                        this.autoMuckItem.setAlignment(6);
                        this.autoMuckItem.setChecked(((TexasPokerTable)table2).autoMuck);
                        MenuItem gmiAutoMuck = new MenuItem(this.autoMuckItem, "_automuck", TextStyle.getMedium());
                        gmiAutoMuck.enabled = false;
                        menuItems.insertElementAt(gmiAutoMuck, 0);
                        break;
                    }
                }
                if (table2 != null) {
                    // The sit-out check box mirrors place.isActive.
                    PlayerSeat place = table2.getPlace(table2.placeNumber);
                    if (place != null) {
                        this.sitOutItem = new CheckBox("");
                        this.sitOutItem.setAlignment(6);
                        this.sitOutItem.setChecked(place.isActive);
                        MenuItem gmiSitOut = new MenuItem(this.sitOutItem, "_sitout", TextStyle.getMedium());
                        gmiSitOut.enabled = false;
                        menuItems.addElement(gmiSitOut);
                    }
                }
                // Auto-buy-in is only for seated players outside tournaments.
                if (!(GameParams.isTournament(((TexasPokerTable)table2).tableInfo.roster) || ((TexasPokerTable)table2).placeNumber == AppConfig.noValue)) {
                    this.autoBuyInItem = new CheckBox("");
                    this.autoBuyInItem.setAlignment(6);
                    this.autoBuyInItem.setChecked(((TexasPokerTable)table2).autoBuyin);
                    MenuItem gmiAutoBuyIn = new MenuItem(this.autoBuyInItem, "_autobuyin", TextStyle.getMedium());
                    gmiAutoBuyIn.enabled = false;
                    menuItems.insertElementAt(gmiAutoBuyIn, 0);
                }
                // For a seated cash player the final order is auto-muck, auto-buy-in, sit-out,
                // because the last two are both inserted at index 0.
                if (((TexasPokerTable)table2).placeNumber != AppConfig.noValue) {
                    this.autoMuckItem = new CheckBox("");
                    this.autoMuckItem.setAlignment(6);
                    this.autoMuckItem.setChecked(((TexasPokerTable)table2).autoMuck);
                    MenuItem gmiAutoMuck2 = new MenuItem(this.autoMuckItem, "_automuck", TextStyle.getMedium());
                    gmiAutoMuck2.enabled = false;
                    menuItems.insertElementAt(gmiAutoMuck2, 0);
                    break;
                }
                break;
            default:
                return super.getItems(menuState, data);
        }
        return menuItems;
    }

    @Override
    public final void execute(MenuItem item, Object data) {
        int gmiaction = 0;
        String text = item.text;
        if (text.equals("_rebuy")) {
            ((GameCanvas2)TableManager.getCurrentTable().tableView).openTableDialog();
        } else if (text.equals("_automuck")) {
            // Only the check box changes here. The new value goes to the server as the autoMuck
            // table option and is not stored on the table.
            this.autoMuckItem.setChecked(!this.autoMuckItem.isChecked());
            PokerTable table = TableManager.getCurrentTable();
            FieldValue option = new FieldValue("autoMuck", new RequestValues(null, null, null, new Boolean(this.autoMuckItem.isChecked())), 4, null, null);
            GameServiceManager.sendTableOption(table.tableInfo.id, option);
        } else {
            if (text.equals("_autobuyin")) {
                this.autoBuyInItem.setChecked(!this.autoBuyInItem.isChecked());
                TexasPokerTable currentTable = (TexasPokerTable)TableManager.getCurrentTable();
                // Unlike auto-muck, auto-buy-in is also stored on the table before it is sent.
                currentTable.autoBuyin = this.autoBuyInItem.isChecked();
                FieldValue option = new FieldValue(TexasPokerTable.autoBuyinKey, new RequestValues(null, null, null, Boolean.valueOf(currentTable.autoBuyin)), 4, null, null);
                GameServiceManager.sendTableOption(currentTable.tableInfo.id, option);
            }
            if (text.equals("_sitout")) {
                PokerTable table = TableManager.getCurrentTable();
                if (table != null) {
                    PlayerSeat place = table.getPlace(table.placeNumber);
                    if (place != null) {
                        // Seat activity and the check box flip together, then the new status is
                        // sent with the place number.
                        place.isActive = !place.isActive;
                        this.sitOutItem.setChecked(!this.sitOutItem.isChecked());
                        GameServiceManager.sendTableStatus(table.tableInfo.id, Integer.valueOf(place.placeNumber), Boolean.valueOf(place.isActive));
                    }
                }
            }
            // Every item except rebuy and auto-muck also goes through the superclass handler.
            super.execute(item, data);
            if (text.equals("_sitout")) {
                TexasPokerTable currentTable = (TexasPokerTable)TableManager.getCurrentTable();
                if (currentTable != null) {
                    PokerPlayer me2 = (PokerPlayer) currentTable.getPlaceSession();
                    if (me2 != null) {
                        // In statuses 1, 2 and 24, sitting out while it is this player's turn also
                        // sends a move.
                        switch (currentTable.game.getStatus()) {
                            case 1:
                            case 2:
                            case 24:
                                if (currentTable.game.getPlayers().getCurrentPlayer() == me2) {
                                    gmiaction = 1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (gmiaction != 0) {
                        // The move is a type 1 report with amount 0, action 1007 and the current
                        // move count, serialized and sent as table data.
                        ScoreReport holeInfo = new ScoreReport();
                        holeInfo.type = 1;
                        holeInfo.amount = 0L;
                        holeInfo.action = new Integer(1007);
                        holeInfo.moveCount = new Integer(currentTable.game.getMoveCount());
                        GameServiceManager.sendTableData(currentTable.tableInfo.id, holeInfo.toByteArray());
                    }
                }
            }
        }
    }
}
