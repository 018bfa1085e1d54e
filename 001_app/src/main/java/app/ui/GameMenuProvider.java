/*
 * Supplies and runs the in-game menu for the current table: getItems builds the items of four
 * sections from the table's state, and execute acts on a chosen item by matching its text key.
 * findOtherSeat is a helper used to decide whether the team invite is offered.
 */
package app.ui;

import java.util.Vector;

public class GameMenuProvider extends ModelMenu implements MenuModel {
    public GameMenuProvider() {
        // The provider acts as its own menu model, so the menu asks this object for counts and
        // items.
        super(null);
        setModel(this);
    }

    /**
     * Returns the seat of the first listed player whose place number differs from this client's
     * placeNumber. Returns null when players is null or no such player exists.
     */
    public static PlayerSeat findOtherSeat(PokerTable game) {
        PlayerSeat otherSeat = null;
        // The loop stops at the first mismatching place number even when getPlace returns null for
        // it, so later players are never tried.
        ProfileInfo[] players = game.tableInfo.rounds;
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i].placeNumber.intValue() != game.placeNumber) {
                    otherSeat = game.getPlace(players[i].placeNumber.intValue());
                    break;
                }
            }
        }
        return otherSeat;
    }

    @Override
    public final int getCount(Object screen) {
        // Fixed at four sections, matching cases 0 to 3 in getItems.
        return 4;
    }

    @Override
    public Vector getItems(int index, Object screen) {
        Vector v = new Vector();
        TextStyle f = TextStyle.getMedium();
        PokerTable game = TableManager.getCurrentTable();
        switch (index) {
            case 0:
                // Sections 0 and 3 read game.tableInfo without a null check, so they expect a
                // current table.
                if (GameParams.isNotTournament(game.tableInfo.roster)) {
                    v.addElement(new MenuItem("_invtplrs", f));
                }
                if (GameParams.isCommand(game.tableInfo.roster)) {
                    PlayerSeat place = findOtherSeat(game);
                    // The team invite is offered when no other seat was found or that seat's index
                    // is anything but 1; a null seat, for example, gives the item.
                    if (place == null || place.seatIndex != 1) {
                        v.addElement(new MenuItem("_invtteamplrs", f));
                    }
                }
                v.addElement(new MenuItem("_plrsingame", f));
                break;
            case 1:
                // Draw and capitulation appear only once the table reports a quorum; otherwise the
                // section is empty.
                if (game != null && game.isQuorumReady()) {
                    v.addElement(new MenuItem("_offerdrawn", f));
                    v.addElement(new MenuItem("_capitulate", f));
                    break;
                }
                break;
            case 2:
                // Stand up appears only while this client's place number maps to a seat.
                if (game != null && game.getPlace(game.placeNumber) != null) {
                    v.addElement(new MenuItem("_standup", f));
                    break;
                }
                break;
            case 3:
                v.addElement(new MenuItem("_gameprops", f, (byte) 0));
                // the owner's table settings (the form of mode 2)
                if (game.tableInfo.ownerId.longValue() == UserProfile.getRewardedVideoId()) {
                    v.addElement(new MenuItem("_updtprof", f));
                }
                break;
        }
        return v;
    }

    @Override
    public void execute(MenuItem item, Object screen) {
        String id = item.text;
        // Items are told apart by their text key alone, so two items with the same key run the
        // same branch.
        if (id.equals("_sendmsg")) {
            WindowManager.openWindow(220);
            WindowManager.showWindowById(220, true, 16, false);
        } else if (id.equals("_plrsingame")) {
            if (UserProfile.canProceed()) {
                // the table's players and spectators (the first commit names the list BuyInScreen.create here)
                ListWindow b = new ListWindow(new SpectatorListScreen(TableManager.getCurrentTable()), "_plrsingame");
                WindowManager.registerWindow(b, null);
                WindowManager.showWindow(b, true, 16, false);
            }
        } else if (id.equals("_invtplrs")) {
            PokerTable g = TableManager.getCurrentTable();
            if (GameParams.isNotTournament(g.tableInfo.roster) && UserProfile.canProceed()) {
                // No request goes out here; the installed listener sends the invite when the
                // player list reports focus type -1 with the chosen player.
                GameController.setListener(new InviteResultListener(this));
            }
        } else if (!id.equals("_invtteamplrs")) {
            if (id.equals("_addjmbuyin")) {
                PokerTable g2 = TableManager.getCurrentTable();
                if (g2 != null) {
                    // Queues the buy-in screen for this client's own seat; nothing happens when
                    // there is no current table.
                    g2.queueBuyInScreen(g2.getPlace(g2.placeNumber));
                    return;
                }
                return;
            } else if (id.equals("_gameprops")) {
                WindowManager.showWindow(WindowManager.openWindow(800), false, 16, true);
                return;
            } else if (id.equals("_standup")) {
                GameServiceManager.sendLeaveGame(TableManager.getCurrentTable().tableInfo.id);
                return;
            } else if (id.equals("_updtprof")) {
                GameServiceManager.requestTableSettings(TableManager.getCurrentTable().tableInfo.id);
                return;
            } else {
                return;
            }
        }
    }
}
