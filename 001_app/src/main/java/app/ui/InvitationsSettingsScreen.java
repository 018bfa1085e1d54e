/*
 * Invitation settings window that adds four boolean options, under cash-game and tournament
 * headings, to the entries inherited from its parent. createSettingsPanel builds the six new
 * entries, appends them after the parent's own getParams result and then lets the parent build the
 * panel. From then on getParams returns the combined list. Storing values is left entirely to the
 * parent.
 */
package app.ui;

import java.util.Hashtable;

public final class InvitationsSettingsScreen
  extends InvitationSettingsScreen
{
  private SettingEntry[] settingItems;
  
  /**
   * Cached Class object for java.lang.Boolean, looked up by name once and then reused for every
   * entry.
   */
  static Class booleanClass2;
  /**
   * Each of the four invitation options defaults to TRUE.
   */
  public static final Boolean allowJmInvite = Boolean.TRUE;
  public static final Boolean allowChipsInvite = Boolean.TRUE;
  public static final Boolean allowJmTournamentInvite = Boolean.TRUE;
  public static final Boolean allowChipsTournamentInvite = Boolean.TRUE;
  
  public InvitationsSettingsScreen()
  {
    Shell.getLogger().info("TPInvitationsSettingsScreen");
  }
  
  @Override
  protected final Widget createSettingsPanel()
  {
    Shell.getLogger().info("TPInvitationsSettingsScreen.createLayout()");
    SettingEntry[] entries = new SettingEntry[6];
    // Entries with a null class are headings: SettingEntry turns them into text label panels
    // instead of check boxes.
    entries[0] = new SettingEntry("_invsettingsgroupcashgames", null, null);
    
    Class jmClass;
    if (booleanClass2 == null)
    {
      jmClass = loadClass2("java.lang.Boolean");
      booleanClass2 = jmClass;
    }
    else
    {
      jmClass = booleanClass2;
    }
    Boolean allowJm = allowJmInvite;
    entries[1] = new SettingEntry("_allowinvitetojmgames", jmClass, allowJm);
    
    Class chipsClass;
    if (booleanClass2 == null)
    {
      chipsClass = loadClass2("java.lang.Boolean");
      booleanClass2 = chipsClass;
    }
    else
    {
      chipsClass = booleanClass2;
    }
    Boolean allowChips = allowChipsInvite;
    entries[2] = new SettingEntry("_allowinvitetochipsgames", chipsClass, allowChips);
    
    
    entries[3] = new SettingEntry("_invsettingsgrouptournaments", null, null);
    

    Class jmTourneyClass;
    if (booleanClass2 == null)
    {
      jmTourneyClass = loadClass2("java.lang.Boolean");
      booleanClass2 = jmTourneyClass;
    }
    else
    {
      jmTourneyClass = booleanClass2;
    }
    Boolean allowJmTourney = allowJmTournamentInvite;
    entries[4] = new SettingEntry("_allowinvitetojmtournaments", jmTourneyClass, allowJmTourney);
    
    Class chipsTourneyClass;
    if (booleanClass2 == null)
    {
      chipsTourneyClass = loadClass2("java.lang.Boolean");
      booleanClass2 = chipsTourneyClass;
    }
    else
    {
      chipsTourneyClass = booleanClass2;
    }
    Boolean allowChipsTourney = allowChipsTournamentInvite;
    entries[5] = new SettingEntry("_allowinvitetochipstournaments", chipsTourneyClass, allowChipsTourney);
    

    // super.getParams() calls the parent's version directly, not the override below, so it yields
    // only the inherited entries.
    SettingEntry[] inherited = super.getParams();
    this.settingItems = entries;
    // Inherited entries come first, then the six new ones; e.g. three inherited entries give a
    // nine-entry array.
    SettingEntry[] all = new SettingEntry[this.settingItems.length + inherited.length];
    System.arraycopy(inherited, 0, all, 0, inherited.length);
    System.arraycopy(this.settingItems, 0, all, inherited.length, this.settingItems.length);
    // settingItems holds the combined array before super.createSettingsPanel runs, and getParams
    // returns that array from here on.
    this.settingItems = all;
    return super.createSettingsPanel();
  }
  
  @Override
  protected final SettingEntry[] getParams()
  {
    // Null until createSettingsPanel has run.
    return this.settingItems;
  }
  
  /**
   * Looks up a class by name and rethrows a missing class as NoClassDefFoundError with the same
   * message.
   */
  private static Class loadClass2(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  @Override
  protected final void storeValues(Hashtable settings)
  {
    super.storeValues(settings);
  }
}
