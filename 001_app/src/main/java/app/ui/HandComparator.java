/*
 * Decides which of two players holds the better hand, as BetManager.findWinners uses it to build
 * each pot's winner list. pickBetterHand compares handType first. On equal types it falls back to
 * type-specific fields: primaryRank, secondaryRank, rankList kickers, flushRanks or straightHigh.
 * It returns null for a tie.
 */
package app.ui;

public final class HandComparator
{
 /**
  * The first rankList entry that differs decides, and null means all are equal; second.rankList
  * must be at least as long as first's.
  */
 private static PokerPlayer compareKickers(PokerPlayer first,
   PokerPlayer second)
 {
   PokerPlayer result = null;
   for (int j = 0; j < first.rankList.length; j++)
   {
    if (first.rankList[j] > second.rankList[j])
    {
     result = first;
     break;
    }
    else if (first.rankList[j] < second.rankList[j])
    {
     result = second;
     break;
    }
   }
   return result;
 }

 public static PokerPlayer pickBetterHand(final PokerPlayer first,
   final PokerPlayer second)
  {
   PokerPlayer result;
   if (first.handType > second.handType)
   {
    result = first;
   }
   else if (first.handType < second.handType)
   {
    result = second;
   }
   else switch (first.handType)
   {
    // These types compare primaryRank, then kickers.
    case 2:
    case 3:
    case 5:
    case 9:
    {
     if (first.primaryRank > second.primaryRank)
     {
      result = first;
     }
     else if (first.primaryRank < second.primaryRank)
     {
      result = second;
     }
     else
     {
      result = compareKickers(first, second);
     }
     break;
    }

    // These types put a secondaryRank check between primaryRank and kickers.
    case 4:
    case 8:
    {
     if (first.primaryRank > second.primaryRank)
     {
      result = first;
     }
     else if (first.primaryRank < second.primaryRank)
     {
      result = second;
     }
     else
     {
      if (first.secondaryRank > second.secondaryRank)
      {
       result = first;
      }
      else if (first.secondaryRank < second.secondaryRank)
      {
       result = second;
      }
      else
      {
       result = compareKickers(first, second);
      }
     }
     break;
    }

    case 7:
    {
     // Compare the five highest flush ranks
     int k = 0;
     result = null;
     // Scans from rank index 12 down, and the first rank only one player holds decides. If first
     // holds 12 and 10 while second holds 12 and 11, second wins at 11. Five shared ranks end the
     // scan with null.
     for (int i = 12; i >= 0; i--)
     {
      if (first.flushRanks[i])
      {
       if (!second.flushRanks[i])
       {
        result = first;
        break;
       }
       else
       {
        k++;
        if (k == 5)
        {
         break;
        }
       }
      }
      else
      {
       if (second.flushRanks[i])
       {
        result = second;
        break;
       }
      }
     }
     break;
    }

    // Only straightHigh counts for these types.
    case 6:
    case 10:
    case 11:
    {
     if (first.straightHigh > second.straightHigh)
     {
      result = first;
     }
     else if (second.straightHigh > first.straightHigh)
     {
      result = second;
     }
     else // Equal
     {
      result = null;
     }
     break;
    }

    // Any other type counts as a tie.
    default:
    {
     result = null;
    }
   }
   return result;
  }

}// HandComparator
