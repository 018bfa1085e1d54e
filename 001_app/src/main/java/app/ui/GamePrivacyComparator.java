/*
 * Orders games so that those FriendGamesScreen.isPrivateGame accepts come before those it rejects.
 * Games in the same group compare as equal.
 */
package app.ui;

final class GamePrivacyComparator implements ObjectComparator {

  private final FriendGamesScreen games;

  GamePrivacyComparator(FriendGamesScreen games1) {
      games = games1;
  }

  @Override
  public final int compare(Object o1, Object o2) {
      boolean p1 = FriendGamesScreen.isPrivateGame((TournamentDetails) o1);
      boolean p2 = FriendGamesScreen.isPrivateGame((TournamentDetails) o2);

      if(p1 && !p2)
          return -1;
      if(!p1 && p2)
          return 1;
      return 0;
  }
}
