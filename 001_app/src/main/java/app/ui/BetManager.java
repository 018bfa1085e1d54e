package app.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Splits players' chips into pots and side pots, then divides each pot and its rake among winners.
 * Methods taking a GameState read players from it, but currentMaxBet and the rake settings always
 * read the state given at construction.
 */
public final class BetManager
{
 //---------------------------------------------
 // Private definitions
 //---------------------------------------------

 public Vector pots;
 /**
  * Per place number, the Stakes from the latest collectBets; cleared when it starts.
  */
 private Hashtable stakesByPlace;
 /**
  * Per place number, the signed net of amounts credited and taken back during the latest
  * splitLastPot; cleared when it starts.
  */
 private Hashtable paidByPlace;

 /** Log sink */
 private LogSink log;

 /**
  * Number of pots in use; currentPot is the one at potCount-1. setPots leaves it unchanged, so
  * callers keep it in step with pots.
  */
 public int potCount;
 /**
  * Holds Integer stack numbers; applyCall removes by equals, so a fresh Integer matches.
  */
 public Vector pending; // vector contain stack no
 /**
  * winnings and refunds are indexed by a player's stack and sized to seatCount.
  */
 public long[] winnings;
 public long[] refunds;
 public boolean useRake;

 //---------------------------------------------
 // Properties

 public long currentBet;
 public long lastRaise;

 private GameState state;

 //---------------------------------------------
 // Private methods
 //---------------------------------------------

/**
 * Constructor.
 * @param st Game state object
 * @param logger Diagnosis log
*/
 public BetManager(GameState st, LogSink logger)
 {
  log = logger;
  state = st;
  int np = st.players.seatCount;
  pots = new Vector();

  stakesByPlace = new Hashtable();
  paidByPlace = new Hashtable();
  winnings = new long[np];
  refunds = new long[np];

  pending = new Vector();
 }

 //---------------------------------------------
 // Private Methods
 //---------------------------------------------

 private int rakePercent()
 {
  return state.seats.turnCount;
 }

 /**
  * Adds the pot and raises potCount together so currentPot returns the new pot.
  */
 private Pot createPot()
 {
     log.debug("Create new pot with number "+ pots.size() + " in Betmanager");
     Pot result =  new Pot();
     pots.addElement(result);
     potCount++;
     return result;
 }

 /**
  * Largest bet plus amount already in pots among all other players, whatever their state; 0
  * when there are none.
  */
 private long maxOtherTotal(final GameState gs, PokerPlayer except)
 {
  long result = 0;
  PokerPlayer[] pl = gs.players.players;
  for (int index = 0; index < pl.length; index++)
  {
    PokerPlayer pr = pl[index];
    if (except != pr)
    {
      long sum = pr.bet + totalBetByPlace(pr.placeNum);
      if (sum > result)
          result = sum;
    }
  }
  return result;
 }

 private void addStake(final Stake stake, int placeNumber)
 {
  Integer key = new Integer(placeNumber);
  Vector vec = (Vector)stakesByPlace.get(key);
  if (vec == null)
    vec = new Vector();
  vec.addElement(stake);
  stakesByPlace.put(key, vec);
 }

 /**
  * Null when potCount is 0 or past the end of pots. splitLastPot lowers potCount, so successive
  * splits walk back from the last side pot to the first pot.
  */
 private Pot currentPot()
 {
  return potAt(potCount-1);
 }

 /**
  * Takes the rake back from the winners after creditWinners: an even share each, then leftover
  * chips one at a time from the first winner. A rake of 7 among 3 winners takes 3, 2 and 2. The
  * same amounts go into winnings by stack and come off paidByPlace. The list must not be empty.
  */
 private void payOutPot(final Pot pot, final Vector winnersList)
 {
   // Holds the rake, not the pot total.
   long potTotal = rakeOf(pot);
   long each = (long)(potTotal / winnersList.size());
   for (int i = 0; i < winnersList.size(); i++)
   {
    PokerPlayer pl = (PokerPlayer)winnersList.elementAt(i);
    pl.addBet(-each);
    potTotal -= each;
    winnings[pl.seat] += each;
    addPaid(pl.placeNum, -each);
   }
   int i = 0;
   while(potTotal > 0)
   {
    if (i >= winnersList.size())
    {
      i = 0;
    }
    PokerPlayer pl = (PokerPlayer)winnersList.elementAt(i);
    pl.addBet(-1);
    potTotal -= 1;
    winnings[pl.seat] += 1;
    addPaid(pl.placeNum, -1);
    i++;
   }
 }

 /**
 * <code>Pot</code> total amount
 */
 public final long totalPots()
 {
  // Counts only the first potCount pots, so pots already split drop out, unlike totalRake and
  // totalBetByPlace which walk the whole vector.
  long result = 0;
  for (int index = 0; index < potCount; index++)
  {
   result += potAt(index).total();
  }
  return result;
 }

 /**
 * Current maximum bet
 */
 public final long currentMaxBet()
 {
  PlayersManager pm = state.players;
  long result = 0;
  PokerPlayer[] pl = pm.players;
  boolean correct = state.status == 5;
  for (int index = 0; index < pl.length; index++)
  {
   PokerPlayer pr = (PokerPlayer)pl[index];
   // Players in states 0, 3, 4 and 5 are ignored; the result is the largest bet among the
   // rest.
   switch (pr.state)
   {
    case 0:
    case 3:
    case 4:
    case 5:
      continue;
   }

   long sum = pr.bet;
   if (result < sum)
     result = sum;
  }

  /* On preflop the maximum bet is at least the maximum raise. */
  if (correct && (result > 0))
  {
    result = Math.max(result, getMaxRaise());
  }
  return result;
 }

 /**
 * Amount at particular pot number
 */
 public final long potAmount(int number)
 {
  Pot pt = potAt(number);
  return pt != null ? pt.total() : 0;
 }

 private long rakeOf(final Pot pot)
 {
  // Integer percentage rounded down: a pot of 205 at 5 percent gives 1025/100 = 10. Zero when rake
  // is off or the pot is null.
  return (useRake && (pot != null)) ? pot.total()*rakePercent()/100 : 0;
 }

 /**
  * Only players whose needsBlind is true can win. A tie with the best so far is added, a better
  * hand replaces the list. Empty when no listed place qualifies. Every place must map to a player,
  * or the null from playerAtPlace makes the call fail.
  */
 private static Vector findWinners(final PokerPlayer[] pl, final int[] places)
 {
  {
   Vector result = new Vector();
   PokerPlayer winner = null;
   int i = 0;
   for (; i < places.length; i++)
   {
    // Places come in Hashtable key order, so that order decides which tied winner is first and
    // gets leftover chips.
    winner = playerAtPlace(pl, places[i]);
    if (winner.needsBlind())
    {
     result.addElement(winner);
     break;
    }
   }
   // Better winner
   for (i = i+1; i < places.length; i++)
   {
    PokerPlayer pr = playerAtPlace(pl, places[i]);
    if (pr.needsBlind())
    {
     PokerPlayer better = HandComparator.pickBetterHand(pr, winner);
     if (better == null) //equal
     {
        result.addElement(pr);
     }
     else
     if (better == pr)
     {
       winner = pr;
       result.removeAllElements();
       result.addElement(pr);
     }
    }
   }
   return result;
  }
 }

 /**
  * Spreads the pot's rake into refunds in proportion to each place's bet in this pot.
  */
 private void accumulateShares(final Pot pt, final PokerPlayer[] pl)
 {
    long total = pt.total();
    if (total > 0)
    {
     long toBeShared = rakeOf(pt);
     int[] plNos = pt.getPlaces();
     for (int no = 0; no < plNos.length; no++)
     {
       int placeNo = plNos[no];
       long bet = pt.amountAt(placeNo);
       PokerPlayer pr = playerAtPlace(pl, placeNo);
       // Rounded down: with a rake of 10 from a pot of 100, a bet of 30 gets 3.
       long refund = bet*toBeShared / total;
       refunds[pr.seat] += refund;
       toBeShared -= refund;
     }
     int i = 0;
     while(toBeShared > 0)
     {
      if (i > plNos.length)
      {
        i = 0;
      }
      PokerPlayer pr = playerAtPlace(pl, plNos[i]);
      refunds[pr.seat] += 1;
      toBeShared -= 1;
      i++;
     }
    }
 }

 /**
  * Null when no player has that place.
  */
 private static PokerPlayer playerAtPlace(final PokerPlayer[] pl, int placeNo)
 {
  for (int i = 0; i < pl.length; i++)
  {
   PokerPlayer pr = pl[i];
   if (pr.placeNum == placeNo)
     return pr;
  }
  return null;
 }

 /**
  * Amounts are signed; the stored value is the running net for the place.
  */
 private void addPaid(int placeNum, long amount)
 {
  Integer key = new Integer(placeNum);
  Long l = (Long)paidByPlace.get(key);
  long total = (l != null) ? amount + l.longValue() : amount;
  paidByPlace.put(key, new Long(total));
 }

 /**
 * Debug log
 * @param aLog log message
 * @param status status message
*/
 private void logTradeOver(String aLog, boolean status)
 {
    log.debug("++++++tradeOverLog(" + status + "): " + aLog);
 }

 /**
  * Gives the whole pot to the winners: an even share each, then the remainder one chip at a time
  * from the first. A pot of 10 for 3 winners gives 4, 3 and 3. The list must not be empty.
  */
 private void creditWinners(final Pot pot, final Vector winnersList)
 {
   long potTotal = pot.total();
   long each = (long)(potTotal/winnersList.size());
   for (int i = 0; i < winnersList.size(); i++)
   {
    PokerPlayer pl = (PokerPlayer) winnersList.elementAt(i);
    pl.addBet(each);
    potTotal -= each;
    addPaid(pl.placeNum, each);
   }
   int i = 0;
   while(potTotal > 0)
   {
    if (i >= winnersList.size())
    {
      i = 0;
    }
    PokerPlayer pl = (PokerPlayer)winnersList.elementAt(i);
    pl.addBet(1);
    potTotal -= 1;
    addPaid(pl.placeNum, 1);
    i++;
   }
 }

 //---------------------------------------------
 // Public methods
 //---------------------------------------------

 /**
 * The datas in totalwon -> change to totalbet
*/
 public static void refundUncalled(GameState gs)
 {
  // Moves every positive bet back into cash; players at zero or below are left alone.
  PokerPlayer[] pl = gs.players.players;
  for (int i = 0; i < pl.length; i++)
  {
   PokerPlayer pr = pl[i];
   long miss = pr.bet;
   if (miss > 0)
   {
     pr.addBet(-miss);
     pr.addCash(miss);
   }
  }
 }

 /**
 * Get pot at particular index
 * @param number number
 * @returns <code>Pot</code> at current index or null if out of bounds
 */
 private Pot potAt(final int number)
 {
  return (number >= 0) && (number < pots.size()) ? (Pot)pots.elementAt(number) : null;
 }

 public static boolean startTradeIfNeeded(GameState gs)
 {
  // Only with an ante does play start in the ante round, with the big blind seat current;
  // otherwise nothing changes.
  boolean result = gs.seats.extraTime > 0;
  if (result)
  {
    gs.setStatus(40); // ante round
    int bb = gs.players.bigBlindSeat;
    gs.players.setCurrentSeat(bb);
  }
  return result;
 }

 /**
 * Rake taken from a particular pot number
 */
 public final long getRakeAt(int number)
 {
  return rakeOf(potAt(number));
 }

 public final long validateBet(final GameState gs, long newBet)
 {
  long result =-1;
  // The player comes from gs, but currentMaxBet reads the state given at construction.
  PokerPlayer pr = gs.players.getCurrentPlayer();
  if (pr != null)
  {
    // With a max bet of 20, currentBet 10, bet 5 and cash 100, 25 is required: 20 returns
    // -1 and 150 is capped to 100. With only 15 in cash, any bet of 15 or more becomes 15.
    long maxCallable = currentMaxBet()+this.currentBet-pr.bet;
    long minValue = pr.cash;
    long real = maxCallable > minValue ? minValue : maxCallable;
    if (newBet > minValue)
    {
      newBet = minValue;
    }
    if (newBet < real)
    {
       result =-1;
    }
    else
    {
      result = newBet;
    }
  }
  else
  {
    result =-1;
  }
  return result;
 }

//---------------------------------------------
// Resource Methods
//---------------------------------------------

/**
 * Set maximum amount of current bet.
 * @param amount amount
 */
 public final void setCurrentBet(long amount)
 {
   currentBet = amount;
 }

/**
 * Initializing <code>Vector</code> object.
 * @param vect a <code>Vector</code> content of stack numbers
 */
 public final void setPending(Vector vect)
 {
   pending = vect;
 }

 public final void setUseRake(boolean value)
 {
  useRake = value;
 }

 public final void setWinnings(long[] value)
 {
  winnings = value;
 }

 public final void setPots(Pot[] aPots)
 {
  // Replaces the contents only; set potCount as well, since currentPot and totalPots go by it.
  pots.removeAllElements();
  for (int i = 0; i < aPots.length; i++)
  {
   pots.addElement(aPots[i]);
  }
 }

//---------------------------------------------
// Public Methods
//---------------------------------------------

 public final boolean isTradeOver(final GameState gs)
 {
  boolean result = false;
  PlayersManager pm = gs.players;
  PokerPlayer[] pl = pm.players;
  int state = gs.status;
  PokerPlayer pr = null;
  long waitBBAmount;
  int playAmount;

  log.debug("------------BetManager.isTradeOver(gs)");
  playAmount = pm.countReadyPlayers();
  log.debug("------------playAmount = " + playAmount);
  log.debug("------------list bb content " + pending);
  log.info("------------BetManager.isTradeOver(gs) state=" + state + " listbb content=" + pending + " playStateAmount=" + playAmount);

  // Branch order matters: the ante round and asking the big blind are decided before any count of
  // ready players.
  if (state == 40) // ante round
  {
   result = true;
   for (int i = 0; i < pl.length; i++)
   {
    pr = pl[i];
    // Every seat, whatever its state, needs a nonzero bet before the ante round ends.
    if (pr.bet == 0)
    {
      log.debug("Player on place "+ pr.placeNum +" not paid ante");
      log.info("BetManager.isTradeOver(gs) Player on place "+ pr.placeNum +" not paid ante");
      result = false;
      break;
    }
   }
   if (result)
   {
    logTradeOver("all have paid ante", true);
    log.info("BetManager.isTradeOver(gs) all paid ante");
   }
   else
   {
    logTradeOver("not all have paid ante yet", false);
    log.info("BetManager.isTradeOver(gs) not all paid ante");
   }
  }
  else
  if (state == 24) // asking big blind
  {
   // Never over while asking the big blind.
   logTradeOver("gameState == GS_ASKBB", false);
   log.info("BetManager.isTradeOver(gs) gameState == GS_ASKBB");
  }
  else
  if (playAmount == 0)
  {
    logTradeOver("everybody all in or nobody in play", true);
    result = true;
  }
  else if (state == 5 && playAmount == 1) // preflop
  {
   // With one ready player on preflop, the round ends once that player's bet reaches the
   // largest all-in bet; pending is then emptied.
   long sum2 = 0;
   pr = null;
   for (int i = 0; i < pl.length; i++)
   {
    PokerPlayer play = pl[i];
    switch (play.state)
    {
     case 2: // all-in
     {
      if (play.bet > sum2)
      {
       sum2 = play.bet;
      }
      break;
     }
     case 1: // playing
     {
      pr = play;
      break;
     }
    }
   }

   if (pr.bet >= sum2)
   {
    result = true;
   }

   if (result)
   {
    this.pending.removeAllElements();
    log.debug("one player is playing on preflop, max all-in called, trade is over");
    log.info("BetManager.isTradeOver(gs) one player is playing on preflop, max all-in called, trade is over");
   }
   else
   {
    log.debug("not all players call max all-in on preflop");
    log.info("BetManager.isTradeOver(gs) not all players call max all-in on preflop");
   }
  }
  else if (state == 5 && pending.size() > 0)
  {
   // Any stack left in pending keeps the preflop round open.
   logTradeOver("not all bb played on pre flop", false);
   log.info("BetManager.isTradeOver(gs) not all bb played on pre flop");
  }
  else
  {
   long maxbet = currentMaxBet();
   log.debug("------------maxBet = " + maxbet);
   log.info("BetManager.isTradeOver(gs) maxbet=" + maxbet);
   if (maxbet != 0)
   {
    result = false;
    log.debug("state "+state+" maxbet = "+ maxbet + ", check players");
    // Over only when no player in state 1 has bet below maxbet; the loop stops at the first
    // that does, leaving pr for the log.
    int i = 0;
    while (i < pl.length)
    {
     pr = pl[i];
     if (pr.state == 1)
     {
      if (pr.bet < maxbet)
      {
       log.debug("Player on pn "+ pr.placeNum + " is playing with bet "+ pr.bet + " so, need call");
       break;
      }
     }
     i++;
    }

    if (i == pl.length)
    {
      result = true;
    }

    if (result)
    {
     logTradeOver("everybody did call to the given bet maxBet="+maxbet, true);
     log.info("BetManager.isTradeOver(gs), everybody did call to the given bet maxBet="+maxbet);
    }
    else
    {
     logTradeOver(
      "not full bet of player at place " + pr.placeNum + " (state="+pr.state+")" +
      " bet="+pr.bet+ " maxBet="+maxbet, false
     );
     log.info("BetManager.isTradeOver(gs), not full bet of player at place "+ pr.placeNum);
    }
   }
   else
   {
    waitBBAmount = pm.countAllIn();
    log.info("BetManager.isTradeOver(gs) waitBBAmount="+waitBBAmount);

    // With nothing bet and several ready players, every player in state 1 must have bestIndex
    // 1004.
    int i = 0;
    if (playAmount > 1)
    {
     while (i < pl.length)
     {
      pr = pl[i];
      if (pr.state == 1)
      {
       if (pr.bestIndex != 1004) // last word is not check
       {
        break; // some1 not check yet
       }
      }
      i++;
     }
     if (i == pl.length ) result = true;

     if (result)
     {
      logTradeOver("all did check", true);
      log.info("BetManager.isTradeOver(gs) all did check");
     }
     else
     {
      logTradeOver("player at place "+ pr.placeNum + " did't check yet (lastWord="+
                   pr.bestIndex+")", false
      );
      log.info("BetManager.isTradeOver(gs) not all did check, , player on place=" + pr.placeNum + " didnt check");
     }

    }
    else
    {
     // With one ready player and nothing bet, the round stays open while countAllIn is above 1.
     if (waitBBAmount > 1)
     {
       log.info("BetManager.isTradeOver(gs), waitBBAmount > 0");
     }
     else
     { //waitBBAmount <= 1
      logTradeOver("everybody except one in allin", true);
      log.info("BetManager.isTradeOver(gs)" + ", everybody except one in allin");
      result = true;
     }
    }
   }
  }
  log.info("BetManager.isTradeOver(gs), return "+result);
  return result;
 }

/**
 * Determines minimal bet value.
 * @return <code>long</code>, a min bet value
 */
 public final long getMinBet()
 {
  return state.seats.bankTimeout;
 }

 public final long getPaidByPlace(int placeNum)
 {
  Integer key = new Integer(placeNum);
  Long result = (Long)paidByPlace.get(key);
  return result != null ? result.longValue() : 0;
 }

 public final boolean needsCall(PokerPlayer pr)
 {
  boolean result = false;
  if (state.players.getCurrentPlayer() != null)
  {
    long sum = pr.bet;
    long maxBet = currentMaxBet();
    result = (maxBet-sum) > 0;
  }
  return result;
 }

 public long applyCall(long bet, PokerPlayer pr, final GameState gs)
 {
  // When bet meets or exceeds cash, all of cash goes in and the player becomes all-in;
  // pendingDeal is set only on an exact match. Returns the amount actually moved.
  if (pr.cash <= bet)
  {
    if (bet == pr.cash)
    {
      pr.flagged = true;
    }
    bet = pr.cash;
    pr.addBet(bet);
    pr.cash = 0;
    pr.bestIndex = 1008; // call all-in
    pr.state = 2; // all-in

  }else
  {
    pr.addCash(-bet);
    pr.addBet(bet);
  }

  if (gs.status == 5) // preflop
  {
    // On preflop, acting removes the player's stack from pending.
    this.pending.removeElement(new Integer(pr.seat));
  }
  return bet;
 }

 public long handleSmallBlind(long value, PokerPlayer pr, GameState gs)
 {
   long result = 0;
   // Posts the blind through applyCall first, then moves play on. If no player has role 2, the
   // status stays 12.
   pr.bestIndex = 1000; // small blind
   result = applyCall(value, pr, gs);
   if (pr.firstBlind) {
     pr.dealer = true;
     pr.firstBlind = false;
   }
   gs.setStatus(12);
   gs.players.setCurrentSeat(
    gs.players.findNextSeatNotActed(gs.players.indexOfPlayer(pr))
   );

   // Continue from the player whose role is 2
   PlayersManager pm = gs.players;
   pm.logger.debug("---------PlayersManager.handleAfterSmallBlind()");
   int roleIndex = -1;
   for (int i = 0; i < pm.players.length && roleIndex == -1; i++)
   {
     if (pm.players[i].position == 2)
     {
       roleIndex = i;
     }
   }
   if (roleIndex != -1)
   {
     // The seat moves past the role-2 player only when its state is 5. An all-in current player is
     // skipped instead of switching to status 2.
     if (pm.players[roleIndex].state == 5)
     {
       pm.setCurrentSeat(pm.findNextSeatNotActed(roleIndex));
     }
     PokerPlayer current = pm.getCurrentPlayer();
     if (current != null && current.state == 2)
     {
       pm.setCurrentSeat(pm.findNextSeatNotAllIn(pm.getCurrentSeat()));
     }
     else
     {
       gs.setStatus(2);
     }
   }

   return result;
 }

 public final long maxCallable(PokerPlayer pp)
 {
   long ret = 0;
   // Capped at cash but not at zero, so negative when bet exceeds the max bet.
   ret = currentMaxBet() - pp.bet;
   if (ret > pp.cash)
   {
     ret = pp.cash;
   }
   return ret;
 }


 public final long getMaxRaise()
 {
  return state.seats.actionTimeout;
 }

 public final long getRaiseStep()
 {
  return state.seats.waitTimeout;
 }

 /**
  * Set amount of last raising.
  * @param amount bet
  */
 public final void setLastRaise(long amount)
 {
   lastRaise = amount;
 }

 public final long getLastRaise()
 {
  return lastRaise;
 }

 public final long getCurrentBet()
 {
  return currentBet;
 }

 public final long getStartStack()
 {
  return state.seats.pauseTimeout;
 }

 public final void collectBets(GameState gs)
 {
  // Stakes describe only this collection.
  this.stakesByPlace.clear();
  PokerPlayer[] players = gs.players.players;
  for (int index = 0; index < players.length; index++)
  {
    PokerPlayer pr = players[index];
    // Return the part of the bet that no other player can match
    long couldWin = maxOtherTotal(gs, pr);
    // Excess over what any other player could match goes back to cash as a Stake of kind 1.
    // Best other total 60, nothing in pots and 100 in bet: 40 returns.
    long openBet = couldWin-totalBetByPlace(pr.placeNum);
    if (pr.bet > openBet)
    {
     long diff = pr.bet - openBet;
     pr.addBet(-diff);
     pr.addCash(diff);
     addStake(new Stake(diff), pr.placeNum);
    }
  }

    long maxBet;  // Smallest positive bet of players still in hand
    boolean done; // Are we done to gather bets
    // Each pass takes one layer, the smallest positive bet among needsBlind players, from
    // every player with chips in bet, needsBlind or not. Bets 50 all-in, 100 and 100 give a
    // pot of 150 closed by the all-in, then a side pot of 100. Each pass empties at least that
    // smallest bet, so the loop ends.
    do
    {
     maxBet = Long.MAX_VALUE;

     // Find smallest positive bet of players still in hand
     for (int index = 0; index < players.length; index++)
     {
      PokerPlayer pr = players[index];
      if (pr.needsBlind() && pr.bet > 0)
      {
        long penny = pr.bet;
        if (penny < maxBet)
        {
          maxBet = penny;
        }
      }
     }

     if (maxBet != Long.MAX_VALUE) // A bet was found
     {
      done = true;
      boolean closePot = false;
      for (int index = 0; index < players.length; index++)
      {
       PokerPlayer pr = players[index];
       long penny = pr.bet;
       if (penny > 0)
       {
        // Collect amount to the pot
        long share = Math.min(maxBet, penny);
        int placeNum = pr.placeNum;
        pr.addBet(-share);
        Pot currentPot = currentPot();
        // A closed pot ignores addBet, so a new pot is opened before adding.
        if (currentPot == null || currentPot.isClosed)
        {
          currentPot = createPot();
        }
        currentPot.addBet(placeNum, share);
        addStake(new Stake(share, potCount-1), placeNum);
        if (penny > maxBet)
        {
          done = false;
        }
        // An all-in player emptied by this layer closes the pot, so later layers go to a side pot.
        if (pr.bet == 0 && pr.state == 2)
        {
          closePot = true;
        }
       }
      }
      if (closePot)
      {
        currentPot().isClosed = true;
      }
     }
     else
     {
      // When no needsBlind player has chips left, whatever other players still hold in bet
      // stays there.
      done = true;
     }
    }
    while (!done);
 }

/**
 * Amount needed to reach the maximum bet plus the current bet
 */
 public final long chipsNeeded(PokerPlayer pr)
 {
  long result = 0;
  long chips = pr.bet;
  // Not capped at cash, unlike maxCallable, and may be zero or negative.
  result = currentMaxBet() + currentBet - chips;
  return result;
 }

/**
 * Determines whether more than one player is ready.
 * @return boolean
 */
 public final boolean hasMultiplePlayers()
 {
  boolean result = false;
  switch (state.players.countReadyPlayers())
  {
   case 0:
   case 1:break;
   default:result = true;
  }
  return result;
 }

 public final void setPotCount(int count)
 {
  potCount = count;
 }

 // Split the last pot among its winners
 public final void splitLastPot(GameState gs)
 {
  // paidByPlace covers only the pot split in this call.
  paidByPlace.clear();
  Pot pt = this.currentPot();
  if (pt != null)
  {
   PokerPlayer[] pl = gs.players.players;
   log.debug("Split last pot to winners, pot "+(potCount-1)+ " object:"+pt);

   Vector winnersList = findWinners(pl, pt.getPlaces());

   log.debug("Split pots to winners, winners {\n");
   for (int i = 0; i < winnersList.size(); i++)
   {
    log.debug( " obj:"+winnersList.elementAt(i)+ "\n");
   }
   log.debug("}\n");

   if (winnersList.size() > 0)
   {
    // Order matters: creditWinners gives the whole pot, payOutPot takes the rake back,
    // accumulateShares then spreads the rake into refunds by contribution.
    creditWinners(pt, winnersList);
    payOutPot(pt, winnersList);
    accumulateShares(pt, pl);

    for (int i = 0; i < winnersList.size(); i++)
    {
     PokerPlayer pr = (PokerPlayer)winnersList.elementAt(i);
     log.debug( "Updated winner " + pr);
    }
   }
   else
   {
    log.error("No winners detected, pots is "+pots);
   }
   // Lowered even when no winner is found, so the next call moves to the earlier pot. The pot
   // itself stays in the pots vector.
   potCount--;
  }
  else
  {
    log.error("No more pots to split");
  }
 }

 public final boolean isAllInCovered(PokerPlayer pr)
 {
  // Strictly greater; equal amounts are not covered.
  return  (pr.cash+pr.bet) > (currentMaxBet()+currentBet);
 }

/**
* Get total bet by place
* @param pn place number
*/
 private long totalBetByPlace(int pn)
 {
  long result = 0;
  // Walks every pot in the vector, including ones already split.
  for (int index = 0; index < pots.size(); index++)
  {
   Pot get = (Pot)pots.elementAt(index);
   result += get.amountAt(pn);
  }
  return result;
 }

 public final int getPotCount()
 {
  return potCount;
 }

 public final int[] getLastPotPlaces()
 {
   Pot pt = currentPot();
   return pt != null ? pt .getPlaces() : null;
 }

/**
 * Total rake of all pots
 */
 public final long totalRake()
 {
  long result = 0;
  if (useRake)
  {
   for (int index = 0; index < pots.size(); index++)
   {
    result += rakeOf((Pot)pots.elementAt(index));
   }
  }
  return result;
 }
}
