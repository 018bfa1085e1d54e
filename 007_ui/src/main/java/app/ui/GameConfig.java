/*
 * Adds game-screen settings on top of AppConfig: table and chat colors, betting multipliers,
 * timing values, settings keys, currency names and shared ColorSpec objects, plus three readers of
 * user state. Because the class extends AppConfig, inherited names such as fontSize and avatarSize
 * resolve without qualification. Several fields are aliases of others, so changing a source value
 * moves its aliases with it. The preference readers each fetch a Boolean from SettingsStore with a
 * fallback, and getYouAreText builds a label from the current nickname.
 */
package app.ui;

public final class GameConfig extends AppConfig {

    public static final int maxSeats = 3;


    public static final int listPadding = 5;
    public static final int chatBgColor = 0xffe00500;


    public static final int infoColor = 0xff0058d0;
    /**
     * Works out to 32768.
     */
    public static final int chatBufferSize = 32 * 1024;
    public static final int blueColor = 0x0000ff;
    public static final int chatBackground  = 0xefe4cb;

    static {
        // the value is unused
        int tableColor = Screen.tableColor;
    }

    public static final int avatarSpacing = 8;

    public static final String showStatusesKey = "imchatshowstatuses";
    public  static final String notifyPrivateKey = "imnotifyprivatemsgs";
    public static final int buddyColor = 0xe7e9b8;
    public static final int colorTableRim = 0xc3c589;
    public static final int alertColor3 = 0xa2a780;
    public static final int colorTableLight = 0x7c8162;
    public static final int accentColor3 = 0x073c65;
    public static final int blackColor = 0x000000;
    /**
     * Alias of chatBackground, just as alertColor2 and alertLinkColor below alias chatBgColor and
     * infoColor.
     */
    public static final int defaultPanelColor = chatBackground;
    public static final boolean chatEnabled = true;
    public static final int bigBlindMult = 2;
    public static final int blindStep = 2;
    public static final int anteMult = 2;
    public static final int  buyInSteps = 2;
    public static final int alertColor2 = chatBgColor;
    public static final int alertLinkColor = infoColor;
    public static final int colorDealer = 0xff222222;
    public static final boolean autoRebuy = false;
    public static final int avatarCache = 64;
    public static final int cardSpacing = 5;
    public static final int actionTimeoutSec = 30;
    public static final int colorLobby = 0x4c6267;
    public static final String serverKey = "server";
    public static final String debugKey = "debug";
    public static final String versionCode = "280115";
    public static final String httpPrefix = "http://";
    /**
     * fontSize is the inherited AppConfig constant 11, so this key is "game_params11" and
     * gameFilterKey below is "game_filter11". Changing fontSize renames both keys.
     */
    public static final String gameParamsKey = "game_params" + fontSize;
    public static final String gameFilterKey = "game_filter" + fontSize;

    public static final int itemPadding = 10;
    public static final int minRaise = 5;
    public static final int columnLimit = 5;
    public static final int baseOffset2 = 0;
    public static final int avatarCrop = 21;
    public static final int cardBackSize = 56;
    public static final int bankrollStep = 90;
    public static final int colorCardFace = 0xffffff;
    public static final int seatRadius = 5;
    public static final int bonusLimit = 5;
    public static final boolean dialogCentered = true;
    public static final int colorSeatText = 0xffffff;

    /**
     * Parallel to currencySuffixes: index 0 pairs "chips" with "_chips" and index 1 pairs "jm"
     * with "_jm". An entry added to one array needs its partner at the same index in the other.
     */
    public static final String[] currencyNames = { "chips", "jm" };
    public static final String[] currencySuffixes = { "_chips", "_jm" };
    public static final int defaultCurrency = Fonts.defaultFont;

    /**
     * A one-element array holding a ServerParam for the "_gamename" key, created once at class
     * initialization and shared by every reader.
     */
    public static final ServerParam[] gameNameParams = new ServerParam [] {
         new ServerParam("_gamename")
    };

    /**
     * Integer.MAX_VALUE, so adding any positive amount to it overflows to a negative int.
     */
    public static final int maxBet = Integer.MAX_VALUE;
    public static final int chatBubbleColor = 0x2b5577;
    public static final int bonusAmount = 0;

    public static final int callColor = 0xa4a4a4;

    public static final int colorTimerText = 0xffffff;
    public static final int betLevels = 10;
    public static final int winColor = 0x00ff00;
    public static final int callColor2 = 0xffff00;
    public static final int foldColor = 0xff0000;

    public static final int screenWidth = 480;
    public static final int screenHeight = 669;

    public static final boolean allowBackgroundSound = false;
    public static final int cardsPerRow = 5;
    public static final int reconnectTimeoutMs = 60000;
    public static final long heartbeatMs = 300;
    public static final long tickMs = 1000;
    public static final int baseWhite = 0xffffff;
    public static final int menuHighlight = 0xffff00;
    public static final int baseGray = 0xaaaaaa;
    /**
     * Reuses AppConfig.avatarSize, which is 50 + 26 = 76.
     */
    public static final int menuIconSize = AppConfig.avatarSize;
    public static final int menuBackground = 0xffd200;
    public static final int brownColor = 0x858585;
    public static final int cardBackStyle = 2;
    /**
     * Alias of menuBackground, as colorInfoBg is below; colorMessageAlt likewise copies
     * brownColor.
     */
    public static final int cardFaceColor = menuBackground;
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
    public static final int colorMessageAlt = brownColor;
    public static final int colorInfoBg = menuBackground;
    public static final int peachColor = 0xffc438;
    public static final int blueTint = 0x2f333e;
    public static final int menuOffset = 0;


	/**
	 * Unlike the int colors, these are ColorSpec objects built once when the class initializes;
	 * ColorTriple takes three values and SolidColor one, and every reader shares the same
	 * instance.
	 */
	public static final ColorSpec colorPrimary = new ColorTriple(0xc3c8cf, 0xa9b1ba, 0x8d97a2);
	public static final ColorSpec blueTheme = new SolidColor(0x1a6688);
	public static final ColorSpec blueTheme2 = new SolidColor(0x0a4454);

	public static final ColorSpec colorQuaternary = new SolidColor(0x34505a);

	public static final ColorSpec purpleTheme = new SolidColor(0x1f424f);
	public static final ColorSpec orangeTheme = new SolidColor(0x1e5e2d);
	public static final ColorSpec colorSeptenary = new SolidColor(0x61737b);

	public static final boolean tournamentsEnabled = false;
    
	public static final boolean allowLobbyRefresh = true;

    /**
     * Reads the notifyPrivateKey setting with Boolean.TRUE as fallback, so notification stays on
     * until false is stored. No build flag guards it, unlike the avatar checks in AppConfig. A
     * stored non-Boolean makes the cast throw ClassCastException.
     */
    public static boolean isNotifyPrivateMsgs() {
        return ((Boolean)SettingsStore.getInstance().getProperty(notifyPrivateKey, Boolean.TRUE)).booleanValue();
    }

    /**
     * Built anew on each call, so it reflects the nickname UserProfile holds at that moment:
     * "_youare " followed by the nick.
     */
    public static final String getYouAreText() {
        return new StringBuffer("_youare ").append(UserProfile.getNick()).toString();
    }
    /**
     * Same lookup for "_allowinvitefromfriends". When nothing is stored, the fallback comes from
     * InvitationSettingsScreen.defaultAllowInvite instead of a fixed true.
     */
    public static boolean isInviteFromFriendsAllowed() {
        return ((Boolean)SettingsStore.getInstance().getProperty("_allowinvitefromfriends",
                                                                 InvitationSettingsScreen.defaultAllowInvite)).booleanValue();
    }


}
