/*
 * Tracks a poker table as a fixed array of PokerPlayer, one per seat, and decides who acts next
 * around the big blind. Each seat search walks the array in a circle from a starting seat,
 * skipping players by numeric state, position and blind flags, and returns -1 once it comes back
 * round without a match. Most searches replace a start of -1 with
 * randomizer.mapIndex(players.length - 1). handleAfterBigBlind and handleAfterAskBB drive these
 * searches, move currentSeat through setCurrentSeat (which notifies the listener) and push a
 * status code into GameState, while the count methods tally players by state.
 */
package app.ui;

import java.util.Vector;

public final class PlayersManager{
	/**
	 * Passes i + 1 and i to each PokerPlayer, so with 10 seats seat 0 gets (1, 0) and seat 9 gets
	 * (10, 9); bigBlindSeat starts at -1 until a big blind is set.
	 */
	public PlayersManager(final TagMapper rand, final LogSink log,
			final int maxPlayers) {
		this.randomizer = rand;
		this.logger = log;
		this.seatCount = maxPlayers;
		players = new PokerPlayer[this.seatCount];
		for (int i=0;i<players.length;i++){
			players[i] = 
				new PokerPlayer(i+1, i, this.logger);
		}
		bigBlindSeat = -1;
	}

	/**
	 * Sets a player's position; players in state 3 or 5 only accept a reset to position 0.
	 * @param i
	 * @param btn
	 */
	private void setPlayerButton(final int i, final int btn) {
		// Out-of-range seats are ignored, so callers may pass -1 without checking it first.
		if (i < 0 || i >= players.length) return;
		switch (players[i].state){
		case 3:
		case 5:{
			if(btn == 0)
				players[i].position = btn;				
		}break;
		default:
			players[i].position = btn;
		}
	}

	/**
	 * Moves position 3 from oldBBSeat to a following seat and returns that seat, or -1. It first
	 * steps past seats in state 3 or 5, at position 2 or 3, or unable to post, giving up after a
	 * full lap. A seat it lands on in state 4 is put back to state 1 with askBigBlind cleared; the
	 * seat finally chosen comes from findNextActive.
	 */
	private int findNextBigBlind(int oldBBSeat) {
		if (oldBBSeat == -1)
			oldBBSeat = randomizer.mapIndex(players.length - 1);

		for (int i = 0; i < this.players.length; i++) {
			logger.debug("---------PlayersManager.getNewBB()player["+i+"]. state= "+ players[i].state);
			logger.debug("---------PlayersManager.getNewBB()player["+i+"]. btn= "+ players[i].position);
			logger.debug("---------PlayersManager.getNewBB()player["+i+"]. isCanB= "+ players[i].canPostMissedBlinds);
		}
		// The scan starts one past the old seat: with 6 seats and oldBBSeat 5 it starts at seat 0.
		int newOldBBSeat = (oldBBSeat + 1) % this.players.length;
		int newState = players[newOldBBSeat].state;
		int newBtn = players[newOldBBSeat].position;
		// skip states 3 and 5, positions 2 and 3 and players who cannot post the blind
		while ((newState == 3) 
				|| (newState == 5)
				|| (newBtn == 2)
				|| (newBtn == 3)
				|| (!(players[newOldBBSeat]).canPostMissedBlinds)
		) {
			newOldBBSeat = (newOldBBSeat + 1) % this.players.length;
			if (newOldBBSeat == oldBBSeat) {
				logger.debug("---------PlayersManager.getNewBB(1)");
				return -1;
			}
			newState = players[newOldBBSeat].state;
			newBtn = players[newOldBBSeat].position;
		}
		if ((newOldBBSeat >= 0) && (newOldBBSeat < this.players.length) 
				&& (newState == 4)) {
			//try to reset state for big blind (when he was waiting)
			players[newOldBBSeat].state = 1;
			players[newOldBBSeat].askBigBlind = false;
		} 
		// Searches again from oldBBSeat rather than from the seat found above, so the state-4
		// reset just made lets that seat pass findNextActive, which skips state 4.
		int newBBSeat = findNextActive(oldBBSeat);

		if ((newBBSeat >= 0) && (newBBSeat < this.players.length)) {
			//missed big blinds
			if(newBBSeat > oldBBSeat){
				for(int i = oldBBSeat + 1; i < newBBSeat; ++i){
					if(players[i].state == 5){
						players[i].missBigBlind = true;
					}
				}
			}
			// On wrap-around the skipped range covers both ends of the array: with 6 seats, old 4
			// and new 1 marks seat 0 and seat 5.
			if(newBBSeat < oldBBSeat){
				for(int i = newBBSeat -1; i >= 0; --i){
					if(players[i].state == 5){
						players[i].missBigBlind = true;
					}
				}
				for(int i = this.players.length - 1; i > oldBBSeat ; --i){
					if(players[i].state == 5){
						players[i].missBigBlind = true;
					}
				}
			}
			//end missed big blinds
			setPlayerButton(oldBBSeat, 0);
			setPlayerButton(newBBSeat, 3);
			logger.debug("---------PlayersManager.getNewBB(3)"+newBBSeat);
		} else {
			logger.debug("---------PlayersManager.getNewBB(2)"+newBBSeat);
			newBBSeat = -1;
		}
		return newBBSeat;
	}

	/**
	 * Returns the next seat whose state is none of 0, 2, 3, 4, 5 and whose position is neither 2
	 * nor 3, or -1 once the scan returns to seat.
	 */
	private int findNextActive(int seat) {
		if (seat == -1){
			seat = randomizer.mapIndex(players.length - 1);
		}
		int next = (seat + 1) % players.length;
		int state = players[next].state;
		int position = players[next].position;
		
		while (	(state == 0)
				|| (state == 2)
				|| (state == 3)
				|| (state == 5)
				|| (state == 4)
				|| (position == 2)
				|| (position == 3)
			) {
			
			next++;
			next %= players.length;
			if (next == seat) {
				next = -1;
				break;
			}
			state = players[next].state;
			position = players[next].position;
		}
		return next;
	}
	
	/**
	 * Returns the next seat whose state is not 0, 1, 2, 3 or 5 and that has both askBigBlind and
	 * canPostMissedBlinds set, or -1 after a full lap.
	 */
	private int findNextReadySeat(int seat) {
		if (seat == -1){
			seat = randomizer.mapIndex(players.length - 1);
		}
		int next = (seat + 1) % players.length;
		
		int state = players[next].state;

	while ( (state == 0) ||
			(state == 2) ||
			(state == 3) ||
			(state == 5) ||
			(state == 1) ||
			!players[next].askBigBlind ||
			!players[next].canPostMissedBlinds
		) {
			next++;
			next %= players.length;
			if (next == seat) {
				next = -1;
				break;
			}
			state = players[next].state;
		}
		return next;
	}
	
	/**
	 * Finds the big blind as the first seat at position 3 and returns -1 with nothing changed if
	 * there is none. It also returns -1 when it has moved currentSeat to a next seat. It returns 3
	 * when no such seat exists, after setting status 3 and clearing currentSeat.
	 */
	public final int handleAfterBigBlind(final GameState gs) {
		int result = -1;
		logger.debug("---------PlayersManager.handleAfterBigBlind()");
		int oldBB = -1;
		// The loop condition stops at the first seat at position 3, so any later seat at position
		// 3 is not examined.
		for (int i = 0; i < players.length && oldBB==-1; i++)
			if (players[i].position == 3) {
				oldBB = i;
			}
		logger.debug("---------PlayersManager.handleAfterBigBlind()oldBB= "+oldBB);
		if(oldBB!=-1){
			logger.debug("---------PlayersManager.handleAfterBigBlind()oldBB.state= "+ players[oldBB].state);
			// A big blind in state 3 or 5 loses position 3, and the blind moves on through
			// findNextBigBlind.
			switch (players[oldBB].state) {
			case 3:
			case 5:{
				setPlayerButton(oldBB, 0);
				int nextBB = findNextBigBlind(oldBB);
				logger.debug("---------PlayersManager.handleAfterBigBlind(1)nextBB= "+nextBB);
				if ((nextBB >= 0) && (nextBB < players.length)) {
					setCurrentSeat(nextBB);
				} else {// may be move on first user (from above)
					// currentSeat is set to the first playable seat only so that lastAggressor can
					// copy it before it is cleared. If no seat is playable, lastAggressor takes
					// whatever currentSeat already held.
					int wantedMoveIdx = findNextPlayableSeat(oldBB);
					logger.debug("---------PlayersManager.handleAfterBigBlind(1)curMove= "+wantedMoveIdx);
					if ((wantedMoveIdx >= 0) && (wantedMoveIdx < players.length)) {
						setCurrentSeat( wantedMoveIdx);
					}
					gs.setStatus(3);
					lastAggressor = currentSeat;
					setCurrentSeat( -1);
					result = 3;
				}
			}break;
			default:{
				// Otherwise the next seat accepted by findNextReadySeat becomes current and status
				// 24 is set.
				int nextBB = findNextReadySeat(oldBB);
				logger.debug("---------PlayersManager.handleAfterBigBlind(2)nextBB= "+nextBB);
				if ((nextBB >= 0) && (nextBB < players.length)) {
					setCurrentSeat(  nextBB);
					gs.setStatus(24);
					break;
				} else {// may be move on first user (from above)
					int wantedMoveIdx = findNextPlayableSeat(oldBB);
					logger.debug("---------PlayersManager.handleAfterBigBlind(2)curMove= "+wantedMoveIdx);
					if ((wantedMoveIdx >= 0) && (wantedMoveIdx < players.length)) {
						setCurrentSeat( wantedMoveIdx);
					}
					gs.setStatus(3);
					lastAggressor = currentSeat;
					setCurrentSeat( -1);
					result = 3;
				}
			}
			}
		}	
		return result;
	}
	
	/**
	 * Returns the live array, so changes made through it change this manager's players.
	 */
	public final PokerPlayer[] getPlayers() {
		return players;
	}
	public final void setPlayers(final PokerPlayer[] players) {
		this.players = players;
	}
	public final PokerPlayer getCurrentPlayer() {
		final PokerPlayer ret;
		if ((currentSeat >= 0) && (currentSeat < players.length)) {
			ret = players[currentSeat];
		} else ret = null;
		return ret;
	}
	public final PokerPlayer getBigBlindPlayer() {
		final PokerPlayer ret;
		if ((bigBlindSeat >= 0) && (bigBlindSeat < players.length)) {
			ret = players[bigBlindSeat];
		} else ret = null;
		return ret;
	}
	/**
	 * 
	 * @param gs
	 * @return true if fewer than two players are left in the hand
	 */
	public final boolean checkNotEnoughPlayers(final GameState gs) {
		boolean doReturn;
		// With fewer than two players counted by countPlayersInHand, the current seat of
		// gs.players is cleared and status 11 is set.
		if (countPlayersInHand() < 2) {
			gs.players.setCurrentSeat(-1);
			gs.setStatus(11);
			doReturn = true;
		} else {
			doReturn = false;
		}
		return doReturn;
	}
	/**
	 * Returns the next seat whose cards list is non-empty, or -1 once the scan returns to seat;
	 * seat is used as given, with no random replacement for -1.
	 */
	public final int findNextSeatWithEntries(int seat) {
		int possibleIdx = (seat + 1) % players.length;
		int cardsCount = players[possibleIdx].cards.size();
		while (cardsCount == 0) {
			possibleIdx++;
			possibleIdx %= players.length;
			if (possibleIdx == seat) {
				possibleIdx = -1;
				break;
			}
			cardsCount = players[possibleIdx].cards.size();
		}
		return possibleIdx;
	}

	/**
	 * Compares by reference, so an equal but distinct PokerPlayer gives -1.
	 */
	public final int indexOfPlayer(final PokerPlayer p) {
		int ret = -1;
		for (int i = 0; i < players.length; i++)
			if (players[i] == p) {
				ret = i;
				break;
			}
		return ret;
	}
	
	public final void setListener(final GameListener l) {
		listener = l;
	}
	private GameListener listener;
	private int currentSeat;
	
	/**
	 * Keeps, in input order, the ids whose player reports needsBlind(); the first pass only counts
	 * so the result array has the exact size. Each id must match some placeNum, since
	 * findPlayerById returns null otherwise. Example: ids {1, 2, 3} where only player 2 fails the
	 * test gives {1, 3}.
	 */
	public final int[] filterActiveSeats(final int[] arrayIn) {
		int countStillInGame = 0;
		for (int i = 0; i < arrayIn.length; i++)
			if (findPlayerById(arrayIn[i]).needsBlind()) {
				countStillInGame++;
			}
		final int arrayOut[] = new int[countStillInGame];
		int k = 0;
		for (int i = 0; i < arrayIn.length; i++) {
			int j = arrayIn[i];
			if (findPlayerById(j).needsBlind()) {
				arrayOut[k++] = j;
			}
		}
		return arrayOut;
	}
	/**
	 * Linear search by placeNum that returns the first match, or null.
	 */
	public final PokerPlayer findPlayerById(final int id) {
		PokerPlayer ret = null;
		
		for (int i = 0; i < players.length; i++) {
			final PokerPlayer p = players[i];
			if (p.placeNum == id) {
				ret = p;
				break;
			}
		}
		return ret;
	}
	/**
	 * Returns the next seat whose state is not 0, 3, 4 or 5, or -1 after a full lap; unlike
	 * findNextPlayableSeat, state 2 is accepted.
	 */
	public final int findNextSeatNotAllIn(int seat) {
		if (seat == -1) {
			seat = randomizer.mapIndex(players.length - 1);
		}
		
		int next = (seat + 1) % players.length;
		int state = players[next].state;
		while ((state == 0) 
				|| (state == 3)
				|| (state == 5)
				|| (state == 4)
			) {
			next++;
			next %= players.length;
			if (next == seat) {
				next = -1;
				break;
			}
			state = players[next].state;
		}
		return next;
	}
	/**
	 * Applies the same state test as findNextSeatNotAllIn.
	 */
	public final int findNextSeatNotActed(int seat) {
		if (seat == -1) {
			seat = randomizer.mapIndex(players.length - 1);
		}
		
		int next = (seat + 1) % players.length;
		int state = players[next].state;
		while ((state == 0) 
				|| (state == 3)
				|| (state == 5)
				|| (state == 4)
			) {
			next++;
			next %= players.length;
			if (next == seat) {
				next = -1;
				break;
			}
			state = players[next].state;
		}
		return next;
	}
	/**
	 * Returns the next seat whose state is not 0, 2, 3, 4 or 5, or -1; both handle methods use it
	 * as the fallback when no seat is left to take or be asked for the big blind.
	 */
	public final int findNextPlayableSeat(int seat) {
		if (seat == -1) {
			seat = randomizer.mapIndex(players.length - 1);
		}
		
		int next = (seat + 1) % players.length;
		int state = players[next].state;
		while ((state == 0) 
				|| (state == 2)
				|| (state == 3)
				|| (state == 5)
				|| (state == 4)
			) {
			next++;
			next %= players.length;
			if (next == seat) { 
				next = -1;
				break;
			}
			state = players[next].state;
		}
		return next;
	}
	
	/**
	 * True as soon as any player holds cards and has allIn set.
	 */
	public final boolean hasPendingPlayer() {
		boolean found = false;
		for (int i = 0; i < this.players.length; i++) {
			PokerPlayer player = players[i];
			if ( (player.cards.size() > 0) && (player.allIn == true) ) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Steps from the player at currentSeat to the next seat accepted by findNextReadySeat and
	 * returns -1. It returns -1 with nothing changed when no seat has position 3 or currentSeat is
	 * -1.
	 */
	public final int handleAfterAskBB(final GameState gs) {
		int result = -1;
		logger.debug("---------PlayersManager.handleAfterAskBB()");
		int oldBB = -1;
		for (int i = 0; i < players.length && oldBB==-1; i++)
			if (players[i].position == 3) {
				oldBB = i;
			}
		if (oldBB==-1 ||currentSeat == -1 ) {
			return result;
		}
		
		PokerPlayer askedPlayer = players[currentSeat];
		switch (askedPlayer.state) {
		// Clearing askBigBlind keeps findNextReadySeat from picking this state-4 player again.
		case 4:{
			askedPlayer.askBigBlind = false;
			int nextBB = findNextReadySeat(currentSeat);	
			if ((nextBB >= 0) && (nextBB < players.length)) {
				setCurrentSeat( nextBB);
			} else {// may be move on first user (from above)
				// When no seat is left to ask, states 4 and 5 return 3 only if a playable seat
				// exists; otherwise they set status 11 and return 11.
				int wantedMoveIdx = findNextPlayableSeat(oldBB);
				if ((wantedMoveIdx >= 0) && (wantedMoveIdx < players.length)) {
					setCurrentSeat( wantedMoveIdx);
					gs.setStatus(3);
					lastAggressor = currentSeat;
					setCurrentSeat( -1);
					return 3;
				}
				gs.setStatus(11);
				return 11;
			}
		}break;
		case 5:{
			int nextBB = findNextReadySeat(currentSeat);	
			if ((nextBB >= 0) && (nextBB < players.length)) {
				setCurrentSeat( nextBB);
			} else {// may be move on first user (from above)
				int wantedMoveIdx = findNextPlayableSeat(oldBB);
				if ((wantedMoveIdx >= 0) && (wantedMoveIdx < players.length)) {
					setCurrentSeat( wantedMoveIdx);
					gs.setStatus(3);
					lastAggressor = currentSeat;
					setCurrentSeat( -1);
					return 3;
				}
				gs.setStatus(11);
				return 11;
			}
		}break;
		default:{ 
			int nextBB = findNextReadySeat(currentSeat);	
			if ((nextBB >= 0) && (nextBB < players.length)) {
				setCurrentSeat( nextBB);
			} else {// may be move on first user (from above)
				int wantedMoveIdx = findNextPlayableSeat(oldBB);
				if ((wantedMoveIdx >= 0) && (wantedMoveIdx < players.length)) {
					setCurrentSeat( wantedMoveIdx);
				}
				// Unlike states 4 and 5, this path sets status 3 and returns 3 even when no seat
				// is playable.
				gs.setStatus(3);
				lastAggressor = currentSeat;
				setCurrentSeat( -1);
				return 3;
			}
		}
		}
		return result;
	}
	
	public final int countReadyPlayers() {
		int readyPlayers = 0;
		for (int i = 0; i < players.length; i++) {
			if (players[i].state == 1) {
				readyPlayers++;
			}
		}
		return readyPlayers;
	}

	/**
	 * Counts players whose state is none of 0, 3, 4 and 5.
	 */
	public final int countActivePlayers() {
		int count = 0;
		for (int i = 0; i < this.players.length; i++) {
			PokerPlayer p = players[i];
			switch (p.state) {
			case 0:
			case 3:
			case 4:
			case 5:
				break;
			default: count++;
			}
		}
		return count;
	}

	public final int countSeatsWithTurn() {
		int count = 0;
		for (int i = 0; i < players.length; i++) {
			count += players[i].needsBlind() ? 1 : 0;
		}
		return count;
	}

	public final int countAllIn() {
		int allIn = 0;
		for (int i = 0; i < this.players.length; i++) {
			PokerPlayer p = players[i];
			if (p.state == 4) {
				allIn++;
			}
		}
		return allIn;
	}

	
	public TagMapper randomizer;
	public LogSink logger;

	/**
	 * Skips states 3 and 5, counts state 4 only when canPostMissedBlinds is set, and counts every
	 * other state including 0; checkNotEnoughPlayers compares this number with 2.
	 */
	public final int countPlayersInHand() {
		int count = 0;
		for (int i = 0; i < this.players.length; i++) {
			PokerPlayer p = players[i];
			switch (p.state) {
			case 3:
			case 5:
				break;
			case 4:
				if(p.canPostMissedBlinds){
					count++;
				}
				break;
			default: count++;
			}
		}
		return count;
	}
	
	/**
	 * 
	 * @return true if every player still in the hand holds at least two cards
	 * */
	public final boolean allPlayersMatched() {
		boolean matched = false;
		for ( int i = 0; i < this.players.length; i++) {
			PokerPlayer p = players[i];
			switch (p.state) {
			case 0:
			case 3:
			case 4:
			case 5:
				break;
			default:{
				if(p.cards.size() < 2){
					return matched;
				}
			}
			}
		}
		matched = true;
		return matched;
	}

	/**
	 * @return the only player holding cards, or null if none or more than one does
	 */
	public final PokerPlayer findSoleCardHolder() {
		PokerPlayer holder = null;
		int holders = 0;
		for (int i = 0; i < players.length; i++) {
			if (players[i].cards.size() > 0) {
				holders++;
				if (holders > 1) {
					return null;
				}
				holder = players[i];
			}
		}
		return holder;
	}

	/**
	 * The default of 10 is overwritten by the constructor's maxPlayers.
	 */
	int seatCount = 10;
	public PokerPlayer[] players;
	public int bigBlindSeat;
	
	
	public final void setWinnerSeat(int winnerSeat) {
		this.winnerSeat = winnerSeat;
	}
	public int winnerSeat;
	/**
	 * Every call notifies the listener, even when seat does not change, so the fallback paths
	 * above notify it twice.
	 */
	public final void setCurrentSeat(final int seat) {
		currentSeat = seat;
		if (listener != null) {
			listener.onStateChanged();
		}
	}
	/**
	 * Starts at -1 and is copied from currentSeat when a big-blind step ends with status 3.
	 */
	public int lastAggressor = -1;
	
	
	public final int getCurrentSeat() {
		return currentSeat;
	}
	public final int getBigBlindSeat() {
		return bigBlindSeat;
	}
	public final void setBigBlindSeat(int bigBlindSeat) {
		
		this.bigBlindSeat = bigBlindSeat;
	}
	/**
	 * Sets every player's bestIndex back to -1.
	 */
	public final void resetRoundMarks() {
		for(int i = 0; i< players.length; ++i){
			players[i].bestIndex = -1;
		}
	}

	public final void setLastAggressor(int lastAggressor) {
		this.lastAggressor = lastAggressor;
	}
	public final void resetAllPlayers() {
		for(int i = 0;i<players.length; ++i){
			players[i].resetCounters();
		}		
	}
	/**
	 * Evaluates and chooses cards for each player against the board entries. An exception from
	 * chooseCards is printed and the loop goes on, but one from evaluateHand ends the loop.
	 */
	public final void syncPlayers( final GameState gs) {
		final Vector handCards = gs.board.entries;
		for (int i = 0; i < players.length; i++) {
			final PokerPlayer p = players[i];
			p.evaluateHand(handCards);
			try{
				p.chooseCards(handCards);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	public final void recordWinner(PokerPlayer p1) {
		// Stores p1.seat, or -1 when p1 is null.
		winnerSeat = p1 == null ? -1 : p1.seat;
	}
	/**
	 * Resets the counters of each player whose lastBetSeat is 1 and whose timer differs from
	 * gs.pots.maxCallable for that player.
	 */
	public final void refreshPlayerStates(final GameState gs){
		final int pCount = players.length;
		for (int i = 0; i < pCount; i++) {
			PokerPlayer curPlayer = players[i];
			if(curPlayer.lastBetSeat == 1){
				if(gs.pots.maxCallable(curPlayer) != curPlayer.timer){
					curPlayer.resetCounters();
				}
			}
		}
	}
	
}
