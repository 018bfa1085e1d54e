/*
 * Static helpers that read a TeamRoster's table options through GameParams: the "tab", "access"
 * and "limit" options and the amount options that go with the limit. They turn these options into
 * flags and display strings.
 */
package app.ui;

public final class TableKeys
{
  /**
   * A null option gives false instead of throwing, because equals is called only after the null
   * check.
   */
  public static boolean isSitAndGo(TeamRoster roster)
  {
    Object oval = GameParams.getOptionValue(roster, "tab");
    return (oval != null) && (oval.equals("sng"));
  }

  /**
   * True when the "access" parameter limits who may sit: "protected" (password) or "invited".
   */
  public static boolean isRestricted(TeamRoster roster)
  {
    String access = GameParams.getStringParam(roster, "access");
    return "protected".equals(access) || "invited".equals(access);
  }

  /**
   * Limit 1, which is also used when limit is unset, pairs sb with bb; limit 0 pairs sbet with
   * bbet. Any other limit, or a missing first value, returns null. Example: sb 500 and bb 1000
   * give formatThousands(500) + "/" + formatThousands(1000).
   */
  public static String formatBlindRange(TeamRoster roster)
  {
    String result = null;

    Object oval = GameParams.getOptionValue(roster, "limit");
    int limit = oval == null ? 1 : ((Integer)oval).intValue();
    switch (limit)
    {
    case 1:
      oval = GameParams.getOptionValue(roster, "sb");
      if (oval != null)
      {
        String prefix = new StringBuffer().append(PokerMain.formatThousands(((Long)oval).longValue())).append("/").toString();
        Object bigValue = GameParams.getOptionValue(roster, "bb");
        result = new StringBuffer().append(prefix).append(PokerMain.formatThousands(((Long)bigValue).longValue())).toString();
      }
      break;
    case 0:
      oval = GameParams.getOptionValue(roster, "sbet");
      if (oval != null)
      {
        String prefix = new StringBuffer().append(PokerMain.formatThousands(((Long)oval).longValue())).append("/").toString();
        Object bigValue = GameParams.getOptionValue(roster, "bbet");
        result = new StringBuffer().append(prefix).append(PokerMain.formatThousands(((Long)bigValue).longValue())).toString();
      }
      break;
    }

    return result;
  }

  /**
   * Uses the same default limit of 1 as formatBlindRange: 0 gives "_stakes", 1 gives "_blinds",
   * and any other value gives null.
   */
  public static String tableSuffix(TeamRoster roster)
  {
    Integer oval = (Integer)GameParams.getOptionValue(roster, "limit");
    String img = null;
    if (oval == null) oval = new Integer(1);
    switch (oval.intValue())
    {
    case 0:
      img = "_stakes";
      break;
    case 1:
      img = "_blinds";
      break;
    }
    return img;
  }
}
