/*
 * Runs a Texas hold'em table: it builds or restores a GameState, applies server events to it and
 * keeps the action-button row matched to the human player's turn. Snapshots enter through
 * applyStartState, where createPlayers turns PlayerStats into PokerPlayer objects and restoreState
 * copies pots, board and seat pointers; live events are decoded by hand in parseMessage and
 * forwarded to MoveHandler steps. After most changes findFreePlaceIdx picks which button row to
 * show. game, engine, places and actionButtons are shared state: game must exist before events
 * arrive, and onPartyFinished drops it until the next hand starts.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

// Subclass that implements game logic
public final class TexasPokerTable extends PokerTable implements PairListener, GameListener {

    /**
     * Option values paired one-to-one with the widgets handed to showButtons. EMPTY_ACTION goes
     * with a null widget, so the rows built here keep three entries; 49 and 51 also appear as the
     * option pair of the waiting row in showButtons, and 51 as the raise shortcut.
     */
    static final private Integer EMPTY_ACTION = 0;
    static final private Integer FOLD_ACTION = 49;
    static final private Integer CALL_ACTION = 50;
    static final private Integer RAISE_ACTION = 51;
    static final private Integer CANCEL_ACTION = 54;

    /**
     * Small bet amounts offered by handleBetChoices. They are consulted only when the first option
     * (maxBet) is below the last entry, 20, and only entries strictly between maxBet and the
     * all-in total are kept.
     */
    static final private long[] potSteps = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 20 };
    /**
     * Base amounts that handleBetChoices multiplies by 1, 10, 100 and so on; with step 10 they run
     * from 250 to 2250, so offered amounts keep growing until the all-in total is reached.
     */
    static final private long[] blindSteps = { 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100, 125,
            150, 175, 200, 225 };

    /**
     * Property name compared in processTableEvent (event type 30) to update autoBuyin.
     */
    public static String autoBuyinKey = "autoBuyin";

    /**
     * Created by restoreState or by onTableEvent in gameMod 1 and set to null in onPartyFinished;
     * startGame calls it, so it must exist before a game is created.
     */
    public MoveHandler engine;

    /**
     * Taken from the table option "movetime" as a side effect of readTableConfig; left unchanged
     * when the option is absent.
     */
    long moveTime;

    /**
     * Set when event type 6 arrives, to the big-blind seat index plus one.
     */
    int handNumber;

    /**
     * Wall-clock time in milliseconds recorded together with delayMs when event type 6 arrives.
     */
    long eventTime;

    /**
     * Per-card delay computed on event type 6: 2000 ms in gameMod 1 or 1000 ms in gameMod 2,
     * divided by twice the active player count. With 4 active players in gameMod 1 it is 2000 / 8
     * = 250; other modes keep the old value.
     */
    long delayMs;

    /**
     * Set through CardSlot.host when a reveal animation starts for event type 16.
     */
    boolean needsRefresh;

    /**
     * Copied from PlayerStats.autoMuck or the autoMuck table property; while true, setOpenButton
     * shows nothing.
     */
    boolean autoMuck;

    /**
     * Updated only from the autoBuyin table property in processTableEvent.
     */
    boolean autoBuyin;

    /**
     * Maps each slot index to a layout position 0 to 8 for the current table size; filled in
     * initSeats and read through rotation in applySeatOrder.
     */
    private int[] seatOrder;

    /**
     * Offset into seatOrder applied to all slots at once; setDealerSeat keeps it below
     * places.size().
     */
    private int rotation;

    /**
     * Mirror of the autoBlind flag from player data or the autoBlind property, also pushed to the
     * human player through setDealer.
     */
    private boolean autoBlind;

    /**
     * Holds the tag returned by getOpenValue each time showMenuButtons runs, and is reset to
     * noValue when board cards arrive or a hand starts in gameMod 2.
     */
    private int winnerSeat;

    /**
     * Null until startGame runs and again after onPartyFinished; most handlers dereference it
     * without a check, so they depend on a game being present.
     */
    GameState game = null;

    /**
     * Gates the empty-seat table update for event type -10 in processTableEvent.
     */
    private boolean partyStarted = true;

    /**
     * Set to true by the paths that change game state; the local needsUpdate in
     * onActionButtonClicked is a separate variable.
     */
    boolean needsUpdate = true;

    /**
     * Set at construction and when the pair state becomes 18.
     */
    boolean menuPending = true;

    /**
     * Checkboxes built by showPlayerActions for choosing a move before the player's turn;
     * getCheckedValue and getOpenValue scan them, and onActionButtonClicked keeps at most one
     * checked.
     */
    private Vector actionButtons = new Vector();

    private int tableState = AppConfig.noValue;

    /**
     * When a raise is possible, true gives a raise button fed to the bet menu plus a cancel
     * button, false a plain raise button with command 1018; applyMove sets it back to false.
     */
    boolean canCancel = false;

    /**
     * Set to placeNumber - 1 when the human sits down and used to compute the seat rotation;
     * noValue while no seat is chosen.
     */
    private int dealerIndex;

    /**
     * Random source handed to each MoveHandler and used for the distinct name indices of the local
     * game.
     */
    private RandomIndexSource random = new RandomIndexSource();

    /**
     * Ascending bet amounts for the raise menu; handleBetChoices replaces the whole Vector each
     * time.
     */
    Vector betOptions = new Vector();

    /**
     * Maps a PokerPlayer to a Vector of cards: face-down placeholders from initSeatCards, or the
     * human's dealt cards from event type 6.
     */
    Hashtable seatCards = new Hashtable();

    /**
     * initSeats must run before applyStartState, because createPlayers attaches players to the
     * slots it prepared and looks them up by place number. With a null handInfo no game is
     * created, and game stays null until a later snapshot or onTableEvent.
     */
    public TexasPokerTable(int partyId, TournamentDetails tInfo, Metadata handInfo) throws ProtocolException {
        super(partyId, tInfo);

        placeNumber = AppConfig.noValue;
        dealerIndex = AppConfig.noValue;

        selectedPlaceIdx = AppConfig.noValue;

        initSeats();
        if (handInfo != null) {
            applyStartState(handInfo);
        }

        needsUpdate = true;
    }

    /**
     * Returns true only when no bet is outstanding (currentMaxBet is 0) and the human's best index
     * is not 1004; any outstanding bet gives false. Needs game and a seated human.
     */
    private boolean canCheck() {
    	PokerPlayer player = (PokerPlayer) getPlaceSession();
    	boolean canCheck;
        if (game.getPots().currentMaxBet() == 0L) {
            switch (player.getBestIndex()) {
            case 1004:
                canCheck = false;
                break;
            default:
                canCheck = true;
                break;
            }
        } else {
            canCheck = false;
        }
        return canCheck;
    }

    /**
     * True when the game status is 5 or 24 and the human's best index is 1001. Both game and the
     * seated human must be non-null; waitingBlind adds those checks.
     */
    boolean isWaitingForBlind() {
        int status = game.getStatus();
        PokerPlayer player = (PokerPlayer) getPlaceSession();
        return (status == 5 || status == 24) && player.getBestIndex() == 1001;
    }

    /** What the renderer reads for empty seats: isWaitingForBlind, while a hand runs and this player is seated. */
    boolean waitingBlind() {
        return game != null && getPlaceSession() != null && isWaitingForBlind();
    }

    /**
     * Returns the tag of the first checked checkbox, or noValue when none is checked or the list
     * is empty; showPlayerActions reads it before clearing the list so an earlier pick survives a
     * rebuild.
     */
    private int getCheckedValue() {
        for (int i = 0; i < actionButtons.size(); i++) {
            CheckBox button = (CheckBox) actionButtons.elementAt(i);
            if (button.isChecked()) {
                return button.getTag();
            }
        }
        return AppConfig.noValue;
    }

    /**
     * Returns the tag of the first checkbox carrying flag 512, or noValue; showMenuButtons stores
     * the result in winnerSeat.
     */
    private int getOpenValue() {
        for (int i = 0; i < actionButtons.size(); i++) {
            CheckBox button = (CheckBox) actionButtons.elementAt(i);
            if (button.hasFlag(512)) {
                return button.getTag();
            }
        }
        return AppConfig.noValue;
    }

    /**
     * Builds the muck/show row only in gameMod 2 with autoMuck off. Each guard below that fails
     * writes a log line and leaves the buttons unchanged: the human must be the current player,
     * hold at least one card, not be all-in, and own a slot whose reveal animation is not running.
     */
    private void setOpenButton() {
        if (autoMuck || gameMod != 2)
            return;

        PlayersManager ids = game.getPlayers();
        PokerPlayer human = (PokerPlayer) getPlaceSession();
        if (human == null) {
            logGame("---------MidletTable.setOpenButton()" + "human= " + human);
            return;
        }

        // Show action buttons to show hand.
        CardSlot place = findSlotByPlayer(human);
        if (ids.getCurrentPlayer() != human) {
            logGame("---------MidletTable.setOpenButton(" + human + ")"
                    + "currentMove= " + ids.getCurrentPlayer());
        } else if (human.getCards().size() <= 0) {
            logGame("---------MidletTable.setOpenButton()" + "humanCards= "
                    + human.getCards().size());
        } else if (human.isAllIn()) {
            logGame("---------MidletTable.setOpenButton()" + "humanIsOpened= "
                    + human.isAllIn());
        } else if (place == null) {
            logGame("---------MidletTable.setOpenButton()" + "humanPlace= " + place);
        } else if (place.animating) {
            logGame("---------MidletTable.setOpenButton()" + "isFlip= "
                    + place.animating);
        } else {
            Vector buttons = new Vector();
            Vector actions = new Vector();

            // Muck (command 1009) takes the FOLD_ACTION option and show (command 1012) the
            // CALL_ACTION option, with the third slot left empty.
            buttons.addElement(createButton(
            		GameWindow.joinText("1.", "_muck"), null, 0L, 1009));
            actions.addElement(FOLD_ACTION);
            buttons.addElement(createButton(
            		GameWindow.joinText("2.", "_show"), null, 0L, 1012));
            actions.addElement(CALL_ACTION);
            buttons.addElement(null);
            actions.addElement(EMPTY_ACTION);

            loadFxMoves();

            showButtons(buttons, actions);
        }
    }

    /**
     * Single OK button with command 1 in the middle slot, flanked by empty slots; findFreePlaceIdx
     * shows it for status 18 outside gameMod 2.
     */
    private void showOkButton() {
        Vector buttons = new Vector();
        Vector actions = new Vector();
        buttons.addElement(null);
        actions.addElement(EMPTY_ACTION);
        buttons.addElement(createButton(
        		GameWindow.joinText("2.", "_ok"), null, 0L, 1));
        actions.addElement(CALL_ACTION);
        buttons.addElement(null);
        actions.addElement(EMPTY_ACTION);
        showButtons(buttons, actions);
    }

    /**
     * Links each slot back to this table through host, which case 16 of parseMessage and
     * checkSeatTimeouts rely on, then fills seatOrder for 2 to 9 seats; other seat counts leave
     * the array zero-filled, so each slot gets position 0. Example: 4 seats map slots 0 to 3 onto
     * positions 0, 2, 5 and 7. The closing setDealerSeat(0) applies the unrotated mapping.
     */
    private void initSeats() {
        int seats = places.size();
        for (int i = 0; i < seats; i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
            place.host = this;
            place.redraw();
        }
        seatOrder = new int[seats];
        switch (seats) {
        	case 2:
				seatOrder[0] = 0;
				seatOrder[1] = 5;
				break;
            case 3:
                seatOrder[0] = 0;
                seatOrder[1] = 3;
                seatOrder[2] = 6;
                break;
            case 4:
                seatOrder[0] = 0;
                seatOrder[1] = 2;
                seatOrder[2] = 5;
                seatOrder[3] = 7;
                break;
            case 5:
                seatOrder[0] = 0;
                seatOrder[1] = 2;
                seatOrder[2] = 4;
                seatOrder[3] = 5;
                seatOrder[4] = 7;
                break;
            case 6:
                seatOrder[0] = 0;
                seatOrder[1] = 2;
                seatOrder[2] = 3;
                seatOrder[3] = 5;
                seatOrder[4] = 6;
                seatOrder[5] = 7;
                break;
            case 7:
                seatOrder[0] = 0;
                seatOrder[1] = 1;
                seatOrder[2] = 2;
                seatOrder[3] = 4;
                seatOrder[4] = 5;
                seatOrder[5] = 7;
                seatOrder[6] = 8;
                break;
            case 8:
                seatOrder[0] = 0;
                seatOrder[1] = 1;
                seatOrder[2] = 2;
                seatOrder[3] = 3;
                seatOrder[4] = 4;
                seatOrder[5] = 5;
                seatOrder[6] = 7;
                seatOrder[7] = 8;
                break;
            case 9:
                seatOrder[0] = 0;
                seatOrder[1] = 1;
                seatOrder[2] = 2;
                seatOrder[3] = 3;
                seatOrder[4] = 4;
                seatOrder[5] = 5;
                seatOrder[6] = 6;
                seatOrder[7] = 7;
                seatOrder[8] = 8;
                break;
        }

        setDealerSeat(0);
    }

    /**
     * Slot i gets seatOrder[(rotation + i) mod n] using a single subtraction, which is enough
     * because rotation stays below n. Example with 4 seats and rotation 3: slot 0 takes
     * seatOrder[3] = 7, slot 1 wraps to seatOrder[0] = 0, then slots 2 and 3 take 2 and 5.
     */
    private void applySeatOrder() {
        for (int i = 0; i < places.size(); i++) {

            int rotual = rotation + i;
            if (rotual >= seatOrder.length) {
                rotual -= seatOrder.length;
            }
            int position = seatOrder[rotual];

            CardSlot place = (CardSlot) places.elementAt(i);
            place.select(position);
        }
    }

    /**
     * Players must be built first because restoreState rejects a null array and hands them to the
     * new game; previousState is only logged and changes nothing on the table.
     */
    private void applyStartState(Metadata GameStateData) throws ProtocolException {
        PokerPlayer[] players = createPlayers(GameStateData.seats);
        restoreState(GameStateData.hole, players);
        logPartyState(GameStateData.previousState);
    }

    /**
     * Parses the bytes as a ScheduleResponse purely to log it; null data is ignored and a parse
     * failure propagates as ProtocolException.
     */
    private static void logPartyState(byte[] data) throws ProtocolException {
        if (data != null) {
            ScheduleResponse partyStateData = new ScheduleResponse();
            partyStateData.mergeFrom(data);
            logGame(describeTableState(partyStateData));
        }
    }

    /**
     * Needs engine to be set. The table is registered as the game's listener before the players
     * are installed, so the game's listener callbacks come to this object.
     */
    private void startGame(SeatInfo state, PokerPlayer[] players) {
        game = (GameState) engine.createGameState(state);
        game.setListener(this);
        game.getPlayers().setPlayers(players);
    }

    /**
     * Cards are captured before handleMove so that, for move value 1005, the cards the player held
     * can be moved into the slot's items and then cleared. When handleMove returns null nothing
     * else happens: no status line, no refresh, and canCancel keeps its value.
     */
    private void applyMove(PokerPlayer player, TimestampedValue move) {
        Vector cards = player.getCards();
        if (MoveHandler.handleMove(game, player, move) != null) {
            CardSlot place = findSlotByPlayer(player);
            if (place != null) {
                switch (move.getValue()) {
                    case 1005: {
                        // Folded cards move from the player to the slot
                        Vector items = place.items;
                        items.removeAllElements();
                        for (int i = 0; i < cards.size(); i++) {
                            items.addElement(cards.elementAt(i));
                        }
                        cards.removeAllElements();
                        break;
                    }
                    default:
                        break;
                }
                PlayerSeat seat = findSlotByPlayer(player);
                // A player whose best index is 1008 is announced with word 1008 whatever move was
                // applied; otherwise the move value picks the localized key, e.g. 1005 gives "
                // _words1005_s".
                int wordId = player.getBestIndex() == 1008 ? 1008 : move.getValue();
                String line = seat.name
                        + LocalizedStrings.getDefaultString(" _words" + wordId + "_s");
                long amount = move.getTimestamp();
                // Only move type 1013 prints the move's amount. Any other move with a positive
                // amount prints the player's getBet instead.
                if (amount > 0L) {
                    if (move.getValue() == 1013) {
                        line = line + " " + amount;
                    } else {
                        line = line + " " + player.getBet();
                    }
                }
                tableView.showStatus(line);
                // Starts a cooldown from now and clears the join time and highlight before
                // repainting; checkSeatTimeouts later clears the cooldown after
                // TableLayout.animationDurationMs.
                place.setCooldown(System.currentTimeMillis());
                place.markJoinTime(0L);
                place.setHighlighted(false);
                place.redraw();
            }
            // In the betting statuses 5, 7, 9 and 14 a finished trade clears the current seat, so
            // findFreePlaceIdx offers no betting row until a new current player is set.
            game.getPlayers().refreshPlayerStates(game);
            switch (game.getStatus()) {
                case 5:
                case 7:
                case 9:
                case 14:
                    if (game.getPots().isTradeOver(game)) {
                        game.getPlayers().setCurrentSeat(AppConfig.noValue);
                    }
                    break;
                default:
                    break;
            }
            // Every accepted move clears canCancel and rebuilds the buttons.
            canCancel = false;
            findFreePlaceIdx();
            needsUpdate = true;
        }
    }

    /**
     * Rebuilds the game from a ScheduleResponse snapshot: a fresh MoveHandler and GameState are
     * created each time, then seat pointers, board, pots and pending places are copied in. Null
     * data does nothing; a null player array or any parse error is rethrown unchecked through
     * sneakyThrow, so a ProtocolException can leave this method without being declared.
     */
    private void restoreState(byte[] data, PokerPlayer[] players) {
        try {
            if (data != null) {
                if (players == null)
                    throw new Exception("Players is null!");

                engine = new MoveHandler(random, Shell.getLogger());

                ScheduleResponse partyStateData = new ScheduleResponse();
                partyStateData.mergeFrom(data);

                logGame(describeTableState(partyStateData));
                // Table options give the base timers, then the snapshot's sb, bb, sbet and bbet
                // override the matching four; limit, rakeRate and ante come only from the options.
                TimerSettings table = readTableConfig();
                table.setBankTimeout(partyStateData.sb.longValue());
                table.setActionTimeout(partyStateData.bb.longValue());
                table.setWaitTimeout(partyStateData.sbet);
                table.setPauseTimeout(partyStateData.bbet);
                table.setElapsed(partyStateData.elapsed);

                SeatInfo state = new SeatInfo();
                state.setTimers(table);
                // numPlayers was set by createPlayers for the same snapshot.
                state.setSeatIndex(numPlayers);

                startGame(state, players);

                game.setStatus(partyStateData.gameState.intValue());

                PlayersManager ids = game.getPlayers();
                // currentMove selects whose turn it is, and dealer is stored as the big-blind
                // seat.
                ids.setCurrentSeat(partyStateData.currentMove
                        .intValue());

                ids.setBigBlindSeat(partyStateData.dealer
                        .intValue());
                ids.setListener(this);

                // winnerSeat and lastAggressor are optional; when absent the values of the freshly
                // created game stay.
                if (partyStateData.winnerSeat != null) 
                {
                	ids.setWinnerSeat(partyStateData.winnerSeat.intValue());
                }
                
                if (partyStateData.lastAggressor != null) {
                    ids.setLastAggressor(partyStateData.lastAggressor.intValue());
                }

                // The board Vector is cleared before filling, so a repeated restore does not
                // append to earlier cards.
                Vector bets = game.getBoard().getCards();
                bets.removeAllElements();
                Score partyBettings[] = partyStateData.boardCards;

                for (int i = 0; i < partyBettings.length; i++) 
                {
                	bets.addElement(PlayingCard.create(partyBettings[i].rank
                			.intValue(), partyBettings[i].suit
                			.intValue()));
                }
                BetManager turns = game.getPots();
                // Common betting info.
                turns.setWinnings(partyStateData.rakes);

                // Each snapshot pot becomes a Pot with the same player ids, bets and closed flag,
                // in the same order; an empty array gives a pot count of 0.
                Ranking[] bp = partyStateData.pots;
                int count = bp.length;
                Pot[] convertedPots = new Pot[count];
                for (int i = 0; i < count; i++) 
                {
                	Ranking p = bp[i];
                	int[] playerIds = p.playerIds;
                	long[] bets1 = p.bets;
                	boolean closed = p.closed;
                	convertedPots[i] = new Pot(playerIds, bets1, closed);
                }
                
                turns.setPots(convertedPots);
                turns.setPotCount(count);
                turns.setCurrentBet(partyStateData.previousRaise
                        .longValue());
                turns.setLastRaise(partyStateData.callAmount
                        .longValue());

                // Pending places are boxed into Integers for the BetManager's Vector.
                Vector pending = new Vector();
                for (int i = 0; i < partyStateData.pendingPlaces.length; i++) 
                {
                	pending.addElement(new Integer(partyStateData.pendingPlaces[i]));
                }
                turns.setPending(pending);

                if (partyStateData.useRake != null) {
                    turns.setUseRake(partyStateData.useRake
                            .booleanValue());
                }

                if (partyStateData.moveCount != null) 
				{
                	game.setMoveCount(partyStateData.moveCount.intValue());
				}
    
                // Only statuses 34 and 36 resynchronise the players against the game after a
                // restore.
                switch (game.getStatus()) {
                    case 34:
                    case 36:
                        ids
                                .syncPlayers(game);
                        needsUpdate = true;
                        break;
                    default:
                        break;
                }

            }
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }

    }

    /**
     * Prints one status line per seat that received a positive amount from the pots, e.g. "name
     * _wins 120". A hand description is appended only when the winner is all-in, chosen by hand
     * type; types outside 2 to 11 add nothing. A null array does nothing.
     */
    private void announceWinners(int[] seatNumbers) {

        if (seatNumbers == null) {
            return;
        }

        BetManager pots = game.getPots();
        PlayersManager ids = game.getPlayers();

        ids.filterActiveSeats(seatNumbers);
        pots.getPotCount();

        for (int i = 0; i < seatNumbers.length; i++) {

        	int placeNumber = seatNumbers[i];
            long totalPaid = pots.getPaidByPlace(placeNumber);
            if (totalPaid > 0L) {
                PokerPlayer account = ids.findPlayerById(placeNumber);
                PlayerSeat place = findSlotByPlayer(account);
                String line = "" + place.name 
				+ LocalizedStrings.getDefaultString(" _wins ") + totalPaid;
                String action;
                if (!account.isAllIn()) {
                    action = "";
                } else {
                	switch (account.getHandType()) 
		            	{
		                case 2:
		                	action=LocalizedStrings.getDefaultString("_hand2, _pair" + account.getPrimaryRank());
		                    break;
		                case 3:
		                	action=LocalizedStrings.getDefaultString("_hand3_of _pairs" + account.getPrimaryRank());
		                    break;
		                case 4:
		                	action=LocalizedStrings.getDefaultString("_hand4, _pairs" + account.getPrimaryRank() + " _and _pairs" + account.getSecondaryRank());
		                    break;
		                case 5:
		                	action=LocalizedStrings.getDefaultString("_hand5, _pairs" + account.getPrimaryRank());
		                    break;
		                case 6:
		                	action=LocalizedStrings.getDefaultString("_hand6 _to _pairt" + account.getStraightHigh());
		                    break;
		                case 7:
		                	// This key uses the rank of the last card in getBestCombo minus 2, so
		                	// rank 10 gives suffix 8.
		                	action=LocalizedStrings.getDefaultString("_hand7, _pair" + (((PlayingCard) account.getBestCombo().lastElement()).rank - 2) + " _high");
		                    break;
		                case 8:
		                	action=LocalizedStrings.getDefaultString("_hand8, _pairs" + account.getPrimaryRank() + " _over _pairs" + account.getSecondaryRank());
		                    break;
		                case 9:
		                	action=LocalizedStrings.getDefaultString("_hand9, _pairs" + account.getPrimaryRank());
		                    break;
		                case 10:
		                	action=LocalizedStrings.getDefaultString("_hand10 _to _pairt" + account.getStraightHigh());
		                    break;
		                case 11:
		                	action=LocalizedStrings.getDefaultString("_hand11");
		                    break;
		                default:
		                    action = "";
		                    break;
                	}
                }
                if (action !="")
                {
                	line =line+" - "+action;
                }
                line =line+"\n";
                tableView.showStatus(line);
            }
        }
    }

    // Create players and their cards from the seat data
    private PokerPlayer[] createPlayers(SessionState seats[])
            throws ProtocolException {
        // Null seats return null and leave numPlayers and the slots untouched. Otherwise every
        // slot is first emptied so only players in this snapshot stay visible, and each seat's
        // payload is decoded into PlayerStats and copied onto a new PokerPlayer built from
        // placeNum and the seat's array position.
        PokerPlayer[] players = null;
        if (seats != null) {
            numPlayers = seats.length;
            players = new PokerPlayer[numPlayers];
            PlayerStats tmp = new PlayerStats();
            for (int i = 0; i < places.size(); i++) 
            {
                PlayerSeat s=(PlayerSeat) places.elementAt(i);
				s.setSeat(null);
			}
            // Tournament and sit-and-go tables also store the player's cash in the slot's
            // idleTime.
            boolean isSng = isSngTable();
            boolean isTournament = GameParams.isTournament(tableInfo.roster);

            for (int seat = 0; seat < seats.length; seat++) {
            	tmp = new PlayerStats();
            	tmp.mergeFrom(seats[seat].payload);
                logGame(describePlayerState(tmp));
                PokerPlayer player = new PokerPlayer(tmp.placeNum,
                        seat, Shell.getLogger());
                player.setTimestamp(tmp.beginPartyCash.longValue());
                player.setCash(tmp.cash.longValue());
                player.setBet(tmp.bet.longValue());
                player.setState(tmp.state.intValue());
                player.setSeat(seat);
                player.setPosition(tmp.button.intValue());
                player.setCanPostMissedBlinds(tmp.canPostMissedBlinds.booleanValue());
                player.setRevealed(tmp.timeOuted.booleanValue());
                Integer showTimeout = tmp.autoMove;
                if (showTimeout != null) {
                    player.setLastBetSeat(showTimeout.intValue());
                }
                Long timeout = tmp.autoMoveCost;
                if (timeout != null) {
                    player.setTimer(timeout.longValue());
                }
                // autoBlind and autoMuck are copied into the table-wide fields too, so after the
                // loop those fields hold the value of the last seat whose field was present.
                Boolean isDealer = tmp.autoBlind;
                if (isDealer != null) {
                    player.setDealer(isDealer.booleanValue());
                    autoBlind = isDealer.booleanValue();
                }
                Boolean active = tmp.autoMuck;
                if (active != null) {
                    player.setActive(active.booleanValue());
                    autoMuck = active.booleanValue();
                }
                Score openedCards[] = tmp.cards;
                Vector cards = player.getCards();
                for (int j = 0; j < openedCards.length; j++) 
                	{
                		Score jsonCard = openedCards[j];
                		PlayingCard pc = PlayingCard.create(jsonCard.rank.intValue(),jsonCard.suit.intValue());
                		cards.addElement(pc);
                	}
                player.setAllIn(tmp.cardsOpened.booleanValue());
                player.setFolded(tmp.cardsFolded.booleanValue());

                player.setAskBigBlind(tmp.askBB.booleanValue());

                int placeNumber = tmp.placeNum;
                CardSlot place = getSeat(placeNumber);
                if (place != null) {
                    if (isSng || isTournament) {

                        place.idleTime = tmp.cash;

                    }
                    // A player is attached to its slot only when the tournament details list a
                    // profile with an account for that place; the player is placed in the returned
                    // array either way. A start time, when sent, restarts the slot's join time and
                    // cooldown.
                    ProfileInfo info = findSeatByPlace(tableInfo, placeNumber);
                    if ((info != null) && (info.account != null)) {
                        place.setSeat(player);
                        place.redraw();
                        if (seats[seat].startTime != null) {
                            place.markJoinTime(seats[seat].startTime.longValue());
                            place.setCooldown(System.currentTimeMillis());
                        }
                    }
                }

                players[seat] = player;
            }

            // Sort players by place number and renumber them from zero
            for (int k = 0; k < players.length - 1; k++) {
                int min = players[k].size();
                int index = k;
                for (int i = k + 1; i < players.length; i++) 
                {
                	int q = players[i].size();
                	if (q < min) 
                	{
                		index = i;
                		min = q;
                	}
                }
                PokerPlayer tmpPacker = players[k];
                players[k] = players[index];
                players[index] = tmpPacker;
            }

            // The swap loop orders players by ascending size(). setSeat(i) then replaces the
            // construction-time index, so each stack index equals the player's array position.
            for (int i = 0; i < players.length; i++) {
                players[i].setSeat(i);
            }

        }
        return players;
    }

    /**
     * Linear search over details.rounds returning the first profile with a matching place number,
     * or null when none matches.
     */
    private static ProfileInfo findSeatByPlace(TournamentDetails details, int placeNumber) {
        ProfileInfo[] profiles = details.rounds;
        for (int i = 0; i < profiles.length; i++) {
            if (profiles[i].placeNumber.intValue() == placeNumber) {
                return profiles[i];
            }
        }
        return null;
    }

    /**
     * A price above 0 adds a second row showing the amount; otherwise the label is the only
     * content. Every button is registered with GameController.
     */
    private static AmountInputScreen createButton(String text, String desc, long price,
            int command) {
        AmountInputScreen button = new AmountInputScreen("");
        button.description = desc;
        button.setTag(command);
        button.setAlignment(3);
        button.amount = price;
        GameController.register(button);
        button.setTransparent(true);

        MarkupLabel label = new MarkupLabel(text);
        label.setLayout(
                Resources.getFont(5));
        label.textColor = GameConfig.colorCardFace;
        label.setAlignment(3);
        if (price > 0L) {
            // Two rows in one column: the label on row 0 and the price on row 1, with margins
            // taken from TableLayout.dealerIndex and TableLayout.blindIndex.
            Grid layout = new Grid( new int[] {
                    -201 }, new int[] { -201, -201 });
            
            layout.selectable = false;
            layout.setCellMargins(0, 0, 0,
                    TableLayout.dealerIndex, 0, 0);
            layout.placeCell(label, 0, 0);

            label = new MarkupLabel(String.valueOf(price));
            label.setLayout(
                    Resources.getFont(5));
            label.textColor = GameConfig.colorCardFace;
            label.setAlignment(3);
            layout.setCellMargins(0, 1, 0,
                    TableLayout.blindIndex, 0, 0);
            layout.placeCell(label, 0, 1);
                        
            // 0xFFFFFFFE is the int -2, the same sizing values the single-label branch passes.
            button.setContent(layout, 0xFFFFFFFE, 0xFFFFFFFE);
        } else {
            button.setContent(label, -2, -2);
        }
        return button;
    }

    /**
     * Needs the player to be seated, since the slot's name starts the line; each card's describe
     * text follows with a trailing space.
     */
    private void logOpenCards(PokerPlayer player) {
        Vector cards = player.getCards();
        CardSlot place = findSlotByPlayer(player);
        String msg = place.name + " _open: ";
        for (int i = 0; i < cards.size(); i++) {
            msg += ((PlayingCard) cards.elementAt(i)).describe() + " ";
        }
        tableView.showStatus(msg);
    }

    /**
     * Uses equals against each slot and returns the index in places, or -1 when the slot is not on
     * this table.
     */
    private int indexOfSlot(PlayerSeat place1) {
        for (int i = 0; i < places.size(); i++) 
        {
        	CardSlot slot = (CardSlot) places.elementAt(i);
			if (slot.equals(place1)) {
                return i;
            }
		}
        return -1;
    }

    /**
     * Only values at or above places.size() are wrapped, and they go to 0 rather than modulo, so
     * places.size() itself gives rotation 0.
     */
    private void setDealerSeat(int rotation) {
        this.rotation = rotation;
        if (this.rotation >= places.size()) {
            this.rotation = 0;
        }
        applySeatOrder();
    }

    /**
     * Looks up by place number through the superclass and casts to CardSlot.
     */
    CardSlot getSeat(int number) {
        return (CardSlot) super.getPlace(number);
    }

    /**
     * Matches the slot's index field rather than its position in places; moveToNextSeat uses it
     * with 5 and 0.
     */
    private CardSlot findSeatByNumber(int number) {
        for (int i = 0; i < places.size(); i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
            if (place.index == number)
                return place;
        }
        return null;
    }

    /**
     * The row is always fold, then call or check, then raise or cancel. callAmount is
     * currentMaxBet minus what the player already has in (getBet); cash is getCash.
     */
    private void showIngameButtons() {

        // allIn starts as the chips the human needs per chipsNeeded and is the threshold above
        // which a separate raise is offered; with status 5 and no call owed it is replaced by
        // getLastRaise.
        BetManager turns = game.getPots();
        PokerPlayer human = (PokerPlayer) getPlaceSession();
        long cash = human.getCash();
        long allIn = turns.chipsNeeded(human);
        Vector buttons = new Vector();
        Vector actions = new Vector();
        
        // A call is owed: fold, then call, then at most one raise option. Example: currentMaxBet
        // 100, getBet 20 and cash 300 give a call button for 80 and possibly a raise.
        if (turns.needsCall(human)) {
            long callAmount = turns.currentMaxBet() - human.getBet();

            buttons.addElement(createButton(
            		GameWindow.joinText("1.", "_wordsbig1005"), null, 0L,
                    1005));
            actions.addElement(FOLD_ACTION);
            // When getCash does not exceed the call, the only call offered is for all of it
            // and no raise is shown. If getCash is 0, the second slot stays empty.
            if (cash <= callAmount) {
                if (cash > 0L) {
                    buttons.addElement(createButton(
                    		GameWindow.joinText("2.", "_wordsbig1002"),
                            null, cash, 1002));
                    actions.addElement(CALL_ACTION);
                }
            } else {
                buttons.addElement(createButton(
                		GameWindow.joinText("2.", "_wordsbig1002"),
                		null, callAmount, 1002));
	                actions.addElement(CALL_ACTION);
	                // A raise slot exists only when BetManager reports more than one player;
	                // otherwise the row is fold and call and the third slot is padded.
	                if (turns.hasMultiplePlayers()) {
	                    // If the stack does not exceed allIn, the raise is the whole stack: its
	                    // amount is cash plus getBet, the player's total after the move, and a
	                    // zero stack gets no raise.
	                    if ((cash <= allIn)) {
		                        if (cash > 0L) {
		                            buttons.addElement(createButton(GameWindow.joinText("3.", "_wordsbig1003"),
		                            null, cash + human.getBet(), 1003));
		
	                            actions.addElement(RAISE_ACTION);
	                        }
	                    } else {
	                        // When isAllInCovered holds, canCancel chooses between the raise menu
	                        // (the 1003 button goes to handleBetChoices and cancel 1019 takes the
	                        // slot) and a plain 1018 button with no amount; otherwise the raise
	                        // button offers the whole stack.
	                        if (turns.isAllInCovered(human)) {
	                            if (canCancel) {
	                                AmountInputScreen action = createButton(
	                                        GameWindow.joinText("3.",
	                                                "_wordsbig1003"), null, allIn +
	                                                human.getBet(),
	                                        		1003);
	                                action.addShortcut(51);
	                                handleBetChoices(action);
	                                buttons.addElement(createButton(
	                                        GameWindow.joinText("6.",
	                                                "_tocancel"), null, 0L,
	                                                1019));
	                                actions.addElement(CANCEL_ACTION);
	                            } else {
	                                buttons.addElement(createButton(
	                                        GameWindow.joinText("3.",
	                                                "_wordsbig1003"), null, 0L,
	                                        1018));
	                                actions.addElement(RAISE_ACTION);
	                            }
	                        } else {
	                            buttons.addElement(createButton(
	                                    GameWindow.joinText("3.",
	                                            "_wordsbig1003"), null, cash +
	                                            human.getBet(),
	                                    		1003));
	
	                            actions.addElement(RAISE_ACTION);
	                        }
	                    }
	                }
	            }
        } else {
        	// No call is owed: fold and check are always offered in this branch, then a bet option
        	// chosen below.
        	int status= game.getStatus();
        	if (status == 5)
        	{
        		allIn = turns.getLastRaise();
        	}
            buttons.addElement(createButton(
            		GameWindow.joinText("1.", "_wordsbig1005"), null, 0L,
            		1005));
            actions.addElement(FOLD_ACTION);
            buttons.addElement(createButton(
            		GameWindow.joinText("2.", "_wordsbig1004"), null, 0L,
                    1004));
            actions.addElement(CALL_ACTION);
            // A stack no larger than allIn can only be bet whole, command 1006 with the cash as
            // amount; a zero stack gets no third button.
            if (cash <= allIn) {
                if (cash > 0L) {
                    buttons.addElement(createButton(
                    		GameWindow.joinText("3.", "_wordsbig1006"),
                    		null, cash,
                            1006));
                    actions.addElement(RAISE_ACTION);
                }
            } else if (status == 5) {
	                if (turns.isAllInCovered(human)) {
	                    if (canCancel) {
	                        AmountInputScreen action = createButton(
	                                GameWindow.joinText("3.",
	                                        "_wordsbig1003"), null, allIn +
	                                        human.getBet(),
	                                		1003);
	                        action.addShortcut(51);
	                        handleBetChoices(action);
	                        buttons.addElement(createButton(
	                                GameWindow.joinText("6.",
	                                        "_tocancel"), null, 0L,
	                                		1019));
	                        actions.addElement(CANCEL_ACTION);
	                    } else {
	                        buttons.addElement(createButton(
	                                GameWindow.joinText("3.",
	                                        "_wordsbig1003"), null, 0L,
	                                1018));
	                        actions.addElement(RAISE_ACTION);
	                    }
	                } else {
			                    buttons.addElement(createButton(
			                    		GameWindow.joinText("3.", "_wordsbig1003"),
			                            null, cash + human.getBet(),
			                            1003));
			                    actions.addElement(RAISE_ACTION);
                   }
            } else if (canCancel) {
                        AmountInputScreen action = createButton(
                                GameWindow.joinText("3.", "_wordsbig1006"),
                                null, allIn, 1006);
                        handleBetChoices(action);

                        action.addShortcut(51);
                        buttons.addElement(createButton(
                                GameWindow.joinText("6.", "_tocancel"),
                                null, 0L, 1019));
                        actions.addElement(CANCEL_ACTION);
            } else {
	                    buttons.addElement(createButton(
	                    		GameWindow.joinText("3.", "_wordsbig1006"),
	                    		null, 0L, 1018));
	                    actions.addElement(RAISE_ACTION);
            }
        }
        
        // showButtons receives three entries; e.g. a call branch with zero cash builds only fold,
        // so two null slots with EMPTY_ACTION are added.
        while (buttons.size() < 3)
        {
        	buttons.addElement(null);
        	actions.addElement(EMPTY_ACTION);
        }
		loadFxMoves();
        showButtons(buttons, actions);
    }

    /**
     * Prints the board under a flop, turn or river heading for 3, 4 or 5 cards; any other count
     * returns before printing, the hand type included. The hand type line follows only for a
     * seated human that has one.
     */
    private void showCommunityCards() {
        Vector received = game.getBoard().getCards();
        String msg;
        switch (received.size()) {
        	case 3 :
        		msg = LocalizedStrings.getDefaultString("\n _flop: ");
        		break;
        	case 4:
        		msg = LocalizedStrings.getDefaultString("\n _turn1: ");
        		break;
        	case 5:
        		msg = LocalizedStrings.getDefaultString("\n _river: ");
        		break;
        	default:
        		return;
        }
        
        for (int i = 0; i < received.size(); i++) {
            msg += ((PlayingCard) received.elementAt(i)).describe() + " ";
        }
        tableView.showStatus(msg);
        
        PokerPlayer place = (PokerPlayer) getPlaceSession();
        
        if (place != null) {
        	int handType = place.getHandType();
        	if (handType!= AppConfig.noValue)
        	{
        		tableView.showStatus(LocalizedStrings.getDefaultString("_onhand: _hand"+handType));
		   	}
        }

    }

    /**
     * Starts from default TimerSettings and copies each option that is present: limit and rakeRate
     * as Integers, sb, bb, sbet, bbet and ante as Longs; missing options leave the defaults. The
     * movetime option is stored in the moveTime field as a side effect.
     */
    private TimerSettings readTableConfig() {
        TimerSettings cfg = new TimerSettings();
        TeamRoster tableOptions = tableInfo.roster;

        Integer limit = (Integer) GameParams.getOptionValue(
        		tableOptions, "limit");
        if (limit != null) {
            cfg.setLimitIndex(limit.intValue());
        }
        Integer mult = (Integer) GameParams.getOptionValue(
        		tableOptions, "rakeRate");
        if (mult != null) {
            cfg.setTurnCount(mult.intValue());
        }
        Long sb = (Long) GameParams.getOptionValue(
        		tableOptions, "sb");
        if (sb != null) {
            cfg.setBankTimeout(sb.longValue());
        }
        Long bb = (Long) GameParams.getOptionValue(
        		tableOptions, "bb");
        if (bb != null) {
            cfg.setActionTimeout(bb.longValue());
        }
        Long sbet = (Long) GameParams.getOptionValue(
        		tableOptions, "sbet");
        if (sbet != null) {
            cfg.setWaitTimeout(sbet);
        }

        Long bbet = (Long) GameParams.getOptionValue(
        		tableOptions, "bbet");
        if (bbet != null) {
            cfg.setPauseTimeout(bbet);
        }

        Long ante = (Long) GameParams.getOptionValue(
        		tableOptions, "ante");
        if (ante != null) {
            cfg.setExtraTime(ante);
        }

        Long moveTime = GameParams.getLongParam(
                tableOptions, "movetime");
        if (moveTime != null) {
            this.moveTime = moveTime.longValue();
        }

        return cfg;
    }

    /**
     * Builds advance-choice checkboxes for a human whose state is 1 during statuses 5, 7, 9 and
     * 14; other statuses do nothing. The previously checked tag is read before actionButtons is
     * cleared. If none of the three cases applies, the list is emptied but showButtons is not
     * called, so the old row stays on screen. Returns 0 in every case.
     */
    private int showPlayerActions() {
        int status = game.getStatus();
        switch (status) {
            case 5:
            case 7:
            case 9:
            case 14:
                PokerPlayer player = (PokerPlayer) getPlaceSession();
                if (player.getState() == 1) {
                    int value = getCheckedValue();
                    actionButtons.removeAllElements();

                    BetManager possible = game.getPots();
                    int betActionSelected = player.getLastBetSeat(); //noValue, no action, 0 fold, 1 call, 2 check
                    Vector buttons = new Vector();
                    Vector actions = new Vector();

                    boolean hasActions = false;
                    long cash = player.getCash();
                    // The amount the human still owes to match the highest bet.
                    long callAmount = possible.currentMaxBet() - player.getBet();
                    // A call is owed. If the human had checked the box created with 2 (labelled
                    // check/fold), the fold box now starts checked and lastBetSeat becomes 0;
                    // otherwise each box starts checked when it matches the stored lastBetSeat.
                    if (possible.needsCall(player)) {
                        hasActions = true;
                        CheckBox foldButton;
                        if (value == 2) {
                            foldButton = ((GameCanvas2)tableView).createButton("", 0,true);
                        	player.setLastBetSeat(0);
                        }  else {
                            foldButton = ((GameCanvas2)tableView).createButton("", 0,betActionSelected == 0);
                        } 
                        actionButtons.addElement(foldButton);
                         buttons.addElement(GameCanvas2.buildConfirmDialog(foldButton,
                        		GameWindow.joinText("1.", "_fold"), null));
                        actions.addElement(FOLD_ACTION);


                        // When getCash does not exceed the call, the box is for all of
                        // getCash. If that is 0 the slot stays empty.
                        if (cash <= callAmount) {
                            if (cash > 0L) {
                                CheckBox checkButton = ((GameCanvas2)tableView).createButton("", 1,betActionSelected == 1);
                                actionButtons.addElement(checkButton);
                                buttons.addElement(GameCanvas2.buildConfirmDialog(checkButton,
                                		GameWindow.joinText("2.",
                                        "_allin"), String.valueOf
                                        (cash)));
                                actions.addElement(CALL_ACTION);
                            } else {
                                buttons.addElement(null);
                                actions.addElement(EMPTY_ACTION);
                            }
                        } else {
                            CheckBox callButton = ((GameCanvas2)tableView).createButton("", 1,betActionSelected == 1);
                            actionButtons.addElement(callButton);
                            buttons.addElement(GameCanvas2.buildConfirmDialog(callButton,
                            		GameWindow.joinText("2.", "_tpcall"),
                                    String.valueOf(callAmount)));
                            actions.addElement(CALL_ACTION);
                        }
                        buttons.addElement(null);
                        actions.addElement(EMPTY_ACTION);
                    } else if (canCheck()) {
                        hasActions = true;
                        CheckBox foldButton = ((GameCanvas2)tableView).createButton("", 2,betActionSelected == 2);
                        actionButtons.addElement(foldButton);
                        buttons.addElement(GameCanvas2.buildConfirmDialog(foldButton,
                        		GameWindow.joinText("1.",  "_checkfold"),
                        		"_fold"));
                        actions.addElement(FOLD_ACTION);
                        CheckBox checkButton = ((GameCanvas2)tableView).createButton("", 1,betActionSelected == 1);
                        actionButtons.addElement(checkButton);
                        buttons.addElement(GameCanvas2.buildConfirmDialog(checkButton,
                                		GameWindow.joinText("2.",
                                        "_check"), null));

                        actions.addElement(CALL_ACTION);
                        buttons.addElement(null);
                        actions.addElement(EMPTY_ACTION);

                    } else if (isWaitingForBlind()) {
                        hasActions = true;
                        CheckBox foldButton = ((GameCanvas2)tableView).createButton("", 2,betActionSelected == 2);
                        actionButtons.addElement(foldButton);
                        buttons.addElement(GameCanvas2.buildConfirmDialog(foldButton,
                        		GameWindow.joinText("1.",  "_checkfold"),
                        		"_fold"));
                        actions.addElement(FOLD_ACTION);
                        CheckBox checkButton = ((GameCanvas2)tableView).createButton("", 1,betActionSelected == 1);
                        actionButtons.addElement(checkButton);
                        buttons.addElement(GameCanvas2.buildConfirmDialog(checkButton,
                                		GameWindow.joinText("2.",
                                        "_check"), null));

                        actions.addElement(CALL_ACTION);
                        buttons.addElement(null);
                        actions.addElement(EMPTY_ACTION);
                    }

                    if (hasActions) {
                    	showButtons(buttons, actions);
                    }

                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Create list button, attached to a place
     */
    @Override
    public final PlayerSeat createPlace(int number) {
        CardSlot place = new CardSlot( number, this);
        return place;
    }

    /**
     * Compares by identity with each slot's seat; null when the player is not seated here.
     */
    final CardSlot findSlotByPlayer(PokerPlayer player) {
        for (int i = 0; i < places.size(); i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
            if (place.seat == player)
                return place;
        }
        return null;
    }

    /**
     * Reacts to pair-state transitions: identical states are ignored, 3 to 2 sets game status 3,
     * 12 sets game status 2, and 5, 15 and 18 rebuild the buttons, with 18 also redrawing every
     * slot. Any exception, such as one from a missing game, is printed and swallowed.
     */
    @Override
    public final void onPair(int oldState, int newState) {
        try {
            logGame("----------MidletTable.onStateChanged(). " + oldState
                    + " -> " + newState);
            
            if (newState == oldState) {
                return;
            }

            switch (newState) {
                case 2:
                    if (oldState == 3) {
                        game.setStatus(3);
                    }
                    break;
                case 5:
                    findFreePlaceIdx();
                    break;
                case 12:
                    game.setStatus(2);
                    break;
                case 15:
                    needsUpdate = true;
                    findFreePlaceIdx();
                    break;
                case 18:
                    findFreePlaceIdx();
                    menuPending = true;
                    hasPlace();
                    break;
                default:
                    break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The title is refreshed only when tableView is set.
     */
    @Override
    public final void setPartyId(long handId) {
        super.setPartyId(handId);
        if (tableView != null) {
	        ((GameCanvas2) tableView).setTitle(getTableTitle());
        }
    }

    @Override
    public final void setTableInfo(TournamentDetails changedSys) {
    	super.setTableInfo(changedSys);
        ((GameCanvas2) tableView).setTitle(getTableTitle());
    }

    /**
     * Both the superclass handling and the title refresh run under the SettingsStore lock.
     */
    @Override
    public final void notifyItemWithFlag(Session notify, Item2 item) {
        synchronized (SettingsStore.getLock()) {
        	super.notifyItemWithFlag(notify, item);
	        if (tableView != null) {
		        ((GameCanvas2) tableView).setTitle(getTableTitle());
	        }
        }
    }

    /**
     * Sit-and-go tables queue their own SitAndGoScreen instead of the ordinary buy-in screen for
     * the seat.
     */
    @Override
    public final void queueBuyInScreen(PlayerSeat rePlace) {
        if (isSngTable()) {
        	TournamentDetails table = tableInfo;
            tableView.showOrQueueScreen(new SitAndGoScreen(table), false,
	        		32, false, true);
        }
        else {
            showBuyInScreen(rePlace);
        }
    }

    /**
     * Keeps the checkboxes exclusive and reports the choice to the server. Checking one unchecks
     * the rest; unchecking sends only when no box is left checked, so a withdrawn choice is
     * reported. The local needsUpdate shadows the field.
     */
    public final void onActionButtonClicked(CheckBox scrButton) {
        boolean needsUpdate;
        boolean selected = scrButton.isChecked();
        if (selected) {
            for (int i = 0; i < actionButtons.size(); i++) {
                CheckBox current = (CheckBox) actionButtons.elementAt(i);
                if (current != scrButton) {
	                current.setChecked(false);
                }
            }
            needsUpdate = true;
        } else {
            needsUpdate = true;
            for (int i = 0; i < actionButtons.size(); i++) {
                CheckBox current = ((CheckBox) actionButtons.elementAt(i));
                if (current.isChecked()) {
	                needsUpdate = false;
	                break;
                }
            }
        }
        // The report is type 2 with the box's tag as action, or noValue when withdrawn. Only tag 1
        // carries an amount, maxCallable for the human, e.g. 40 when 40 chips would call; the
        // game's move count goes along too. The same action and amount are stored on the player,
        // so showPlayerActions re-checks the box on rebuild.
        if (needsUpdate) {
            ScoreReport finalAction = new ScoreReport();
            finalAction.type = 2;
            PokerPlayer player = (PokerPlayer) getPlaceSession();
            int action;
            long cash;
            if (selected) {
            	int buttonId = scrButton.getTag();
                action = buttonId;
                if (buttonId == 1) {
                    cash = game.getPots().maxCallable(player);
                } else {
                    cash = 0L;
                }
            } else {
                action = AppConfig.noValue;
                cash = 0L;
            }
            finalAction.action = action;
            finalAction.amount = new Long(cash);
            finalAction.moveCount = new Integer(game.getMoveCount());

            if (player != null) {
                player.setLastBetSeat(action);
                player.setTimer(cash);
            }
            GameServiceManager.sendTableDataTo(tableInfo.id, finalAction
                    .toByteArray(), new Long(partyId));
        }
    }

    /**
     * Decodes one event message in protobuf wire format by hand and applies it to game, which must
     * exist. sequenceNumber is used as the place number of the acting player for event types 1 and
     * 16. A message without field 1 is rejected with missingRequiredField before any state
     * changes.
     */
    @Override
    public final void parseMessage(byte[] data, int sequenceNumber)
            throws ProtocolException {
        ScoreReport eventContainer = new ScoreReport();
        CodedInputReader codedInputReader=CodedInputReader.wrap(data,data.length);
        int tag = codedInputReader.readTag();
        boolean hasType = false;
        Vector cards = new Vector();

		// readTag returning 0 ends the loop; unknown fields are skipped with skipField.
		while (tag != 0) 
		{
			// The low three bits of a tag are the wire type and the rest the field number; e.g.
			// tag 8 is field 1 and tag 42 is field 5 with length-delimited data.
			int fieldNumber = tag >>> 3;
			switch (fieldNumber) 
				{
					case 1:
						{
						eventContainer.type = codedInputReader.readEnum();
						hasType = true;
						break;
					}
					case 2:
						{
						eventContainer.seat = new Integer(codedInputReader
								.readInt32());
						break;
					}
					case 3:
						{
						eventContainer.action = new Integer(codedInputReader
								.readInt32());
						break;
					}
					case 4:
						{
						eventContainer.amount = new Long(codedInputReader.readInt64());
						break;
					}
					// Field 5 repeats: each occurrence is one card message, collected in arrival
					// order.
					case 5: 
						{
	                    Score card = new Score();
	                    card.mergeFrom(codedInputReader.readByteArray());
	                    cards.addElement(card);					    
						break;
					}
					case 6: 
						{
						eventContainer.time = new Long(codedInputReader
								.readInt64());
						break;
					}
					case 7: 
						{
						eventContainer.moveCount = new Integer(codedInputReader
								.readInt32());
						break;
					}
					default: 
					{
							codedInputReader.skipField(tag);
						break 	;
					}
				}
			tag = codedInputReader.readTag();
		}

		if (!hasType) {
			throw ProtocolException.missingRequiredField();
		}
		eventContainer.cards = new Score[cards.size()];
		for (int i = 0; i < cards.size(); i++) {
			eventContainer.cards[i] = (Score) cards.elementAt(i);
		}


        // Read once here for the pot-winner events further down.
        BetManager turns = game.getPots();
        logGame("*************************************************\n"
                + "* Handle game event. Event Type = "
                + eventContainer.type + "\n"
                + "*************************************************");
        int[] winnerPlaces;
        
        switch (eventContainer.type) {
        	// Fields 3 and 4 must both be present, since intValue and longValue are called on
        	// them; the amount travels in the move's timestamp slot.
        	case 1:
        	{
        		TimestampedValue move = TimestampedValue.of(eventContainer.action.intValue(),
        				eventContainer.amount.longValue());
        		applyMove(getPlayerBySeat(sequenceNumber), move);
        		break;
        	}
        	case 3: 
        	{
				MoveHandler.dealHoleCards(game);
				break;
			}
        	// Deal event: each player in a dealt state gets two placeholders, and when cards are
        	// included the seated human's entry is replaced by the real cards. The human's own
        	// getCards Vector is emptied, not refilled.
        	case 6:
        	{
        		Score p[] = eventContainer.cards;
        		initSeatCards();
        		if (p.length>0) 
        		{
        			PokerPlayer human=(PokerPlayer) getPlaceSession();
        			if (human!=null)
        			{
        		        Vector pockets = new Vector();
        		        human.getCards().removeAllElements();
                		for (int i = 0; i < p.length; i++) 
                		{
            		    	pockets.addElement(PlayingCard.create(p[i].rank.intValue(), p[i].suit.intValue()));
                		}
                		seatCards.put( human,pockets);
        			}
        		}
        		
        		game.setStatus(3);
        		// handNumber and the per-card delay are derived here; gameMod values other than 1
        		// and 2 keep the previous delayMs.
        		handNumber=game.getPlayers().getBigBlindSeat()+1;
        		int divisor = game.getPlayers().countActivePlayers() * 2;
				switch (gameMod) 
				{
					case 1:
					{
						delayMs=2000L/divisor;
						break;
					}
					case 2:
					{
						delayMs=1000L/divisor;
						break;
					}
					default:
						break;
				}
        		
        		eventTime=System.currentTimeMillis();
        		
        		findFreePlaceIdx();
                break;
        	}
        	case 8:
        	{
				MoveHandler.startRound(game);
				break;
			}
        	case 9:
        	{
				MoveHandler.startBetting(game);
		        needsUpdate = true;
				break;
			}
			// Event 10 replaces the board entirely, while 12 and 14 append their cards to it; each
			// then re-evaluates the human's hand, prints the board and runs its MoveHandler step
			// before the buttons are rebuilt.
			case 10:
        	{
				Score p[] = eventContainer.cards;
        		Vector receivedCards=game.getBoard().getCards();
        		receivedCards.removeAllElements();
				for (int i = 0; i < p.length; i++) 
				{
					receivedCards.addElement(PlayingCard.create(
							p[i].rank.intValue(), p[i].suit.intValue()));
				}
				
				PokerPlayer human=(PokerPlayer) getPlaceSession();
				
				if (human != null) {
					human.evaluateHand(receivedCards);
				}
				
				showCommunityCards();
				
				MoveHandler.startBetting(game);
				winnerSeat=AppConfig.noValue;
				findFreePlaceIdx();
		        needsUpdate = true;
				break;
			}
		    case 11: 
			{
				MoveHandler.completeRound(game);
		        needsUpdate = true;
				break;
			}
		    case 12:
		    	{
                    Score p[] = eventContainer.cards;
        		Vector receivedCards=game.getBoard().getCards();
                    for (int i = 0; i < p.length; i++) 
				{
					receivedCards.addElement(PlayingCard.create(p[i].rank
							.intValue(), p[i].suit.intValue()));
				}
				PokerPlayer human=(PokerPlayer) getPlaceSession();
				if (human != null) {
					human.evaluateHand(receivedCards);
				}
				showCommunityCards();
				MoveHandler.startShowdown(game);
				winnerSeat=AppConfig.noValue;
				
				findFreePlaceIdx();
				needsUpdate = true;
		        break;
			 }
		    case 13: 
			{
				MoveHandler.completeHand(game);
		        needsUpdate = true;
				break;
			}
		    case 14:
		    	{
                    Score p[] = eventContainer.cards;
        		Vector receivedCards=game.getBoard().getCards();
                    for (int i = 0; i < p.length; i++) 
				{
					receivedCards.addElement(PlayingCard.create(p[i].rank
							.intValue(), p[i].suit.intValue()));
				}
				PokerPlayer human=(PokerPlayer) getPlaceSession();
				if (human != null) {
					human.evaluateHand(receivedCards);
				}
				showCommunityCards();
				MoveHandler.startFlop(game);
				winnerSeat=AppConfig.noValue;
				
				findFreePlaceIdx();
				needsUpdate = true;
		        break;
			 }
        	case 15: 
        	{
				MoveHandler.finishBetting(game);
		        needsUpdate = true;
				break;
        	}
			// Card reveal for the player at place sequenceNumber: the shown cards replace the
			// player's own, the hand is evaluated and chosen against the board, and the reveal
			// animation starts unless one is already running. The turn then moves to the next seat
			// with entries.
			case 16:			
			{
	        Score p[] = eventContainer.cards;
			
		    PokerPlayer account = getPlayerBySeat(sequenceNumber) ;
		    if (account != null) {
		        Vector hand = account.getCards();
		        hand.removeAllElements();
		        for (int i = 0; i < p.length; i++) {
		            hand.addElement(PlayingCard.create(p[i].rank.intValue(), p[i].suit.intValue()));
		        }
		        account.evaluateHand(game.getBoard().getCards());
		        account.chooseCards(game.getBoard().getCards());
		        PlayersManager players = game.getPlayers();
		        PokerPlayer sis = players.findSoleCardHolder();
		        // assignCards runs only when this player is the sole remaining card holder.
		        if (sis != null && sis == account) {
		            account.assignCards(game);
		        }
			
		        logOpenCards(account);
		        CardSlot place = getSeat(sequenceNumber);
		        
		        if (!place.animating)
				{
					place.startTime = System.currentTimeMillis();
			        place.animating=true;
					place.host.needsRefresh=true;
				}

		        players.setCurrentSeat(players.findNextSeatWithEntries(
		                account.getSeat()));
		    }
			break;
			}
			case 17:
			{
	        game.setStatus(15);
			break;
			} 
			case 19: 
				{
				// Blinds update.
			    long time=eventContainer.amount;
			    BetManager blinds = game.getPots();
			    String message="_blinds: " + blinds.getMinBet() + "/" + blinds.getMaxRaise();
			    tableView.showStatus(message);
		    	// amount is the time in milliseconds to the next blind level; above 60000 it is
		    	// shown in whole minutes, otherwise in seconds, e.g. 150000 gives 2 minutes and
		    	// 45000 gives 45 seconds. A negative amount prints only the current levels.
		    	if (time>=0L) {
			    	if (time > 60000L) {
			    		time=time/60000L;
			    		message="_blindtime _in "+time+" _minute";
			    	} else {
			    		time=time/1000L;
			    		message="_blindtime _in "+time+" _sec";
			    	}
			    	tableView.showStatus(message);
	    		}
				break;
			}
			case 20:
			{
		    // The last pot's places are read before the MoveHandler step, so announceWinners uses
		    // the places recorded before that step; events 23 and 26 follow the same order.
		    winnerPlaces = turns.getLastPotPlaces();
		    MoveHandler.onFold(game);
		    announceWinners(winnerPlaces);
	        needsUpdate = true;
			break;
			}
			case 22:
			{
				MoveHandler.handleBet(game);
		        needsUpdate = true;
			break;
			}
			case 23:
			{
			 winnerPlaces = turns.getLastPotPlaces();
			 MoveHandler.handleAllIn(game);
			 announceWinners(winnerPlaces);
		        needsUpdate = true;
			break;
			}
			case 26:
			{
			 winnerPlaces = turns.getLastPotPlaces();
			  MoveHandler.handleRaise(game);
			 announceWinners(winnerPlaces);
		        needsUpdate = true;
			break;
			}
			case 27:
			{
            MoveHandler.handleWin(game);
	        needsUpdate = true;
			break;
			}
		default:
			break;
        }
    }

    @Override
    public final void onPlayersUpdated(Attribute attributes[]) {
        // Tournament tables ignore the update; others open message input and show the attributes.
        if (GameParams.isTournament(tableInfo.roster) == false) {
            ((GameCanvas2) tableView).openMessageInput();
            ((GameCanvas2) tableView).showSelection(null, attributes);
        }
    }

    /**
     * Hit test over the slots in places order; returns the first slot index containing the point,
     * or noValue.
     */
    public final int findSeatByPair(int x, int y) {
        for (int i = 0; i < places.size(); i++ ) {
            CardSlot place = (CardSlot) places.elementAt(i);
            if (place.contains(x, y)) {
                return i;
	        }
        }
        return AppConfig.noValue;
    }

    /**
     * Event types 28 and 30 are handled before the superclass sees the event, and type -10 after
     * it. Type 28 clears the cards shown on the slot; type 30 updates one named property.
     */
    @Override
    public final void processTableEvent(GameEvent event) {
        CardSlot player = null;
        int placeNumber = AppConfig.noValue;

        if (event.placeNumber != null) {
            placeNumber = event.placeNumber.intValue();
            player = getSeat(placeNumber);
        }

        logGame("************************************\n"
                + "* MidletTable.processTableEventQueue()"+ event.toString()+"\n"
                + "* EventType= " + event.type + "\n"
                + "*******************************************");
        
        switch (event.type) {
            case 28:
                if (player!=null) {
                	player.items.removeAllElements();
                }
            	break;
            case 30: {
                FieldValue property = event.param;
                if (property.name.equals("autoBlind")) {
                    autoBlind = property.value.boolValue;
                    PokerPlayer human = (PokerPlayer) getPlaceSession();
                    if (human != null) {
                        human.setDealer(autoBlind);
                    }
                    break;
                }
                // A timeout flips the player's revealed flag and the slot's selection, prints a
                // notice and rebuilds the buttons, so a timed-out human gets the return-to-game
                // button. getPlace(placeNumber) must exist for the message.
                if (property.name.equals("timeOuted")) {
                    boolean timedOut = property.value.boolValue;
                    PokerPlayer account = getPlayerBySeat(placeNumber);
                    if (account != null) {
                        account.setRevealed(timedOut);
                    }
                    if (player != null) {
                        player.setSelected(timedOut);
                    }
                    String msg = timedOut
                            ? getPlace(placeNumber).name + " _timeoutedsmall"
                            : getPlace(placeNumber).name + " _comeback";
                    tableView.showStatus(msg);
                    findFreePlaceIdx();
                    break;
                }
                if (property.name.equals("autoMuck")) {
                    autoMuck = property.value.boolValue;
                    PokerPlayer human = (PokerPlayer) getPlaceSession();
                    if (human != null) {
                        human.setActive(autoMuck);
                    }
                    break;
                }
                if (autoBuyinKey.equals(property.name)) {
                    autoBuyin = property.value.boolValue;
                }
                break;
            }
            default:
                break;
        }

        super.processTableEvent(event);
        
        switch (event.type) {
        // An empty slot on an unrestricted table without matches triggers a table update with the
        // event's final and winner flags while partyStarted is set; the slot is redrawn in any
        // case.
        case -10:
            if (player != null) {
                if (partyStarted && player.seat == null && !TableKeys.isRestricted(tableInfo.roster)
                        && !GameParams.hasMatches(tableInfo.roster)) {
                    ProfileInfo info = getPlaceInfo(event.placeNumber.intValue());
                    tableView.onTableUpdate(event.isFinal, event.isWinner, info);
                }
                player.redraw();
            }
        	break;
        default:
            break;
        }

    }

    @Override
    public final void onPlayersChanged(Attribute attributes[]) {

        // Only non-tournament tables with matches react. Each attribute with flags adds flags[0]
        // to its slot's tag, e.g. tag 2 and flag 1 give 3; the slot is found by name and must
        // exist.
        if (GameParams.isTournament(tableInfo.roster) == false) {
            if ((GameParams.hasMatches(tableInfo.roster))) {
                
                for (int i = 0; i < attributes.length; i++) {
                    int[] flags = attributes[i].flags;
                    if ((flags!=null)&&(flags.length>0)) {
	   	                CardSlot place = (CardSlot) getSeatByName(attributes[i].name);

                        // Discounting confirmations...
                        int confirmationFlag = flags[0];
                        if (place.tag != null) {
                        	confirmationFlag += place.tag.intValue();
                        }

                        place.tag = new Integer(confirmationFlag);
                    }
                }
                ((GameCanvas2) tableView).showSelection(attributes, null);
            }
        }
    }

    @Override
    public final void onTableEvent(GameEvent event) {
        // Starts a hand. gameMod 1 builds a local game: fixed timers, a limit from stored settings
        // (default 1), one player per slot with 1000 chips and a distinct random name index, the
        // first slot renamed to the local player, seat 0 as dealer, then the engine starts the
        // party. gameMod 2 restores from the event's snapshot, starts trading if needed and clears
        // each slot's join time and cards. Exceptions are printed and swallowed.
        logGame("----------MidletTable.startParty()");
        try {
            PokerPlayer players[] = 
            	new PokerPlayer[places.size()];

            switch (gameMod) {
                case 1: 
                	{
                engine = new MoveHandler(random, Shell.getLogger());
                TimerSettings table = new TimerSettings();
                table.setBankTimeout(10L);
                table.setActionTimeout(20L);
                table.setWaitTimeout(20L);
                table.setPauseTimeout(40L);
                table.setLimitIndex(Settings2.getIntParam(
                		GameConfig.gameParamsKey, "1.0.0", "limit", 1));

                SeatInfo state = new SeatInfo();
                state.setTimers(table);

                // Random with no duplicates
                int[] rns = new int[places.size()];
                // Each index is redrawn until it differs from every earlier one.
                for (int i = 0; i < rns.length; i++) 
					{
                	boolean cnt = true;
                    while (cnt) 
                    	{
                		rns[i] = random.mapIndex(17);
						cnt = false;
						for (int k = 0; k < i; k++) 
							{
							if (rns[k] == rns[i]) 
								{
								cnt = true;
							}
						}
					}
				}
                
                for (int i = 0; i < places.size(); i++) {
                    CardSlot place = (CardSlot)places.elementAt(i); 
                    
                    place.setName(LocalizedStrings.getDefaultString("_name"+rns[i]));
                    
                    // Place numbers start at 1 while slot indices start at 0. Every player starts
                    // with 1000 in getCash and nothing in getBet.
                    PokerPlayer player = new PokerPlayer(i + 1, i, Shell.getLogger());
                    player.setBet(0L);
                    player.setCash(1000L);
                    player.setState(1);
                    player.setBestIndex(AppConfig.noValue);
                    player.setActionDone(true);
                    
                    players[i] = player;
                    place.setSeat(player);
                }
                // Only the dealer starts with actionDone false; every other player was marked done
                // above.
                dealerIndex = 0;
                players[dealerIndex].setActionDone(false);

                PlayerSeat place=(PlayerSeat) places.firstElement();
                place.setName(Settings2.getLocplName());
                
                state.setSeatIndex(places.size());
                
                startGame(state, players);
                
				 engine.handlePartyStart((Object) game);
 
				}
                break;
            
            case 2: 
            	{
            	((GameCanvas2)tableView).openMessageInput();
            	applyStartState(event.handInfo);
            	game.getPots();
                BetManager.startTradeIfNeeded(game);
                for (int i = 0; i < places.size(); i++) {
                    CardSlot place = (CardSlot) places.elementAt(i);
                    place.markJoinTime(0L);
                    place.items.removeAllElements();
                }
	            winnerSeat=AppConfig.noValue;
				findFreePlaceIdx();
            	break;
            	}
            default:
                break;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public final void onSpectatorSat(PlayerSeat rePlace) {
        // Redraws both the slot just taken and the currently selected one.
        super.onSpectatorSat(rePlace);
        ((CardSlot)rePlace).redraw();
        CardSlot place1 = getCurrentSeat();
        if (place1 != null) {
            place1.redraw();
        }
    }

    /**
     * The player on the seat the game records as the winner (PlayersManager.winnerSeat), or null
     * when there is no game or no winner.
     */
    public final PokerPlayer getWinningPlayer() {
        if (game == null)
            return null;
        PokerPlayer[] players = game.getPlayers().getPlayers();
        int seat = game.getPlayers().winnerSeat;
        return seat >= 0 && seat < players.length ? players[seat] : null;
    }

    /**
     * Matches the slot's placeNumber, not its position; returns null for an empty matching slot or
     * when nothing matches.
     */
    public final PokerPlayer getPlayerBySeat(int seatNumber) {
		for (int i = 0; i < places.size(); i++) 
		{
			PlayerSeat place = (CardSlot) places.elementAt(i);
			if (place.placeNumber == seatNumber)
				return (PokerPlayer) place.seat;
		}
		return null;
	}

    /**
     * Returns the first slot whose name equals the given one, or null; each slot checked must have
     * a non-null name.
     */
    public final PlayerSeat getSeatByName(String name) {
        for (int i = 0; i < places.size(); i++) {
            PlayerSeat place1 = (PlayerSeat) places.elementAt(i);
            if (place1.name.equals(name))
                return place1;
        }
        return null;
    }

    /**
     * Applies the snapshot attached to the event; failures are printed and otherwise ignored.
     */
    @Override
    public final void onEventHandled(GameEvent event) {
        Metadata changedSys = event.handInfo;

        try {
            applyStartState(changedSys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the slot's selection after the superclass frees it.
     */
    @Override
    public final void onPlaceCleared(PlayerSeat place1) {
        super.onPlaceCleared(place1);
        CardSlot place = (CardSlot) place1;
        place.redraw();
        place.setSelected(false);
    }

    /**
     * Forgets the dealer index; when a valid slot is selected the rotation returns to 0 and all
     * slots are redrawn.
     */
    @Override
    public final void startSelectPlace2() {
        super.startSelectPlace2();
        dealerIndex = AppConfig.noValue;
        if ((selectedPlaceIdx >= 0) && (selectedPlaceIdx < places.size())) {
            setDealerSeat(0);
            for (int i = 0; i < places.size(); i++) {
                ((CardSlot)places.elementAt(i)).redraw();
            }            
        }
    }

    /**
     * Redraws the selected slot after the superclass sends the sit-down.
     */
    @Override
    public final void sendSitDown() {
        super.sendSitDown();
        CardSlot place = getCurrentSeat();
        if (place != null) {
            place.redraw();
        }
    }

    /**
     * Moves the seat selection among empty slots, only when at least two slots have empty names.
     * The selected slot's countFor(action) picks the move: 1 jumps to the slot at layout index 5
     * and 6 to index 0, each only if that slot is empty; 9 walks forward and 10 backward with
     * wrap-around to the next empty slot. An empty slot exists, so the walks end; e.g. with 4
     * slots, selection 3 and slot 0 empty, 9 selects 0.
     */
    public final void moveToNextSeat(int action) {
        int freeCount = 0;
        for (int i = 0; i < places.size(); i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
            if (place.isNameEmpty()) {
                freeCount++;
            }
        }
        if (freeCount>1) {
            CardSlot placeCurrent = getCurrentSeat();
            if (placeCurrent != null) {
                int offset = placeCurrent.countFor(action);
                int currentSeat = selectedPlaceIdx;
                switch (offset) {
                    case 1: {
                        CardSlot place = findSeatByNumber(5);
                        if ((place != null)
                                && (place.isNameEmpty())) {
                            selectedPlaceIdx = indexOfSlot(place);
                            placeCurrent.redraw();
                            place.redraw();
                        }
                        break;
                    }
                    case 6: {
                        CardSlot place = findSeatByNumber(0);
                        if ((place != null)
                                && (place.isNameEmpty())) {
                            selectedPlaceIdx = indexOfSlot(place);
                            placeCurrent.redraw();
                            place.redraw();
                        }
                        break;
                    }
                    case 9: {
                        for (int i = currentSeat;; ) {
                            if (i < places.size() - 1) {
                                i++;
                            } else {
                                i = 0;
                            }
                            CardSlot place = (CardSlot) places.elementAt(i);

                            if (place.isNameEmpty()) {
                                selectedPlaceIdx = i;
                                placeCurrent.redraw();
                                place.redraw();
                                break;
                            }
                        }
                        break;
                    }
                    case 10: {
                        for (int i = currentSeat;; ) {
                            if (i > 0) {
                                i--;
                            } else {
                                i = places.size() - 1;
                            }
                            CardSlot place = (CardSlot) places.elementAt(i);
                            if (place.isNameEmpty()) {
                                selectedPlaceIdx = i;
                                placeCurrent.redraw();
                                place.redraw();
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final void onPlaceUpdated(PlayerSeat rePlace) {
        logGame("I'am sit down " + rePlace.name + " on place #"
                + rePlace.placeNumber);
        placeNumber = rePlace.placeNumber;

        CardSlot place1 = (CardSlot) rePlace;
        place1.redraw();
        place1 = getCurrentSeat();
        if (place1 != null) {
            place1.redraw();
        }
        dealerIndex = placeNumber - 1;

        PokerPlayer human = (PokerPlayer) getPlaceSession();
        if (human != null) {
            human.evaluateHand(game.getBoard().getCards());
        }
        logGame("gameState = " + game);

        userStatus = 3;
        setDealerSeat(places.size() - dealerIndex);
        findFreePlaceIdx();
        hasPlace();
        selectedPlaceIdx=AppConfig.noValue;
    }

    public final long calcRaiseAmount(int commandId) {
        BetManager turns = game.getPots();
        PokerPlayer human = (PokerPlayer) getPlaceSession();
        long raiseSize = turns.getMaxRaise();
        long action=AppConfig.noValue;
        long callSize = turns.currentMaxBet();
        long newTotalBet = turns.getCurrentBet() + callSize;
        long chips = turns.totalPots();
        // Status 5 with a call size no larger than getMaxRaise counts as preflop here. Preflop,
        // commands 0 to 3 give 2, 3, 4 and 5 times getMaxRaise. Otherwise they give one half, two
        // thirds, three quarters or all of the pots, plus the call size. Command 4 is the player's
        // getCash plus getBet.
        boolean weArePreflop = (game.getStatus() == 5) && (callSize <= raiseSize);
        switch (commandId) {
            case 0:
                if (weArePreflop) {
                    action = raiseSize << 1;
                } else {
                    action = (chips >> 1) + callSize;
                }
                break;
            case 1:
                if (weArePreflop) {
                    action = raiseSize * 3;
                } else {
                    action = (chips << 1) / 3 + callSize;
                }
                break;
            case 2:
                if (weArePreflop) {
                    action = raiseSize << 2;
                } else {
                    action = (chips * 3) / 4 + callSize;
                }
                break;
            case 3:
                if (weArePreflop) {
                    action = raiseSize * 5L;
                } else {
                    action = chips + callSize;
                }
                break;
            case 4:
                action = human.getCash() + human.getBet();
                break;
            default:
                break;
        }
        // The result is floored at getCurrentBet plus the call size, then the player's getBet is
        // subtracted before validateBet. Example outside preflop: pots 300, call size 40 and
        // command 0 give 150 + 40 = 190; with getCurrentBet 20 the floor is 60, so 190 minus
        // getBet 40 = 150 goes to validateBet. Other command ids leave action at noValue before
        // this comparison.
        newTotalBet = ((action >= newTotalBet) ? action : newTotalBet) -
                human.getBet();

        return turns.validateBet(game, newTotalBet);
    }

    @Override
    public final void onPartyFinished() {
        for (int i = 0; i < places.size(); i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
        	place.finishAnimation();
        }
        
        MoveHandler.resetTable(game);
        partyStarted = true;

        isSngTable();
        GameParams.isTournament(tableInfo.roster);

        for (int i = 0; i < places.size(); i++) {
            CardSlot place = (CardSlot) places.elementAt(i);
            place.setSpectatorStatus(1);
            place.markSitTime(0L);
            place.markJoinTime(0L);
            place.items.removeAllElements();

            place.setSeat(null);
        }

        actionButtons.removeAllElements();
        tableView.refreshTableArea();
        if (placeNumber!=AppConfig.noValue) {
            // getSeat must find the recorded placeNumber here.
            PlayerSeat place = getSeat(placeNumber);
            if (place.isWaiting==false) {
            	showMenuButtons();
            }
            
            ProfileInfo table = getPlaceInfo(placeNumber);
	        tableView.onTableUpdate(place.isWaiting,place.isActive,table);
        }
        
        engine = null;
        game = null;
        
    }

    @Override
    public final boolean isQuorumReady() {
        return (game != null);
    }

    // Place number of the only player with a positive bet, or noValue
    public final int updateGameTypeName() {
        // Example: bets 0, 20 and 0 return the second player's size(); two or more positive bets,
        // or none, return noValue.
        int cnt = 0;
        PokerPlayer[] ids = game.getPlayers().getPlayers();
        int level = AppConfig.noValue;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].getBet() > 0L) {
                level = ids[i].size();
                cnt++;
            }
        }
        switch (cnt) {
            case 1:
                return level;
        }
        return AppConfig.noValue;
    }

    /**
     * Repaints every slot; nothing else changes.
     */
    void hasPlace() {
        for (int i = 0; i < places.size(); i++) {
            ((CardSlot)places.elementAt(i)).redraw();
        }
    }

    /**
     * Rebuilds the button row, doing nothing without a seated human. It first resets to menu
     * buttons, then: a revealed human gets the return-to-game button; status 18 outside gameMod 2
     * gets OK; while another player moves the advance-choice boxes are shown; on the human's own
     * turn, with no advance choice stored and status not 1, 2 or 24 (nor 15 with the human
     * active), statuses 5, 7, 9 and 14 get the betting row and 15 the muck/show row.
     */
    public final void findFreePlaceIdx() {

        PokerPlayer human = (PokerPlayer) getPlaceSession();
        if (human != null) {
	        showMenuButtons();
            if (human.isRevealed()) {
                showToGameButton();
            } else if (game != null) {
                int gameStatus = game.getStatus();
                PokerPlayer currentMove = game.getPlayers().getCurrentPlayer();
	            switch (gameStatus) {
	                case 18:
	                    if (gameMod != 2) {
	                        showOkButton();
	                        return;
	                    }
	                    break;
	                default:
	                    break;
	            }
	            if (currentMove != null) {
	                if (currentMove != human) {
	                    showPlayerActions();
	                } else if ((human.getLastBetSeat() == AppConfig.noValue) &&
		                    	gameStatus != 1 &&
		                        gameStatus != 2 &&
		                        gameStatus != 24 &&
	                            (gameStatus != 15 || !human.isActive())) {
	                    switch (gameStatus) {
	                        case 5:
	                        case 7:
	                        case 9:
	                        case 14:
	                            showIngameButtons();
	                            break;
	                        case 15:
	                            setOpenButton();
	                            break;
	                        default:
	                            // Any other status only logs a warning, leaving the menu buttons
	                            // in place.
	                            logGameWarning("----------MidletTable.setIngameMenu()" +
	                                    "Invalid game state: "
	                                    + gameStatus);
	                            break;
	                    }
	                }
	            }
            }
        }
    }

    /**
     * Returns the selected slot only when selectedPlaceIdx is a valid index; noValue or any
     * out-of-range index gives null.
     */
    public final CardSlot getCurrentSeat() {
        return (selectedPlaceIdx >= 0) && 
        	(selectedPlaceIdx < places.size()) ? (CardSlot) places
                .elementAt(selectedPlaceIdx)
                : null;
    }

    /**
     * Saves the flagged box's tag before showButtons(null, null) resets the row.
     */
    public final void showMenuButtons() {
        winnerSeat = getOpenValue();
        showButtons(null, null);
        ((GameCanvas2) tableView).getChatWidth();
    }

    /**
     * Players in states 0, 3, 4 and 5 get no entry; every other player gets two face-down
     * placeholders. If creating a placeholder fails the loop stops and fewer are stored. Entries
     * are added or replaced, and the map is not cleared first.
     */
    private void initSeatCards() {
        PokerPlayer[] players = game.getPlayers().getPlayers(); 
    	for (int i = 0; i < players.length; i++) 
		{
		switch (players[i].getState()){
		case 0:
		case 3:
		case 4:
		case 5:
				break;
		default:
		// Face-down placeholders for the hole cards
		Vector pockets = new Vector();
		int k = 0;
		while (k < 2)
		    	{
		    	try 
		    		{
		    		pockets.addElement(PlayingCard.create(-1, -1));
		    		k++;
		    	}					    	catch (Exception x) 
		    		{
		    		x.printStackTrace();
					break;
				}
		    	}
		seatCards.put(players[i], pockets);
		break;
		}
	}
    }

    /**
     * Single return-to-game button (command 1014) in the middle slot.
     */
    private void showToGameButton() {
        Vector buttons = new Vector();
        Vector actions = new Vector();
        buttons.addElement(null);
        actions.addElement(EMPTY_ACTION);
        buttons.addElement(createButton(
        		GameWindow.joinText("2.", "_togame"), null,
                0L, 1014));
        actions.addElement(CALL_ACTION);
        buttons.addElement(null);
        actions.addElement(EMPTY_ACTION);
        showButtons(buttons, actions);
    }

    /**
     * Log text with one line per listed snapshot field; pots is appended in the array's default
     * string form.
     */
    private static final String describeTableState(ScheduleResponse s) {

        StringBuffer buf = new StringBuffer("TexasPokerPartyStateData");
        buf.append(":")

                .append('\n')

                .append("version").append("= ").append(s.version)

                .append('\n')

                .append("bb").append("= ").append(s.bb)

                .append('\n')

                .append("bbet").append("= ").append(s.bbet)

                .append('\n')

                .append("callAmount").append("= ").append(s.callAmount)

                .append('\n')

                .append("currentMove").append("= ").append(s.currentMove)

                .append('\n')

                .append("dealer").append("= ").append(s.dealer)

                .append('\n')

                .append("gameState").append("= ").append(s.gameState)

                .append('\n')

                .append("limit").append("= ").append(s.limit)

                .append('\n')

                .append("previousRaise").append("= ").append(s.previousRaise)

                .append('\n')

                .append("pots").append("= ").append(s.pots)

                .append('\n')

                .append("rakes").append("= ").append(s.rakes)

                .append('\n')

                .append("sb").append("= ").append(s.sb)

                .append('\n')

                .append("sbet").append(" = ").append(s.sbet);

        return buf.toString();
    }

    /**
     * Log text listing PlayerStats fields one per line; null fields print as null.
     */
    private static final String describePlayerState(PlayerStats p) {

        StringBuffer buf = new StringBuffer("TexasPokerPlayerStateData");
        buf.append(":")

                .append('\n')

                .append(("version")).append("= ").append(p.version)

                .append('\n')

                .append(("askBB")).append("= ").append(p.askBB)

                .append('\n')

                .append(("autoBlind")).append("= ").append(p.autoBlind)

                .append('\n')

                .append(("autoMove")).append("= ").append(p.autoMove)

                .append('\n')

                .append(("autoMoveCost")).append("= ").append(p.autoMoveCost)

                .append('\n')

                .append(("beginPartyCash")).append("= ").append(p.beginPartyCash)

                .append('\n')

                .append(("bet")).append("= ").append(p.bet)

                .append('\n')

                .append(("button")).append("= ").append(p.button)

                .append('\n')

                .append(("cardsOpened")).append("= ").append(p.cardsOpened)

                .append('\n')

                .append(("cardsFolded")).append("= ").append(p.cardsFolded)

                .append('\n')

                .append(("cash")).append("= ").append(p.cash)

                .append('\n')

                .append(("isCanPostMissedBlinds")).append("= ").append(p.canPostMissedBlinds)

                .append('\n')

                .append(("placeNum")).append("= ").append(p.placeNum)

                .append('\n')

                .append(("state")).append("= ").append(p.state)

                .append('\n')

                .append(("timeOuted")).append("= ").append(p.timeOuted);

        return buf.toString();
    }

    /**
     * Unlike createButton, the button starts selected, has zero margins and no description. The
     * price row appears only when a subtitle with a non-empty localized form is given, and then
     * even for a price of 0; text and subtitle share font 2 while the price uses font 5.
     */
    public static final AmountInputScreen createActionButton(String text, String subtitle,
            long price, int id) {
    	AmountInputScreen button = new AmountInputScreen("");
        button.setTag(id);
        button.amount = price;
        GameController.register(button);
        button.setSelected(true);
        button.setMargins(0, 0, 0,
                0);
        if ((subtitle != null) && (LocalizedStrings.getDefaultString(subtitle).length() != 0)) {
            MarkupLabel label = new MarkupLabel(
            		new StringBuffer().append(text).append(
                      " ").append(subtitle).toString());
	        label.setLayout(
	                Resources.getFont(2));
	        label.textColor = GameConfig.colorCardFace;
	        label.setAlignment(3);
            
            Grid layout = new Grid( new int[] {
                    -201 }, new int[] { -201, -201 });
            
            layout.selectable = false;
            layout.placeCell(label, 0, 0);
            layout.setAlignment(3);

	        label = new MarkupLabel(String.valueOf(price));
	        label.setLayout(
	                Resources.getFont(5));
	        label.textColor = GameConfig.colorCardFace;
	        label.setAlignment(3);
            layout.placeCell(label, 0, 1);

            button.setContent(layout, -2, -2);
            
        } else {
            MarkupLabel label = new MarkupLabel(text);
	        label.setLayout( 
	                Resources.getFont(5));
	        label.textColor = GameConfig.colorCardFace;
	        label.setAlignment(3);
	        button.setContent(label, -2, -2);
        }
        button.setTransparent(true);
        return button;
    }

    /**
     * A null widget Vector clears the row. For a seated human whose slot is waiting, the to-game
     * and stand-up pair is shown only when the slot is active and the table is neither a command
     * nor a tournament table; otherwise the current row stays. Other cases call createButtons with
     * nulls. Non-null Vectors must have equal length and Integer options, and are copied into
     * arrays for setButtons.
     */
    private void showButtons(Vector buttonWidgets, Vector buttonOptions) {
        if (buttonWidgets==null) {
            PokerPlayer human = (PokerPlayer) getPlaceSession();
            if (human != null) {
                PlayerSeat place = findSlotByPlayer(human);
	            if (place.isWaiting) {
	                GameCanvas2 canvas = (GameCanvas2) tableView;
	                boolean isWaiting = place.isWaiting;
	                boolean isActive = place.isActive;
                    if (isWaiting) {
                        if (isActive && !GameParams.isCommand(canvas.gameState.tableInfo.roster)
                                && !GameParams.isTournament(canvas.gameState.tableInfo.roster)) {
	                        canvas.setButtons( new Object[] { GameWindow.joinText("1.", "_togame"),
	                                GameWindow.joinText("3.", "_standup") },
	                        new int[] { 3, 2 },
	                        new int[] { 49, 51 });
                        }
                        return;
                    }
					CardSlot part = (CardSlot) canvas.gameState
							.getPlace(canvas.gameState.placeNumber);
					if (part != null && part.active) {
						canvas.gameState.showToGameButton();
						return;
					}
					canvas.createButtons(null, null, null);
					return;
                }
            }
            tableView.createButtons(null, null, null);
        } else {
            Object[] widgets = new Object[buttonWidgets.size()];
            int[] options = new int[buttonWidgets.size()];
            for (int i = 0; i < widgets.length; i++) {
                widgets[i] = buttonWidgets.elementAt(i);
                options[i] = ((Integer) buttonOptions.elementAt(i)).intValue();
            }
            tableView.setButtons(widgets, null, options);
        }
    }

    /**
     * Builds the ascending amounts for the raise menu. It starts with maxBet, the human's bet plus
     * the chips needed, adds potSteps and then blindSteps times 1, 10, 100 and so on that lie
     * strictly between maxBet and the all-in total, and ends with that total, calcRaiseAmount(4)
     * plus getBet. Stepping stops at the first amount reaching the total or after the pass in
     * which the list reaches 49 entries; initActionMenu receives the last index.
     */
    private void handleBetChoices(AmountInputScreen menu) {
        betOptions = new Vector();   // each bet panel keeps its own options
        BetManager turns = game.getPots();
        PokerPlayer ego = (PokerPlayer) getPlaceSession();
        long callSize = turns.chipsNeeded(ego);
        long maxBet = ego.getBet() +
                callSize;

        long newTotalBet = calcRaiseAmount(4) + ego.getBet();
        betOptions.addElement(new Long(maxBet));

        boolean noBetOptions = false;
        // Example: getBet 0, chips needed 10 and all-in 60 give 10, then 12 to 20 from potSteps,
        // 25 to 50 from blindSteps, stopping at 60, and finally 60.
        if (maxBet<potSteps[potSteps.length-1])
        for (int i = 0; i < potSteps.length && !noBetOptions; i++) {
            if (betOptions.size()>=49) 
            {
            	noBetOptions = true;
            	}
            if (potSteps[i]>maxBet) {
                if (potSteps[i]<newTotalBet) {
                    betOptions.addElement(new Long(potSteps[i]));
                } else {
                    noBetOptions = true;
                }
            }
        }
        for (int step = 1; !noBetOptions; step*=10) {
            for (int i = 0; i < blindSteps.length && !noBetOptions; i++) {
                if (betOptions.size()>=49) noBetOptions = true;
                if (blindSteps[i]*step>maxBet) {
                    if ((blindSteps[i]*step)<newTotalBet) {
                        betOptions.addElement(new Long(blindSteps[i]*step));
                    } else {
                        noBetOptions = true;
                    }
                }
            }
		}

        betOptions.addElement(new Long(newTotalBet));

        ((GameCanvas2)tableView).initActionMenu(betOptions.size() - 1,
        		menu);
    }

    /**
     * Advances each slot's animation, then clears a slot's cooldown once
     * TableLayout.animationDurationMs has passed since it was set: for empty slots in every case,
     * and for seated players only when their best index is set and the player is not owned by the
     * slot's host game.
     */
    final void checkSeatTimeouts() {
        for (int i = 0; i < places.size(); i++) {
 	       CardSlot carplace=(CardSlot) places.elementAt(i);
           carplace.updateAnimation();
           PokerPlayer player = (PokerPlayer)carplace.seat;
            if (player == null) {
                if (carplace.cooldown != AppConfig.noValue) {
                    if ((System.currentTimeMillis() -
                            carplace.cooldown) >= 
                            	TableLayout.animationDurationMs) {
                        carplace.setCooldown(AppConfig.noValue);
                    }
                }
            } else if ((player.getBestIndex() != AppConfig.noValue) &&
            	(player.isOwnedBy(carplace.host.game) == false) &&
                    (carplace.cooldown != AppConfig.noValue)) {
                if ((System.currentTimeMillis() -
                        carplace.cooldown) >= 
                        	TableLayout.animationDurationMs) {
                    carplace.setCooldown(AppConfig.noValue);
                }
            }
        }
    }

    @Override
    public final void onStateChanged() {
        // When the human pre-chose option 0 and the turn has reached them with no call owed and
        // betting still open, the player's counters are reset.
        PokerPlayer human = (PokerPlayer) getPlaceSession();
        if (human != null) {
            if (human.getLastBetSeat() == 0) {
                BetManager turns = game.getPots();
                PlayersManager ids = game.getPlayers();
                int currentMoveSeq = ids.getCurrentSeat();
                int ourSeq = ids.indexOfPlayer(human);
                if (currentMoveSeq == ourSeq && !turns.isTradeOver(game)
                        && !turns.needsCall(human)) {
                    human.resetCounters();
                }
            }
        }
    }

    /**
     * The "tab" option must equal "sng"; a missing option gives false.
     */
    public final boolean isSngTable() {
    	Object sng=GameParams.getOptionValue(tableInfo.roster, "tab");
        return (sng != null) && (sng.equals("sng"));
    }

    public final boolean isOrdinaryTable() {
    	return GameParams.getGameType(tableInfo.roster).equals("ordinary");
    }

    /**
     * A pending profile reset replaces the title with fixed text. Otherwise the currency name is
     * Chips unless the table, or a tournament whose fee is paid in jm, uses JM; e.g. title T with
     * blind range R gives "_table: Chips T (R)", and the bracket part is dropped when no range is
     * available.
     */
    public final String getTableTitle() {
        String title;
        if(UserProfile.isPendingReset()){
            title=GameConfig.getYouAreText();
        }else{
	        String name="Chips";
	        if(GameParams.isJm(tableInfo.roster)){
	            name="JM";
	        } else if(GameParams.isTournament(tableInfo.roster)){
	            TournamentData td=getTournamentData();
	            if(td!=null){
	                if("jm".equals(TournamentHelper.getFeeCashName(td.info))){
	                    name="JM";
	                }
	            }
	        }
	        title = "_table: "+name+" "+tableInfo.title;
	        
	        String range=TableKeys.formatBlindRange(tableInfo.roster);
	        if(range!=null){
	            title+=" ("+range+")";
	        }
        }
        return title;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at run time,
        // so the original Throwable is thrown unchanged; no value is ever returned, which lets
        // callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
