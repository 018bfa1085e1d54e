/*
 * Reads typed game settings out of a TeamRoster. Each entry is a FieldValue with a name, a type
 * code (1 long, 2 int, 3 string, 4 boolean, as the switches read them) and a value. Lookups scan
 * members, guests or reserves by name and stop at the first name match. They return null for a
 * missing roster, array or name, or when the match has another type. getGameType derives a label
 * from the owner field, and the is-methods compare that label.
 */
package app.ui;

public final class GameParams {
  /**
   * Reads from guests, not members. A name match of another type returns null without checking
   * later entries.
   */
  public static Integer getIntOption(TeamRoster paramTeamRoster, String paramString) { if ((paramTeamRoster == null) || (paramTeamRoster.guests == null))
      return null;
    for (int i = 0; i < paramTeamRoster.guests.length; i++) {
      if (paramTeamRoster.guests[i].name.equals(paramString)) {
        if (paramTeamRoster.guests[i].type != 2)
          return null;
        return paramTeamRoster.guests[i].value.intValue;
      }
    }
    return null; }
  
  /**
   * A null roster gives null. "CASH" returns the string of the first guest named "gamemoney", or
   * "CASH" itself if there is none. "FREE" becomes "ordinary", and any other owner string is
   * returned unchanged, such as the "TOURNAMENT" that isTournament tests for.
   */
  public static String getGameType(TeamRoster paramTeamRoster) {
    Shell.getLogger().info("get game type - return null");
    String str1 = null;
    if (paramTeamRoster == null) {
      Shell.getLogger().info("get game type - return null");
      return str1;
    } 
    String str2 = str1 = paramTeamRoster.owner.value.stringValue;
    if ("CASH".equals(str2)) {
      FieldValue[] arrayOfFieldValue = paramTeamRoster.guests;
      if (arrayOfFieldValue != null)
        for (int i = 0; i < arrayOfFieldValue.length; i++) {
          FieldValue localFieldValue = arrayOfFieldValue[i];
          if ("gamemoney".equals(localFieldValue.name)) {
            LogSink localLogger2 = Shell.getLogger();
            StringBuffer localStringBuffer = new StringBuffer();
            localLogger2.info(localStringBuffer.append("get game type - return ").append(localFieldValue.value.stringValue).toString());
            return str1 = localFieldValue.value.stringValue;
          } 
        }  
    } else if ("FREE".equals(str2)) {
      Shell.getLogger().info("get game type - return ordinary");
      return str1 = "ordinary";
    } 
    LogSink localLogger1 = Shell.getLogger();
    localLogger1.info("get game type - return ".concat(String.valueOf(str1)));
    return str1; }
  
  public static Integer getStake(TeamRoster paramTeamRoster) {
    return getIntOption(paramTeamRoster, "stake");
  }
  
  /**
   * Type 1 entry from members; a name match of another type gives null.
   */
  public static Long getLongParam(TeamRoster paramTeamRoster, String paramString) {
    if ((paramTeamRoster == null) || (paramTeamRoster.members == null))
      return null;
    for (int i = 0; i < paramTeamRoster.members.length; i++) {
      if (paramTeamRoster.members[i].name.equals(paramString)) {
        if (paramTeamRoster.members[i].type != 1)
          return null;
        return paramTeamRoster.members[i].value.longValue;
      }
    }
    return null;
  }
  
  public static Integer getMinBuyin(TeamRoster paramTeamRoster) {
    return getIntOption(paramTeamRoster, "minbuyin");
  }
  
  /**
   * Type 2 entry from members, with the same first-match rule.
   */
  public static Integer getIntParam(TeamRoster paramTeamRoster, String paramString) {
    if ((paramTeamRoster == null) || (paramTeamRoster.members == null))
      return null;
    for (int i = 0; i < paramTeamRoster.members.length; i++) {
      if (paramTeamRoster.members[i].name.equals(paramString)) {
        if (paramTeamRoster.members[i].type != 2)
          return null;
        return paramTeamRoster.members[i].value.intValue;
      }
    }
    return null;
  }
  
  public static Integer getMaxBuyin(TeamRoster paramTeamRoster) {
    return getIntOption(paramTeamRoster, "maxbuyin");
  }
  
  /**
   * Type 3 entry from members, with the same first-match rule.
   */
  public static String getStringParam(TeamRoster paramTeamRoster, String paramString) {
    if ((paramTeamRoster == null) || (paramTeamRoster.members == null))
      return null;
    for (int i = 0; i < paramTeamRoster.members.length; i++) {
      if (paramTeamRoster.members[i].name.equals(paramString)) {
        if (paramTeamRoster.members[i].type != 3)
          return null;
        return paramTeamRoster.members[i].value.stringValue;
      }
    }
    return null;
  }
  
  public static Integer getMatches(TeamRoster paramTeamRoster) {
    return getIntParam(paramTeamRoster, "matches");
  }
  
  /**
   * Boxes the value of a reserves entry according to its type code; a missing entry or an unknown
   * code gives null.
   */
  public static Object getOptionValue(TeamRoster paramTeamRoster, String paramString) {
    Object localObject = null;
    FieldValue localFieldValue = findOption(paramTeamRoster, paramString);
    if (localFieldValue != null) {
      switch (localFieldValue.type) {
        case 1:
          localObject = localFieldValue.value.longValue;
          break;
        case 2:
          localObject = localFieldValue.value.intValue;
          break;
        case 3:
          localObject = localFieldValue.value.stringValue;
          break;
        case 4:
          localObject = localFieldValue.value.boolValue;
      } 
    }
    return localObject;
  }
  
  /**
   * Joins the formatted "movetime" and "partytime" with a colon only when both exist. Both give
   * "A:B", only partytime gives "B", and neither gives the empty string.
   */
  public static String getTimeText(TeamRoster paramTeamRoster) {
    String str1 = "";
    Long localLong1 = getLongParam(paramTeamRoster, "movetime");
    String str2 = "";
    if (localLong1 != null) {
      str1 = TextUtil2.formatDuration(localLong1.longValue());
      str2 = ":";
    }
    Long localLong2 = getLongParam(paramTeamRoster, "partytime");
    if (localLong2 != null)
      str1 = new StringBuffer().append(str1).append(str2).append(TextUtil2.formatDuration(localLong2.longValue())).toString();
    return str1;
  }
  
  /**
   * Returns the first reserves entry with that name, whatever its type.
   */
  public static FieldValue findOption(TeamRoster paramTeamRoster, String paramString) {
    if ((paramTeamRoster == null) || (paramTeamRoster.reserves == null))
      return null;
    for (int i = 0; i < paramTeamRoster.reserves.length; i++) {
      if (paramTeamRoster.reserves[i].name.equals(paramString))
        return paramTeamRoster.reserves[i];
    }
    return null;
  }
  
  /**
   * Same as getOptionValue, but searches members.
   */
  public static Object getParamValue(TeamRoster paramTeamRoster, String paramString) {
    Object localObject = null;
    FieldValue localFieldValue = findParam(paramTeamRoster, paramString);
    if (localFieldValue != null) {
      switch (localFieldValue.type) {
        case 1:
          localObject = localFieldValue.value.longValue;
          break;
        case 2:
          localObject = localFieldValue.value.intValue;
          break;
        case 3:
          localObject = localFieldValue.value.stringValue;
          break;
        case 4:
          localObject = localFieldValue.value.boolValue;
      } 
    }
    return localObject;
  }
  
  /**
   * True only for a positive int "matches"; a missing or non-int entry counts as false.
   */
  public static boolean hasMatches(TeamRoster paramTeamRoster) {
    Integer localInteger = getIntParam(paramTeamRoster, "matches");
    return (localInteger != null) && (localInteger.intValue() > 0);
  }
  
  /**
   * Returns the first members entry with that name, whatever its type.
   */
  public static FieldValue findParam(TeamRoster paramTeamRoster, String paramString) {
    if ((paramTeamRoster == null) || (paramTeamRoster.members == null))
      return null;
    for (int i = 0; i < paramTeamRoster.members.length; i++) {
      if (paramTeamRoster.members[i].name.equals(paramString))
        return paramTeamRoster.members[i];
    }
    return null; }
  
  public static boolean isCommand(TeamRoster paramTeamRoster) {
    return "command".equals(getGameType(paramTeamRoster));
  }
  
  public static boolean isTournament(TeamRoster paramTeamRoster) {
    return "TOURNAMENT".equals(getGameType(paramTeamRoster));
  }
  
  /**
   * Also true when getGameType returns null.
   */
  public static boolean isNotTournament(TeamRoster paramTeamRoster) {
    return !isTournament(paramTeamRoster);
  }
  
  public static boolean isJm(TeamRoster paramTeamRoster) {
	  return "jm".equals(getGameType(paramTeamRoster));
  }
  
  /**
   * True only when "ratingenabled" is a type 4 entry holding true; a missing entry or another type
   * reads as false.
   */
  public static boolean isRatingEnabled(TeamRoster paramTeamRoster) {
	  Object localObject = null;
	  if (paramTeamRoster != null && paramTeamRoster.members != null) {
		  for (int i = 0; i < paramTeamRoster.members.length; i++) {
			  if (paramTeamRoster.members[i].name.equals("ratingenabled")) {
				  localObject = paramTeamRoster.members[i].type != 4 ? null : paramTeamRoster.members[i].value.boolValue;
				  break;
			  }
		  }		  
	  }
	  
	  return localObject != null && ((Boolean)localObject).booleanValue();
  }
}
