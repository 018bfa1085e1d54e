/*
 * Orders Range entries for sorting. Unranked entries come before ranked ones, and ranked ones
 * follow ascending rank level. Unranked entries put the later lastLogin first and break ties with
 * a case-insensitive name comparison.
 */
package app.ui;

public final class PlayerRankComparator
implements ObjectComparator {
	public final int compare(Object obj1, Object obj2) {
        int result;
        Range player1 = (Range)obj1;
        Range player2 = (Range)obj2;
        Integer rank1 = ((player1.rank != null) ? player1.rank.level : null);
        Integer rank2 = ((player2.rank != null) ? player2.rank.level : null);
        if (rank1 != null) {
        	if (rank2 != null) {
        		// Example: levels 3 and 5 give -1, so level 3 sorts first.
        		result = rank1.intValue() > rank2.intValue() ? 1 : rank1.intValue() < rank2.intValue() ? -1 : 0;
        	} else {
        		//a ranked player sorts after an unranked one
        		result = 1;
        	}
        } else {
        	if (rank2 != null) {
        		result = -1;
        	} else {
        		//without ranks, the later last login comes first, then compare by name
        		if (player1.lastLogin != null && player2.lastLogin != null) {
        			// Example: a lastLogin of 200 against 100 gives -1, so the more recent login
        			// sorts first; equal values fall through to the name comparison.
        			result = player1.lastLogin.longValue() > player2.lastLogin.longValue() ? -1 : player1.lastLogin.longValue() < player2.lastLogin.longValue() ? 1 : Helpers.caseInsensitiveComparator.compare(player1.name, player2.name);
        		} else {
        			// Also reached when only one of the two entries has a lastLogin.
        			result = Helpers.caseInsensitiveComparator.compare(player1.name, player2.name);
        		}
        	}
        }
        return result;
	}
}
