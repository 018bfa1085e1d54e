/*
 * Holds game and lobby settings as static constants: colours, sizes, limits, preference keys and
 * shared painters, plus three helpers that read preferences or build a greeting string. Values
 * given inline are fixed at declaration. The rest are blank finals that the static initializer
 * assigns exactly once, some copied from other constants or from AppConfig and Fonts. Because
 * several fields derive from others, the order of assignments in the initializer matters.
 */
package app.ui;

public final class GameConfig extends AppConfig {

   /**
    * A single-entry array: the key string is wrapped in a StatusMessage2 once, at class load, and
    * shared by every reader.
    */
   public static final StatusMessage2[] gameNameParams = new StatusMessage2[]{new StatusMessage2("_gamename")};
   public static final int maxSeats = 3;
   public static final int listPadding;
   public static final int chatBgColor = -2095872;
   public static final int infoColor = -16754480;
   public static final int chatBufferSize = 32768;
   public static final int blueColor = 255;
   public static final int chatBackground = 15721675;
   public static final int avatarSpacing;
   /**
    * Preference key names; notifyPrivateKey is read by isNotifyPrivateMsgs, and showStatusesKey is
    * not read in this class.
    */
   public static final String showStatusesKey = "imchatshowstatuses";
   public static final String notifyPrivateKey = "imnotifyprivatemsgs";


   /**
    * Returns the stored flag, or true when nothing is saved under notifyPrivateKey. The stored
    * object is cast to Boolean, so a value of any other type under that key throws
    * ClassCastException.
    */
   public static boolean isNotifyPrivateMsgs() {
      return ((Boolean)SettingsStore.getPreferences().get(notifyPrivateKey, Boolean.TRUE)).booleanValue();
   }

   /**
    * Appends the current nick after a space, e.g. nick player1 gives "_youare player1";
    * StringBuffer appends a null nick as the text null.
    */
   public static final String getYouAreText() {
      return (new StringBuffer("_youare ")).append(UserProfile.getNick()).toString();
   }

   public static final int buddyColor = 15198648;
   public static final int colorTableRim = 12830089;
   public static final int alertColor3 = 10659712;
   public static final int colorTableLight = 8159586;
   public static final int accentColor3 = 474213;
   public static final int blackColor = 0;
   public static final int defaultPanelColor;
   public static final boolean chatEnabled = true;
   public static final int bigBlindMult = 2;
   public static final int blindStep = 2;
   public static final int anteMult = 2;
   public static final int buyInSteps = 2;
   public static final int alertColor2;
   public static final int alertLinkColor;
   public static final int colorDealer = -14540254;
   public static final boolean autoRebuy = false;
   public static final int avatarCache = 64;
   public static final int cardSpacing;
   public static final int actionTimeoutSec = 30;
   public static final int colorLobby = 5005927;
   public static final String serverKey = "server";
   public static final String debugKey = "debug";
   public static final String versionCode = "280115";
   public static final String httpPrefix = "http://";
   public static final String gameParamsKey;
   public static final String gameFilterKey;
   public static final int itemPadding;
   public static final int minRaise;
   public static final int columnLimit;
   public static final int baseOffset2;
   public static final int avatarCrop;
   public static final int cardBackSize;
   public static final int bankrollStep;
   public static final int colorCardFace;
   public static final int seatRadius;
   public static final int bonusLimit;
   public static final boolean dialogCentered = true;
   public static final int colorSeatText = 16777215;
   /**
    * Parallel to currencySuffixes: index 0 is chips and index 1 is jm in both arrays, so entries
    * must be added or reordered together.
    */
   public static final String[] currencyNames = new String[]{"chips", "jm"};
   public static final String[] currencySuffixes = new String[]{"_chips", "_jm"};
   public static final int defaultCurrency;
   public static final int maxBet;
   public static final int chatBubbleColor;
   public static final int bonusAmount;
   public static final int callColor;
   public static final int colorTimerText;
   public static final int betLevels;
   public static final int winColor;
   public static final int callColor2;
   public static final int foldColor;
   public static final int screenWidth;
   public static final int screenHeight;
   public static final boolean allowBackgroundSound;
   public static final int cardsPerRow;
   public static final int reconnectTimeoutMs;
   /**
    * Both timings are longs, unlike the int reconnectTimeoutMs; their values come from the static
    * initializer.
    */
   public static final long heartbeatMs;
   public static final long tickMs;
   public static final int baseWhite = 16777215;
   public static final int menuHighlight = 16776960;
   public static final int baseGray = 11184810;
   public static final int menuIconSize;
   public static final int menuBackground;
   public static final int brownColor = 8750469;
   public static final int cardBackStyle = 2;
   public static final int cardFaceColor;
   public static final int levelB = 2;
   public static final int addonCount = 2;
   public static final int cornerStyle = 2;
   public static final int levelE = 2;
   public static final int animStyle = 1;
   public static final int defaultView = 1;
   public static final int anteCount = 1;
   public static final int blindCount = 1;
   public static final int fiveCount = 5;
   public static final int levelI = 1;
   public static final int levelJ = 1;
   public static final int jackpotCount = 1;
   public static final int freerollCount = 1;
   public static final int freezeSeconds = 10;
   public static final int colorMessageAlt;
   public static final int colorInfoBg;
   public static final int peachColor = 16761912;
   public static final int blueTint = 3093310;
   public static final int menuOffset = 0;
   public static final Painter2 colorPrimary;
   public static final Painter2 blueTheme;
   public static final Painter2 blueTheme2;
   public static final Painter2 colorQuaternary;
   public static final Painter2 purpleTheme;
   public static final Painter2 orangeTheme;
   public static final Painter2 colorSeptenary;
   public static final boolean tournamentsEnabled = false;
   public static final boolean allowLobbyRefresh = true;
   public static final String[] gameTypes = new String[]{"chips"};
   public static final StatusMessage2[] gameModules = new StatusMessage2[]{new StatusMessage2("_texaspoker")};
   public static final int columnLimitBottom = 5;
   public static final int maxNameLength = 16;
   public static final int paddingX = 5;
   public static final int paddingY = 5;
   /**
    * The chat normal, chat highlight and header colours alias blackColor, blueColor and
    * colorLobby, so changing those changes these too; chatSystemColor is a plain literal.
    */
   public static final int chatNormalColor = blackColor;
   public static final int chatSystemColor = 0x808080;
   public static final int chatHighlightColor = blueColor;
   public static final int headerColor = colorLobby;
   public static final int cellInsetLeft = 2;
   public static final int cellInsetTop = 2;
   public static final int cellInsetRight = 2;
   public static final int cellInsetBottom = 2;
   public static final int firstCellInsetLeft = 4;
   public static final int prizeCellInsetRight = 4;
   public static final int headerInsetLeft = 2;
   public static final int headerInsetTop = 2;
   public static final int headerInsetRight = 2;
   public static final int headerInsetBottom = 2;
   public static final int textInsetLeft = 2;
   public static final int textInsetTop = 0;
   public static final int textInsetRight = 2;
   public static final int textInsetBottom = 0;

   /**
    * Same pattern as isNotifyPrivateMsgs, but the default comes from
    * InvitationSettingsScreen.defaultAllowInvite, which must be a Boolean for the cast to succeed.
    */
   public static boolean isInviteFromFriendsAllowed() {
      return ((Boolean)SettingsStore.getPreferences().get("_allowinvitefromfriends", InvitationSettingsScreen.defaultAllowInvite)).booleanValue();
   }

   static {
      // Each blank final field above must be assigned exactly once here before the class finishes
      // loading; a missing or repeated assignment is a compile error.
      int layoutVariant = Screen.variant;
      listPadding = 5;
      avatarSpacing = 8;
      // Copies of constants declared with initializers, so they always equal chatBackground,
      // chatBgColor and infoColor.
      defaultPanelColor = chatBackground;
      alertColor2 = chatBgColor;
      alertLinkColor = infoColor;
      cardSpacing = 5;
      // The keys carry the current font size as a suffix, e.g. fontSize 2 gives game_params2 and
      // game_filter2, so the keys differ per font size.
      gameParamsKey = new StringBuffer("game_params").append(AppConfig.fontSize).toString();
      gameFilterKey = new StringBuffer("game_filter").append(AppConfig.fontSize).toString();
      itemPadding = 10;
      minRaise = 5;
      columnLimit = 5;
      baseOffset2 = 0;
      avatarCrop = 21;
      cardBackSize = 62;
      bankrollStep = 90;
      colorCardFace = 16777215;
      seatRadius = 5;
      bonusLimit = 5;
      defaultCurrency = Fonts.defaultFont;
      // Set to the largest int value, so no int amount exceeds it.
      maxBet = Integer.MAX_VALUE;
      chatBubbleColor = 2839927;
      bonusAmount = 0;
      callColor = 10790052;
      colorTimerText = 16777215;
      betLevels = 10;
      winColor = 65280;
      callColor2 = 16776960;
      foldColor = 16711680;
      screenWidth = 540;
      screenHeight = 750;
      allowBackgroundSound = false;
      cardsPerRow = 5;
      reconnectTimeoutMs = 60000;
      heartbeatMs = 300L;
      tickMs = 1000L;
      // Follows AppConfig.avatarSize, read once when this class initializes.
      menuIconSize = AppConfig.avatarSize;
      menuBackground = 16765440;
      // menuBackground is assigned on the line above, and Java forbids reading a blank final
      // before its assignment, so these copies must stay below it.
      cardFaceColor = menuBackground;
      colorMessageAlt = brownColor;
      colorInfoBg = menuBackground;

      // One EdgePainter is built from three int values and six ClipPainters from one each; each is
      // created once and shared through these static fields.
      colorPrimary = new EdgePainter(12830927, 11121082, 9279394);
      blueTheme = new ClipPainter(1730184);
      blueTheme2 = new ClipPainter(672852);
      colorQuaternary = new ClipPainter(3428442);
      purpleTheme = new ClipPainter(2048591);
      orangeTheme = new ClipPainter(1990189);
      colorSeptenary = new ClipPainter(6386555);
   }
}
