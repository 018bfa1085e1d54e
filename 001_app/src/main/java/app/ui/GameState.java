/*
 * Holds one table's shared state: the player, timer, action-queue and bet managers, a move
 * counter, and a status code whose changes through setStatus are reported as an (old, new) pair to
 * at most one PairListener. The constructor requires config to be a SeatInfo, takes its seatIndex
 * and timers, and passes itself to the BetManager.
 */
package app.ui;

public final class GameState {
    int moveCount;
    private app.ui.PairListener pairListener;
    public int status;
    private app.ui.LogSink logger;
    private app.ui.TagMapper envData;
    public app.ui.PlayersManager players;
    public app.ui.TimerSettings seats;
    public app.ui.ActionQueue board;
    public app.ui.BetManager pots;

    public GameState(final Object config, final app.ui.TagMapper mapper, final app.ui.LogSink sink) {
        this.pairListener = null;
        // Starts at -1, so the first setStatus reports -1 as the old value.
        this.status = -1;
        this.logger = sink;
        this.envData = mapper;
        final app.ui.SeatInfo blob = (app.ui.SeatInfo) config;
        this.players = new app.ui.PlayersManager(mapper, sink, blob.seatIndex);
        this.seats = blob.timers;
        this.board = new app.ui.ActionQueue(mapper, sink);
        // Receives this while construction is still running; players, seats and
        // board are already assigned, but moveCount is not yet.
        this.pots = new app.ui.BetManager(this, sink);
        this.moveCount = 0;
    }

    public final app.ui.BetManager getPots() {
        return this.pots;
    }

    public final void setStatus(final int newStatus) {
        final int old = this.status;
        this.status = newStatus;
        // The field is updated before the callback, so the listener sees the new value through
        // getStatus. It fires even when old and new are equal.
        if (this.pairListener != null) {
            this.pairListener.onPair(old, newStatus);
        }
    }

    public final void setListener(final app.ui.PairListener listener) {
        this.pairListener = listener;
    }

    public final app.ui.ActionQueue getBoard() {
        return this.board;
    }

    public final void setMoveCount(final int count) {
        this.moveCount = count;
    }

    public final app.ui.PlayersManager getPlayers() {
        return this.players;
    }

    public final int getStatus() {
        return this.status;
    }

    public final app.ui.TimerSettings getSeats() {
        return this.seats;
    }

    public final int getMoveCount() {
        return this.moveCount;
    }
}
