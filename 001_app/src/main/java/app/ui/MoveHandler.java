/*
 * Applies moves to a shared GameState and moves the table between status codes. handleMove
 * dispatches on the move's code to update the player, the BetManager's pending seats and bets, and
 * the PlayersManager's current seat. For a known code it then resets the player's counters, clears
 * the turn if betting is over in certain statuses, and counts the move. The static phase methods
 * either set a status, reset players, pick the next seat and seed lastRaise and currentBet, or
 * finish a round through endRound. The instance methods build a GameState and set its starting
 * status.
 */
package app.ui;

public final class MoveHandler {
    /**
     * The stored mapper and logger serve only createGameState and handlePartyStart; the static
     * move and phase methods cannot reach them.
     */
    public MoveHandler(final app.ui.TagMapper env, final app.ui.LogSink log) {
        this.envData = env;
        this.logger = log;
    }

    /**
     * Requires a GameState, a PokerPlayer and a TimestampedValue, or the casts throw. Returns the
     * same move object with slot set to -1 when its code is handled. For an unknown code it
     * returns null and leaves the player's counters and moveCount unchanged. gs and gs1 name the
     * same object.
     */
    public static Object handleMove(final Object gameState, final SizeProvider player,
                              final Object move) {
        final app.ui.GameState gs = (app.ui.GameState) gameState;
        final app.ui.BetManager bm = gs.pots;
        final app.ui.GameState gs1 = (app.ui.GameState) gameState;
        final app.ui.PokerPlayer p = (app.ui.PokerPlayer) player;
        app.ui.TimestampedValue moveData = (app.ui.TimestampedValue) move;
        boolean validMove = true;
        switch (moveData.value) {
            case 1000:
                bm.handleSmallBlind(moveData.timestamp, p, gs1);
                break;
            case 1001: {
                final long ts = moveData.timestamp;
                p.bestIndex = 1001;
                if (gs1.status == 24) p.state = 1;
                else p.position = 3;
                p.missBigBlind = false;
                p.askBigBlind = false;
                // The seat joins pending before applyCall and leaves it again if the call left
                // cash at zero or below, so a player with nothing left is not kept pending.
                bm.pending.addElement(p.seat);
                bm.applyCall(ts, p, gs1);
                if (p.cash <= 0L) bm.pending.removeElement(p.seat);
                if (p.firstBlind) {
                    p.dealer = true;
                    p.firstBlind = false;
                }
                gs1.players.handleAfterBigBlind(gs1);
                break;
            }
            case 1002: {
                final long ts = moveData.timestamp;
                final app.ui.PlayersManager pm = gs1.players;
                p.bestIndex = 1002;
                // Only statuses 2 and 5 take the seat out of pending, and only status 2 also sets
                // position 3; other statuses leave pending as is.
                switch (gs1.status) {
                    case 2:
                        p.position = 3;
                        bm.pending.removeElement(p.seat);
                        break;
                    case 5:
                        bm.pending.removeElement(p.seat);
                        break;
                    default:
                        break;
                }
                bm.applyCall(ts, p, gs1);
                // applyCall can leave bestIndex at 1006; it is put back so the player keeps the
                // code of the move actually made.
                if (p.bestIndex == 1006) p.bestIndex = 1002;
                pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                break;
            }
            case 1003: {
                final long ts = moveData.timestamp;
                final app.ui.PlayersManager pm = gs1.players;
                p.bestIndex = 1003;
                switch (gs1.status) {
                    case 2:
                        p.position = 3;
                        bm.pending.removeElement(p.seat);
                        break;
                    case 5:
                        bm.pending.removeElement(p.seat);
                        break;
                    default:
                        break;
                }
                pm.recordWinner(p);
                final long prevEbet = bm.currentMaxBet();
                bm.applyCall(ts, p, gs1);
                // currentBet becomes how far this call lifted the table's maximum bet. With a
                // maximum of 200 before and 500 after, currentBet is 300; a call that does not
                // lift the maximum gives 0.
                bm.currentBet = bm.currentMaxBet() - prevEbet;
                if (p.bestIndex == 1006) p.bestIndex = 1003;
                pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                break;
            }
            case 1004: {
                final app.ui.PlayersManager pm = gs1.players;
                p.bestIndex = 1004;
                // Case 5 falls through into default, which only breaks, so the seat leaves pending
                // in status 5 alone.
                switch (gs1.status) {
                    case 5:
                        bm.pending.removeElement(p.seat);
                    default:
                        break;
                }
                pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                break;
            }
            case 1005: {
                final app.ui.PlayersManager pm = gs1.players;
                p.folded = true;
                p.setHandType(1);
                p.bestIndex = 1005;
                p.state = 0;
                // When only one seat still has a turn, all players are reset and status becomes 11
                // before the seat choice below, so that switch then takes the case 11 branch.
                if (pm.countSeatsWithTurn() == 1) {
                    pm.resetAllPlayers();
                    gs1.setStatus(11);
                }
                // Status 5 removes the seat from pending and falls through into default. Default
                // advances the turn only if the folding player was the current one, while status
                // 11 moves to the next seat not all-in.
                switch (gs1.status) {
                    case 5:
                        bm.pending.removeElement(p.seat);
                    default:
                        if (pm.getCurrentPlayer() == p)
                            pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                        break;
                    case 11:
                        if (pm.getCurrentPlayer() == p)
                            pm.setCurrentSeat(pm.findNextSeatNotAllIn(p.seat));
                        break;
                }
                break;
            }
            case 1006: {
                final long ts = moveData.timestamp;
                final app.ui.PlayersManager pm = gs1.players;
                p.bestIndex = 1006;
                final long prevEbet_1 = bm.currentMaxBet();
                bm.applyCall(ts, p, gs1);
                bm.currentBet = bm.currentMaxBet() - prevEbet_1;
                pm.recordWinner(p);
                pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                break;
            }
            case 1007: {
                p.bestIndex = 1007;
                p.state = 5;
                // resetTable restores canPostMissedBlinds only for players not in state 5, so this
                // flag stays false while the player keeps state 5.
                p.canPostMissedBlinds = false;
                final app.ui.PlayersManager pm = gs1.players;
                pm.logger.debug(new StringBuffer().append("---------PlayersManager.handleSitOut()start.gs = ").append(gs1.status).toString());
                sitOut: {
                    // In status 1, unless checkNotEnoughPlayers returns true, the turn moves on
                    // and status becomes 2. break sitOut then skips the second switch and the
                    // later debug lines, which read status again after the checks in 2 and 24.
                    switch (gs1.status) {
                        case 1:
                            p.missSmallBlind = true;
                            p.missBigBlind = true;
                            if (!pm.checkNotEnoughPlayers(gs1)) {
                                pm.setCurrentSeat(pm.findNextPlayableSeat(p.seat));
                                gs1.setStatus(2);
                            }
                            break sitOut;
                        case 2:
                            p.missBigBlind = true;
                            pm.checkNotEnoughPlayers(gs1);
                            break;
                        case 24:
                            pm.checkNotEnoughPlayers(gs1);
                            break;
                        default:
                            break;
                    }
                    pm.logger.debug(new StringBuffer().append("---------PlayersManager.handleSitOut()middle.gs = ").append(gs1.status).toString());
                    switch (gs1.status) {
                        case 2:
                            pm.handleAfterBigBlind(gs1);
                            break;
                        case 24:
                            pm.handleAfterAskBB(gs1);
                            break;
                        default:
                            break;
                    }
                    pm.logger.debug(new StringBuffer().append("---------PlayersManager.handleSitOut()end.gs = ").append(gs1.status).toString());
                }
                break;
            }
            case 1009:
                p.cards.removeAllElements();
                p.setHandType(0);
                p.bestIndex = 1009;
                p.state = 0;
                break;
            case 1010:
                p.askBigBlind = false;
                gs1.players.handleAfterAskBB(gs1);
                break;
            case 1012:
                p.allIn = true;
                break;
            case 1013: {
                // The bet is applied before the next seat is searched. The search starts one past
                // ds, so ds itself is never tested: with 6 seats and ds 4 it checks 5, 0, 1, 2, 3
                // and then stops on reaching 4.
                bm.applyCall(moveData.timestamp, p, gs1);
                final app.ui.PlayersManager pm = gs1.players;
                int ds = p.seat;
                // A player with seat -1 gets its start seat from the randomizer over the last
                // index.
                if (ds == -1) ds = pm.randomizer.mapIndex(pm.players.length - 1);
                int seat = (ds + 1) % pm.players.length;
                final app.ui.PokerPlayer first = pm.players[seat];
                int playerState = first.state;
                // step past seats that cannot act; -1 once the search wraps back to the start seat
                while (playerState == 0 || playerState == 2 || playerState == 3
                        || playerState == 5
                        || playerState == 4
                        && !pm.players[seat].askBigBlind) {
                    ++seat;
                    seat %= pm.players.length;
                    if (seat == ds) {
                        seat = -1;
                        break;
                    }
                    playerState = pm.players[seat].state;
                }
                pm.setCurrentSeat(seat);
                break;
            }
            default:
                // Unknown codes are printed to standard output, not the logger, and mark the move
                // invalid.
                System.out.println(new StringBuffer().append("----------BetManager.makeMove().Invalid move type: ").append(moveData.value).toString());
                validMove = false;
        }
        if (validMove) p.resetCounters();
        if (!validMove) moveData = null;
        else {
            // Status is read after the move, so a fold that switched it to 11 skips this check. In
            // statuses 5, 7, 9 and 14 a finished betting round clears the current seat to -1.
            switch (gs.status) {
                case 5:
                case 7:
                case 9:
                case 14:
                    if (bm.isTradeOver(gs)) gs.players.setCurrentSeat(-1);
                    break;
                default:
                    break;
            }
            moveData.slot = -1;
            ++gs.moveCount;
        }
        return (Object) moveData;
    }

    public static void startRound(final app.ui.GameState gs) {
        gs.pots.useRake = true;
        endRound(gs);
    }

    public static void startBetting(final app.ui.GameState gs) {
        // Status is set first, so the listener runs before players are reset and the seat and bet
        // sizes are chosen.
        gs.setStatus(7);
        final app.ui.PlayersManager players = gs.players;
        players.resetAllPlayers();
        players.setCurrentSeat(players.findNextPlayableSeat(players.bigBlindSeat));
        final app.ui.BetManager pots = gs.pots;
        pots.lastRaise = pots.getRaiseStep();
        // lastRaise and currentBet both start at the raise step; if no betting is left to do, the
        // current seat is cleared at once.
        pots.currentBet = pots.lastRaise;
        if (pots.isTradeOver(gs)) gs.players.setCurrentSeat(-1);
    }

    public static void completeRound(final app.ui.GameState gs) {
        endRound(gs);
    }

    /**
     * Same steps as startBetting, but with status 9 and the start stack as the bet size.
     */
    public static void startShowdown(final app.ui.GameState gs) {
        gs.setStatus(9);
        final app.ui.PlayersManager players = gs.players;
        players.resetAllPlayers();
        players.setCurrentSeat(players.findNextPlayableSeat(players.bigBlindSeat));
        final app.ui.BetManager pots = gs.pots;
        pots.lastRaise = pots.getStartStack();
        pots.currentBet = pots.lastRaise;
        if (pots.isTradeOver(gs)) gs.players.setCurrentSeat(-1);
    }

    public static void completeHand(final app.ui.GameState gs) {
        endRound(gs);
    }

    /**
     * Unlike the other phase starters, this resets no players, hands the turn to lastAggressor and
     * runs no isTradeOver check. It sets status 5 last, so the listener sees the seeded bets and
     * seat.
     */
    public static void dealHoleCards(final app.ui.GameState gs) {
        final app.ui.BetManager pots = gs.pots;
        pots.lastRaise = pots.getRaiseStep();
        pots.currentBet = pots.lastRaise;
        final app.ui.PlayersManager players = gs.players;
        players.setCurrentSeat(players.lastAggressor);
        gs.setStatus(5);
    }

    public static void startFlop(final app.ui.GameState gs) {
        gs.setStatus(14);
        final app.ui.PlayersManager players = gs.players;
        players.resetAllPlayers();
        players.setCurrentSeat(players.findNextPlayableSeat(players.bigBlindSeat));
        // getCurrentPlayer runs after setCurrentSeat, so the player recorded is the one on the
        // newly chosen seat.
        players.recordWinner(players.getCurrentPlayer());
        final app.ui.BetManager pots = gs.pots;
        pots.lastRaise = pots.getStartStack();
        pots.currentBet = pots.lastRaise;
        if (pots.isTradeOver(gs)) gs.players.setCurrentSeat(-1);
    }

    public static void startNextHand(final app.ui.GameState gs) {
        // Bets are collected and round marks cleared before players are synced; the turn then goes
        // to winnerSeat and status becomes 16.
        endRound(gs);
        final app.ui.PlayersManager players = gs.players;
        players.syncPlayers(gs);
        players.setCurrentSeat(players.winnerSeat);
        gs.setStatus(16);
    }

    public static void onFold(final app.ui.GameState gs) {
        gs.pots.splitLastPot(gs);
    }

    /**
     * Splits the last pot before refunding uncalled amounts; onFold and handleAllIn do only the
     * split, and handleWin only the refund.
     */
    public static void handleRaise(final app.ui.GameState gs) {
        gs.pots.splitLastPot(gs);
        app.ui.BetManager.refundUncalled(gs);
    }

    public static void handleBet(final app.ui.GameState gs) {
        gs.pots.collectBets(gs);
    }

    public static void handleAllIn(final app.ui.GameState gs) {
        gs.pots.splitLastPot(gs);
    }

    public static void handleWin(final app.ui.GameState gs) {
        app.ui.BetManager.refundUncalled(gs);
    }

    public static void finishBetting(final app.ui.GameState gs) {
        endRound(gs);
    }

    public static void resetTable(final app.ui.GameState gs) {
        // Returns the table to an empty hand: board entries, cards and pots are cleared, every bet
        // is moved back into cash, and winnings and refunds are zeroed.
        final app.ui.BetManager pots = gs.pots;
        final app.ui.PlayersManager players = gs.players;
        players.resetRoundMarks();
        gs.board.entries.removeAllElements();
        final app.ui.PokerPlayer[] pl = players.players;
        for (int i = 0; i < pl.length; ++i) {
            pl[i].cards.removeAllElements();
            pl[i].setHandType(-1);
            // bet is added to cash before it is zeroed; reversing the two lines would
            // lose it.
            pl[i].addCash(pl[i].bet);
            pl[i].bet = 0L;
        }
        pots.pots.removeAllElements();
        pots.potCount = 0;
        // winnings may be null and is then skipped; refunds is used without a null check.
        if (pots.winnings != null) {
            for (int i = 0; i < pots.winnings.length; ++i) pots.winnings[i] = 0L;
        }
        for (int i = 0; i < pots.refunds.length; ++i) pots.refunds[i] = 0L;
        for (int i = 0; i < players.players.length; ++i)
            if (players.players[i].state != 5)
                players.players[i].canPostMissedBlinds = true;
        // Counted once before the loop, so state changes made inside it do not alter pcount.
        final int pcount = players.countPlayersInHand();
        for (int i = 0; i < players.players.length; ++i) {
            switch (players.players[i].state) {
                case 4:
                    // A state 4 player returns to state 1 with askBigBlind cleared when two or
                    // fewer are in the hand or the player has not missed the big blind. Otherwise
                    // the case falls through and state 4 stays.
                    if (pcount <= 2 || !players.players[i].missBigBlind) {
                        players.players[i].state = 1;
                        players.players[i].askBigBlind = false;
                        break;
                    }
                case 5:
                case 3:
                    break;
                default:
                    // Other states become 1 only with positive cash; for example, a state 0 player
                    // with cash 0 stays 0.
                    if (players.players[i].cash > 0L)
                        players.players[i].state = 1;
            }
            players.logger.debug(new StringBuffer().append("----------PlayersManager.setAllPlayersState()players[").append(i).append("].getState()= ").append(players.players[i].state).toString());
        }
    }

    private static void endRound(final app.ui.GameState gs) {
        // Shared by startRound, completeRound, completeHand, finishBetting and startNextHand; bets
        // are collected before round marks are cleared.
        gs.pots.collectBets(gs);
        gs.players.resetRoundMarks();
    }

    public final Object createGameState(final Object initData) {
        // initData must be a SeatInfo, since the GameState constructor casts it.
        this.logger.debug(new StringBuffer().append("----------TexasPokerGameLogic.createGameState()initData= ").append(initData).toString());
        return new app.ui.GameState(initData, this.envData, this.logger);
    }

    public final Object handlePartyStart(final Object gameState) {
        this.logger.debug(new StringBuffer().append("----------TexasPokerGameLogic.handlePartyStart()gameState= ").append(gameState).toString());
        ((app.ui.GameState) gameState).setStatus(0);
        return gameState;
    }

    private app.ui.TagMapper envData;
    private app.ui.LogSink logger;
}
