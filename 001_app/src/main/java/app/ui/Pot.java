package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*****************************************************************
*
* The <code>Pot</code> class represents content of the Game pot.
*
*/

public final class Pot
{
 /**
 * Parameterless constructor for class
 */
 public Pot()
 {
   isClosed = false;
   betsByPlayerIndexes = new Hashtable();
 }

 /**
  * Entries are loaded only when both arrays have the same length; otherwise the pot starts empty
  * with the given closed flag.
  */
 public Pot(final int[] placeNumbers, final long[] bets, final boolean aClosed)
 {
  betsByPlayerIndexes = new Hashtable();
  if (placeNumbers.length == bets.length)
  {
   for (int i = 0; i < bets.length; i++)
   {
    betsByPlayerIndexes.put(new Integer(placeNumbers[i]), new Long(bets[i]));
   }
  }
  this.isClosed = aClosed;
 }

 /**
  * Package-visible so BetManager can close a pot directly.
  */
 boolean isClosed;  // If true, then no more bets could be added
 /**
  * Keys are Integer place numbers, values Long amounts.
  */
 private Hashtable betsByPlayerIndexes; // [PlayedPlace, Bet] pairs.

 //////////////////////////////////////////////////////////////
 ////////////////// PRIVATE FUNCTIONS /////////////////////////
 //////////////////////////////////////////////////////////////

/**
 * Receive array of bets in same order as places numbers from {@link Pot#getPlaces bets}
*/
 private long[] amountsByPlace()
 {
  long[] result = null;
  // Built from the same getPlaces call, so the amounts line up with it.
  int[] plNos = getPlaces();
  result = new long[plNos.length];
  for (int i = 0; i < plNos.length; i++)
  {
   result[i] = amountAt(plNos[i]);
  }
  return result;
 }

 /*********************** public methods ***********************/

/**
* Determine total value of bets in current <code>Pot</code>
* @return <code>long</code>, total value of bets in <code>Pot</code>
*/
 public final long total()
 {
  // Zero for an empty pot.
  long sum = 0;
  Vector allBets = new Vector();
  for (Enumeration en = betsByPlayerIndexes.keys(); en.hasMoreElements(); )
  {
   Object elem = en.nextElement();
   allBets.addElement(betsByPlayerIndexes.get(elem));
  }
  for (int index = 0; index < allBets.size(); index++)
  {
   sum += ((Long)allBets.elementAt(index)).longValue();
  }
  return sum;
 }

/**
* Get bet for player by it's number. If such player have put any bet into pot,
* than amount of this bet is returned. Otherwise, fixed 0 value is returned.
* @param playerNumber number for player
* @return <code>long</code>, amount for player's bet.
*/
 public final long amountAt(int playerNumber)
 {
  Long amount = (Long)betsByPlayerIndexes.get(new Integer(playerNumber));
  return amount != null ? amount.longValue() : 0;
 }

/**
* Add amount to player's bet by his number. Creates new entry to store in hashtable
* if no one bet was previously registered for same player in this pot.
* @param playerNumber number for player
* @param amount amount to be added
*/
 public final void addBet(int playerNumber, long amount)
 {
  // A bet into a closed pot is dropped without notice; collectBets opens a new pot before adding,
  // so no chips are lost there.
  if (!isClosed)
  { // Do not add any bets if pot is closed
   long currentBet = amountAt(playerNumber);
   currentBet += amount;
   betsByPlayerIndexes.put(new Integer(playerNumber), new Long(currentBet));
  }
 }

/**
* Determines players numbers with bet.
* @return <code>int[]</code>, array of players numbers
*/
 public final int[] getPlaces()
 {
  // Hashtable key order, which need not follow the order bets were added.
  Enumeration keys = betsByPlayerIndexes.keys();
  Vector tmp = new Vector();
  while (keys.hasMoreElements())
  {
   tmp.addElement(keys.nextElement());
  }
  int[] result = new int[tmp.size()];
  for (int i = 0; i < tmp.size(); i++)
  {
   result[i] = ((Integer)tmp.elementAt(i)).intValue();
  }
  return result;
 }

 @Override
 public final String toString()
 {
  StringBuffer result = new StringBuffer();
  String newLine = System.getProperty("line.separator");
  result.append(getClass().getName() + " Object {" + newLine );
  result.append(" isClosed: " + isClosed + newLine);
  result.append(" betsByPlayerIndexes: "+newLine);
  int[] pl = getPlaces();
  long[] bets = amountsByPlace();
  for (int i = 0; i < pl.length; i++)
  {
   result.append(" placeNumber: "+pl[i]+" bet:"+bets[i]+newLine);
  }
  result.append("}");
  return result.toString();
 }
}
