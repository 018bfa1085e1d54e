/*
 * Evaluates a player's own cards against a shared card vector and keeps the seat's betting state.
 * evaluateHand counts ranks and suits over both vectors. From those counts it finds a flush, a
 * straight or a straight flush, and sets handType, primaryRank, secondaryRank, straightHigh and
 * the kicker list rankList. chooseCards must then run on the same shared vector, because it reads
 * that state to fill bestCombo and selected. It also records the positions of used cards in
 * discardIndices (own cards) and keepIndices (shared cards), which isDiscarded and isKept answer.
 * The remaining members hold cash, bet, blind flags, seat, timing and state values that callers
 * set.
 */
package app.ui;

import java.util.Vector;

public final class PokerPlayer implements SizeProvider {
	/**
	 * Number of cards per rank over own and shared cards, indexed by rank - 2, so ranks 2 to 14
	 * map to indices 0 to 12.
	 */
	private int rankCounts[];
	/**
	 * Hand category set by evaluateHand, from 2 up to 11, or -1 when evaluation did not run to
	 * completion.
	 */
	protected int handType;
	private boolean hasFlush;
	private int flushSuit;
	private boolean hasStraight;
	private boolean hasStraightFlush;
	private boolean actionDone;
	private boolean revealed;
	boolean flagged;

	/**
	 * Cards per suit, so suits must be 0 to 3; the first suit to reach five cards becomes
	 * flushSuit.
	 */
	private int suitCounts[] = new int[4];
	private long timestamp;
	public long cash, bet;
	private int lastIndex = -1;
	public boolean folded, allIn;

	public int bestIndex = -1;
	public boolean askBigBlind = false;
	public boolean canPostMissedBlinds = false;
	public boolean missBigBlind = false;
	public boolean missSmallBlind = false;
	int placeNum;
	public int seat;
	public boolean dealer = false;
	public Vector cards;
	/**
	 * Marks the rank indices held in flushSuit; these are filled only when a flush exists and are
	 * cleared on every evaluation.
	 */
	protected boolean flushRanks[];
	/**
	 * primaryRank is the rank index with the most cards and secondaryRank the next one;
	 * straightHigh is the top index of the best straight, or 3 for a five-high straight.
	 */
	protected int primaryRank, secondaryRank, straightHigh;
	private LogSink owner;
	/**
	 * selected holds kicker cards from selectByRanks and bestCombo holds the main combination;
	 * discardIndices are positions in cards and keepIndices are positions in the shared vector.
	 */
	private Vector selected;
	private Vector bestCombo;
	private Vector discardIndices;
	private Vector keepIndices;
	private boolean active = true;

	public boolean firstBlind = true;

	public int state;
	/**
	 * Kicker rank indices, highest first, built by buildRankList.
	 */
	protected int rankList[];

	public PokerPlayer(int placeNum, int seat, LogSink owner) {
		selected = new Vector();
		bestCombo = new Vector();
		discardIndices = new Vector();
		keepIndices = new Vector();
		// A new player starts in state 3, which needsBlind treats as not needing a blind.
		this.state = 3;
		this.owner = owner;
		this.placeNum = placeNum;
		this.seat = seat;
		cards = new Vector();
		rankCounts = new int[13];
		flushRanks = new boolean[rankCounts.length];
		resetCounters();
	}

	/**
	 * Walks ranks downward and adds every card of each rank whose total count equals length, until
	 * bestCombo holds minBest cards. For straights, ignoreSuit instead takes one card per
	 * consecutive rank from straightHigh down, and dec restricts a straight flush to flushSuit.
	 * Example: straightHigh 3 with an ace takes ranks 5, 4, 3 and 2, then takes the ace at index
	 * 12.
	 */
	private void selectCards(int length, Vector sp) {
		int minBest = 3;
		boolean ace = false;
		int dec = -1;
		int val = rankCounts.length - 1;
		boolean ignoreSuit = false;

		switch (handType) {
			case 10 : // straight flush
			case 11 : // royal flush
				dec = flushSuit;
				val = straightHigh;

				if (val == 3) {
					ace = true;
				}

				ignoreSuit = true;
				minBest = 5;

				break;

			case 3 : // pair
				minBest = 2;

				break;

			case 4 : // two pair
				minBest = 4;

				break;

			case 5 : // three of a kind
				minBest = 3;

				break;

			case 8 : // full house
				minBest = 5;

				break;

			case 9 : // four of a kind
				minBest = 4;

				break;

			default :
				minBest = 1;

				break;

			case 6 : // straight
				val = straightHigh;

				if (val == 3) {
					ace = true;
				}

				ignoreSuit = true;
				minBest = 5;

				break;
		}

		while (val >= 0 && bestCombo.size() < minBest) {
			if (rankCounts[val] == length || ignoreSuit) {
				boolean found = false;

				for (int card = 0; card < cards.size(); card++) {
					PlayingCard cf = (PlayingCard) cards.elementAt(card);

					// In count mode every matching card from both vectors is taken; in straight
					// mode one card per rank is enough.
					if (cf.rank == (val + 2) && (dec == -1 || dec == cf.suit)) {
						found = true;
						addBest(cf);
						discardIndex(card);

						if (!ignoreSuit) {
							continue;
						} else {
							break;
						}
					}
				}

				// In straight mode the shared cards are searched only when no own card supplied
				// the rank.
				if (!ignoreSuit || !found) {
					for (int card = 0; card < sp.size(); card++) {
						PlayingCard cf = (PlayingCard) sp.elementAt(card);

						if ((cf.rank == (val + 2))
								&& (dec == -1 || dec == cf.suit)) {
							addBest(cf);
							keepIndex(card);

							if (!ignoreSuit) {
								continue;
							} else {
								break;
							}

						}
					}
				}
			}

			val--;

			// an ace-low straight continues from the ace
			if (val < 0 && ace) {
				val = 12;
			}
		}
	}

	private void addSelected(PlayingCard pc) {
		if (!selected.contains(pc)) {
			selected.addElement(pc);
		}
	}

	private void addBest(PlayingCard pc) {
		if (!bestCombo.contains(pc)) {
			// Inserting at the front while ranks are walked downward leaves the lowest selected
			// rank first.
			bestCombo.insertElementAt(pc, 0);
		}
	}

	/**
	 * Adds one card per kicker rank in rankList to selected. It prefers a shared card (recorded in
	 * keepIndices) and falls back to an own card (recorded in discardIndices).
	 */
	private void selectByRanks(Vector sp) {
		for (int es = 0; es < rankList.length; es++) {
			boolean found = false;

			for (int card = 0; card < sp.size(); card++) {
				PlayingCard cf = (PlayingCard) sp.elementAt(card);

				if (cf.rank == (rankList[es] + 2)) {
					found = true;
					addSelected(cf);
					keepIndex(card);

					break;
				}
			}

			if (!found) {
				for (int card = 0; card < this.cards.size(); card++) {
					PlayingCard cf = (PlayingCard) cards.elementAt(card);

					if (cf.rank == (rankList[es] + 2)) {
						addSelected(cf);
						discardIndex(card);

						break;

					}
				}
			}
		}
	}

	private void keepIndex(int card) {
		// Vector.contains compares Integer values with equals, so a repeated position is stored
		// once.
		Integer ic = new Integer(card);

		if (!keepIndices.contains(ic)) {
			keepIndices.addElement(ic);
		}
	}

	private void discardIndex(int card) {
		Integer index = new Integer(card);

		if (!discardIndices.contains(index)) {
			discardIndices.addElement(index);
		}
	}

	/**
	 * Derives kicker ranks from rankCounts once handType is set. Two pair gets the single highest
	 * rank other than both pairs. The default case keeps 5 minus the primary count: a pair leaves
	 * 3 kickers and four of a kind leaves 1. Five-card made hands get an empty list.
	 */
	private void buildRankList() {
		int counter = 0;

		switch (handType) {
			case 4 : // two pair
				rankList = new int[1];

				for (int ir = rankCounts.length - 1; ir >= 0; ir--) {
					if (ir != primaryRank && ir != secondaryRank
							&& rankCounts[ir] > 0) {
						rankList[0] = ir;

						break;
					}
				}
				break;

			case 2 : // high card
			case 3 : // pair
			case 5 : // three of a kind
			case 9 : // four of a kind
			default :
				rankList = new int[5 - rankCounts[primaryRank]];

				for (int ir = rankCounts.length - 1; ir >= 0; ir--) {
					if (ir != primaryRank && rankCounts[ir] > 0) {
						rankList[counter++] = ir;

						if (counter == rankList.length) {
							break;
						}
					}
				}
				break;

			case 6 : // straight
			case 7 : // flush
			case 8 : // full house
			case 10 : // straight flush
			case 11 : // royal flush
				rankList = new int[0];

				break;
		}
	}

	/**
	 * Answers SizeProvider with placeNum.
	 */
	@Override
	public final int size() {
		return placeNum;
	}

	public final void setHandType(int x) {
		handType = x;
	}

	public final void setCash(long x) {
		cash = x;
	}

	/**
	 * All evaluation state is cleared first, so any early return leaves handType at -1 with empty
	 * selections.
	 */
	public final void evaluateHand(Vector sp) {
		hasFlush = false;
		hasStraight = false;
		hasStraightFlush = false;

		for (int k = 0; k < flushRanks.length; k++) {
			flushRanks[k] = false;
		}

		flushSuit = -1;
		selected.removeAllElements();
		bestCombo.removeAllElements();
		keepIndices.removeAllElements();
		discardIndices.removeAllElements();
		primaryRank = -1;

		for (int i = 0; i < rankCounts.length; i++) {
			rankCounts[i] = 0;
		}

		secondaryRank = -1;
		straightHigh = -1;
		handType = -1;

		for (int i = 0; i < suitCounts.length; i++) {
			suitCounts[i] = 0;
		}

		// Evaluation needs at least three shared cards and one own card.
		if (sp == null || sp.size() < 3 || this.cards.size() <= 0) {
			return;
		}

		for (int card = 0; card < this.cards.size(); card++) {
			PlayingCard cardFace = (PlayingCard) this.cards.elementAt(card);

			// An own card with suit or rank -1 stops evaluation here, before the shared cards are
			// counted.
			if (cardFace.suit == -1 || cardFace.rank == -1) {
				return;
			}

			suitCounts[cardFace.suit]++;
			rankCounts[cardFace.rank - 2]++;
		}

		for (int card = 0; card < sp.size(); card++) {
			PlayingCard cardFace = (PlayingCard) sp.elementAt(card);

			suitCounts[cardFace.suit]++;
			rankCounts[cardFace.rank - 2]++;
		}

		for (int i = 0; i < suitCounts.length; i++) {
			if (suitCounts[i] >= 5) {
				hasFlush = true;
				flushSuit = i;

				break;
			}
		}

		if (!hasFlush) {
			hasFlush = false;
		} else {
			flushRanks = new boolean[rankCounts.length];

			for (int cma = 0; cma < flushRanks.length; cma++) {
				flushRanks[cma] = false;
			}

			for (int card = 0; card < this.cards.size(); card++) {
				PlayingCard tmpCard = (PlayingCard) cards.elementAt(card);

				if (tmpCard.suit == flushSuit) {
					flushRanks[tmpCard.rank - 2] = true;
				}
			}

			for (int card = 0; card < sp.size(); card++) {
				PlayingCard tmpCard = (PlayingCard) sp.elementAt(card);

				if (tmpCard.suit == flushSuit) {
					flushRanks[tmpCard.rank - 2] = true;
				}
			}

			int indexCounter = 0;

			// Counts a run of consecutive flush ranks from the top down; five in a row sets
			// straightHigh to the top of the run, so a run ending at ir 4 gives 8, the index of
			// rank 10.
			for (int ir = flushRanks.length - 1; ir >= 0; ir--) {
				if (flushRanks[ir]) {
					indexCounter += 1;

					if (indexCounter == 5) {
						straightHigh = ((ir + 5) - 1);
						hasStraightFlush = true;

						break;
					}
				} else {
					indexCounter = 0;
				}
			}

			// ace-low straight: 2 to 5 plus the ace
			if (indexCounter == 4 && flushRanks[12]) {
				straightHigh = 3;
				hasStraightFlush = true;
			} else if (indexCounter != 5) {
				hasStraightFlush = false;
			}

			// A straight flush topped by index 12 (rank 14) becomes type 11, otherwise type 10;
			// either case returns before the pair counting below.
			if (hasStraightFlush) {
				handType = 10;

				if (straightHigh == 12) {
					handType = 11;
				}

				buildRankList();

				return;
			}
		}

		primaryRank = -1;
		secondaryRank = -1;

		// Finds the two ranks with the most cards; because the else branch also takes equal
		// counts, ties go to the higher rank. Pairs of 4 and 9 give primaryRank 7 and
		// secondaryRank 2.
		for (int cm = 0; cm < rankCounts.length; cm++) {
			if (primaryRank != -1 && rankCounts[cm] < rankCounts[primaryRank]) {
				if (secondaryRank == -1
						|| rankCounts[cm] >= rankCounts[secondaryRank]) {
					secondaryRank = cm;
				}
			} else {
				secondaryRank = primaryRank;
				primaryRank = cm;
			}
		}

		int counter = 0;

		for (int z = rankCounts.length - 1; z >= 0; z--) {
			if (rankCounts[z] > 0) {
				counter++;

				if (counter == 5) {
					hasStraight = true;
					straightHigh = (z + 5) - 1;

					break;
				}
			} else {
				counter = 0;
			}
		}

		// A counter of 4 after the loop means a run of ranks 2 to 5 from index 0; with an ace this
		// makes a five-high straight.
		if (counter == 4 && rankCounts[12] > 0) {
			hasStraight = true;
			straightHigh = 3;
		} else if (counter != 5) {
			hasStraight = false;
		}

		// Example: own 9 9 with board 9 4 4 K 2 gives a count of 3 at index 7 and 2 at index 2, so
		// the hand is a full house (8).
		if (rankCounts[primaryRank] == 4) {
			handType = 9; // four of a kind
		} else if (rankCounts[primaryRank] == 3
				&& rankCounts[secondaryRank] >= 2) {
			handType = 8; // full house
		} else if (hasFlush) {
			handType = 7; // flush
		} else if (hasStraight) {
			handType = 6; // straight
		} else if (rankCounts[primaryRank] == 3) {
			handType = 5; // three of a kind
		} else if (rankCounts[primaryRank] == 2) {
			if (rankCounts[secondaryRank] == 2) {
				handType = 4; // two pair
			} else {
				handType = 3; // pair
			}
		} else {
			handType = 2; // high card
		}

		buildRankList();
	}

	public final void setFolded(boolean fol) {
		folded = fol;
	}

	/**
	 * Compares by identity with the current player of b.
	 */
	public final boolean isOwnedBy(GameState b) {
		return b.players.getCurrentPlayer() == this;
	}

	public final int getHandType() {
		return handType;
	}

	public final void setAskBigBlind(boolean b) {
		askBigBlind = b;
	}

	public final void setState(int x) {
		state = x;
	}

	public final void setBet(long y) {
		bet = y;
	}

	/**
	 * Needs evaluateHand to have run on the same sp, because it reads handType, flushSuit,
	 * flushRanks, straightHigh and rankList. It clears bestCombo and both index lists but not
	 * selected, which only evaluateHand empties.
	 */
	public final void chooseCards(Vector sp) {
		bestCombo.removeAllElements();
		keepIndices.removeAllElements();
		discardIndices.removeAllElements();

		switch (handType) {
			case 2 : // high card
				selectCards(1, sp);
				selectByRanks(sp);

				break;

			case 3 : // pair
				selectCards(2, sp);
				selectByRanks(sp);

				break;

			case 5 : // three of a kind
				selectCards(3, sp);
				selectByRanks(sp);

				break;

			case 4 : // two pair
				selectCards(2, sp);
				selectByRanks(sp);

				break;

			case 6 : // straight
			case 10 : // straight flush
			case 11 : // royal flush
				selectCards(1, sp);

				break;

			case 8 : // full house
				// Takes ranks held three times first, then ranks held exactly twice, into the same
				// bestCombo.
				selectCards(3, sp);
				selectCards(2, sp);

				break;

			case 7 : // flush
				int tsuit = flushSuit;

				for (int tr = flushRanks.length - 1; tr >= 0
						&& bestCombo.size() < 5; tr--) {
					if (flushRanks[tr]) {
						// The added card is built from suit and rank rather than taken from either
						// vector, while its positions in both vectors are still recorded.
						addBest(PlayingCard.create(tsuit, tr + 2));

						for (int card = 0; card < sp.size(); card++) {
							PlayingCard tmpCard = (PlayingCard) sp
									.elementAt(card);

							if (tmpCard.suit == tsuit && tmpCard.rank == (tr + 2)) {
								keepIndex(card);
							}
						}

						for (int card = 0; card < cards.size(); card++) {
							PlayingCard tmpCard = (PlayingCard) cards
									.elementAt(card);

							if (tmpCard.suit == tsuit && tmpCard.rank == (tr + 2)) {
								discardIndex(card);
							}
						}
					}
				}

				break;

			case 9 : // four of a kind
				selectCards(4, sp);
				selectByRanks(sp);

				break;

			default :
				break;
		}
	}

	/**
	 * Marks every own card as discarded and every board card of b as kept, without using the
	 * evaluator.
	 */
	public final void assignCards(GameState b) {
		discardIndices.removeAllElements();
		keepIndices.removeAllElements();

		for (int x = 0; x < cards.size(); x++) {
			discardIndex(x);
		}

		// keepIndices receives positions 0 to size - 1 of the board entries, which isKept then
		// reports as kept.
		Vector lst = b.board.entries;

		for (int tx = 0; tx < lst.size(); tx++) {
			keepIndex(tx);
		}
	}

	public final void setBestIndex(int x) {
		bestIndex = x;
	}

	public final long getCash() {
		return cash;
	}

	public final void addBet(long x) {
		bet = (bet + x);
	}

	public final void setCanPostMissedBlinds(boolean c) {
		canPostMissedBlinds = c;
	}

	/**
	 * x is a position in the shared vector, as recorded by keepIndex.
	 */
	public final boolean isKept(int x) {
		Integer in = new Integer(x);

		return keepIndices.contains(in);
	}

	public final long getBet() {
		return bet;
	}

	public final void setActionDone(boolean x) {
		actionDone = x;
	}

	/**
	 * x is a position in this player's cards, as recorded by discardIndex.
	 */
	public final boolean isDiscarded(int x) {
		Integer I = new Integer(x);

		return discardIndices.contains(I);
	}

	public final void addCash(long x) {
		cash = (cash + x);
	}

	public final int getState() {
		return state;
	}

	public final void setDealer(boolean x) {
		dealer = x;
	}

	public final void setTimestamp(long x) {
		timestamp = x;
	}

	public final Vector getCards() {
		return cards;
	}

	public final void setPosition(int x) {
		position = x;
	}

	public int position;

	public final void setTimer(long x) {
		timer = x;
	}

	long timer;

	public final void setAllIn(boolean x) {
		allIn = x;
	}

	public final void setSeat(int x) {
		seat = x;
	}

	public final void setRevealed(boolean x) {
		revealed = x;
	}

	public final boolean isAllIn() {
		return allIn;
	}

	public final int getBestIndex() {
		return bestIndex;
	}

	public final void setLastBetSeat(int x) {
		lastBetSeat = x;
	}

	int lastBetSeat;

	public final void setActive(boolean x) {
		active = x;
	}

	public final void markAllIn() {
		allIn = true;
	}

	public final int getSeat() {
		return seat;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getLastBetSeat() {
		return lastBetSeat;
	}

	/**
	 * The constructor also calls this, so lastBetSeat starts at -1 and timer starts at 0.
	 */
	public final void resetCounters() {
		lastBetSeat = -1;
		timer = 0;
	}

	public final Vector getBestCombo() {
		return bestCombo;
	}

	public final int getPrimaryRank() {
		return primaryRank;
	}

	public final int getStraightHigh() {
		return straightHigh;
	}

	public final int getSecondaryRank() {
		return secondaryRank;
	}

	public final boolean isRevealed() {
		return revealed;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * True only for states 1 and 2.
	 */
	public final boolean needsBlind() {
		return state == 2
				|| state == 1;
	}

	@Override
	public final String toString() {
		// Reports placeNum, the blind flags and state, one per line.
		return "Player:" + "\n placeNum = " + placeNum
				+ "\n canPostMissedBlinds = " + canPostMissedBlinds
				+ "\n missBigBlind = " + missBigBlind + "\n missSmallBlind = "
				+ missSmallBlind + "\n firstBlind = " + firstBlind
				+ "\n askBB = " + askBigBlind + "\n state = " + state + "\n";
	}
}
