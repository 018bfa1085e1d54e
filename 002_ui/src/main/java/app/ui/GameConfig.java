/*
 * Adds poker-table constants to AppConfig, including seat and blind counts, chat colors, currency
 * names and fill styles, and inherits every AppConfig constant so callers can reach both through
 * this class. Some fields are derived from other fields: they alias GameConfig colors, reuse
 * AppConfig's fontSize and avatarSize, or come from Limits when the class is initialized. The
 * static methods read Settings or NetworkState on each call and cache nothing, so their results
 * follow the current user preferences and nick.
 */
package app.ui;

public final class GameConfig extends AppConfig {
    /**
     * The array reference is final but its elements are not, so code holding it can still replace
     * the single ServerParam entry.
     */
    public static final ServerParam[] gameNameParams = new ServerParam[]{
            new ServerParam("_gamename")
    };

    public static final int maxSeats = 3;
    public static final int listPadding = 5;
    public static final int chatBgColor = -2095872;
    public static final int chatBackground = -16754480;
    public static final int chatBufferSize = 32768;
    public static final int blueColor = 255;
    public static final int chatTextColor = 15721675;

    // Reading this field makes sure Palette is initialized at this point
    static {
        int paletteColor = Palette.menuHighlight;
    }

    public static final int avatarSpacing = 8;
    public static final String showStatusesKey = "imchatshowstatuses";
    public static final String notifyPrivateKey = "imnotifyprivatemsgs";
    public static final int buddyColor = 15198648;
    public static final int colorTableRim = 12830089;
    public static final int alertColor3 = 10659712;
    public static final int colorTableLight = 8159586;
    public static final int accentColor3 = 474213;
    public static final int blackColor = 0;
    /**
     * Aliases chatTextColor; chatAlertColor and defaultPanelColor below alias chatBgColor and
     * chatBackground the same way.
     */
    public static final int defaultChatTextColor = chatTextColor;
    public static final boolean chatEnabled = true;
    public static final int bigBlindMult = 2;
    public static final int blindStep = 2;
    public static final int anteMult = 2;
    public static final int buyInSteps = 2;
    public static final int chatAlertColor = chatBgColor;
    public static final int defaultPanelColor = chatBackground;
    public static final int darkGrayColor = -14540254;
    public static final boolean autoRebuy = false;
    public static final int avatarCache = 64;
    public static final int cardSpacing = 5;
    public static final int actionTimeoutSec = 30;
    public static final int colorLobby = 5005927;
    public static final String serverKey = "server";
    public static final String debugKey = "debug";
    public static final String versionCode = "280115";
    public static final String httpPrefix = "http://";
    /**
     * The key is "game_params" followed by the inherited fontSize of 11, giving "game_params11",
     * so changing fontSize also changes this key and gameFilterKey.
     */
    public static final String gameParamsKey = new StringBuffer("game_params").append(fontSize).toString();
    public static final String gameFilterKey = new StringBuffer("game_filter").append(fontSize).toString();
    public static final int betLevels = 10;
    public static final int minRaise = 5;
    public static final int columnLimit = 5;
    public static final int menuOffset = 0;
    public static final int avatarCropSize = 21;
    public static final int cardBackSize = 68;
    public static final int bankrollStep = 90;
    public static final int colorSeatText = 0xffffff;
    public static final int bonusLimit = 5;
    public static final int cardsPerRow = 5;
    public static final boolean dialogCentered = true;
    public static final int colorCardFace = 0xffffff;
    /**
     * currencyNames and currencySuffixes are parallel arrays: index 0 is "chips" with "_chips" and
     * index 1 is "jm" with "_jm", so they must keep the same length and order.
     */
    public static final String[] currencyNames = new String[]{"chips", "jm"};
    public static final String[] currencySuffixes = new String[]{"_chips", "_jm"};
    /**
     * Copied from Limits when GameConfig is initialized, not inlined as a literal.
     */
    public static final int bonusAmount = Limits.balanceCheckThreshold;
    /**
     * Equal to Integer.MAX_VALUE, so adding any positive amount to it overflows to a negative int.
     */
    public static final int maxBet = 2147483647;
    public static final int chatBubbleColor = 2839927;
    public static final int bubbleShadowColor = 0;
    public static final int mutedTextColor = 10790052;
    public static final int colorTimerText = 0xffffff;
    public static final int itemPadding = 10;
    public static final int winColor = 65280;
    public static final int callColor = 16776960;
    public static final int foldColor = 16711680;
    public static final int screenWidth = 600;
    public static final int screenHeight = 830;
    public static final boolean allowBackgroundSound = false;
    public static final int reconnectAttempts = 5;
    public static final int reconnectTimeoutMs = 60000;
    public static final long heartbeatMs = 300L;
    public static final long tickMs = 1000L;
    public static final int nameTextColor = 0xffffff;
    public static final int selectedNameColor = 0xffff00;
    public static final int inactiveNameColor = 11184810;
    /**
     * Reuses AppConfig's avatarSize of 90; cardFaceColor and colorInfoBg below reuse
     * menuBackground in the same way.
     */
    public static final int menuIconSize = avatarSize;
    public static final int menuBackground = 16765440;
    public static final int messageColor = 8750469;
    public static final int cardBackStyle = 2;
    public static final int cardFaceColor = menuBackground;
    public static final int addonCount = 2;
    public static final int cornerStyle = 2;
    public static final int rebuyCount = 2;
    public static final int blindLevels = 2;
    public static final int animStyle = 1;
    public static final int anteCount = 1;
    public static final int blindCount = 1;
    public static final int jackpotCount = 1;
    public static final int prizePlaces = 5;
    public static final int freerollCount = 1;
    public static final int turboLevel = 1;
    public static final int satelliteCount = 1;
    public static final int bountyCount = 1;
    public static final int freezeSeconds = 10;
    public static final int colorMessageAlt = messageColor;
    public static final int colorInfoBg = menuBackground;
    public static final int peachColor = 16761912;
    public static final int darkSlateColor = 3093310;
    public static final int defaultTableIndex = 0;
    /**
     * silverFill is built from three colors through ColorTriple and the other fills from one color
     * through SolidColor; all are typed as ColorSpec, so callers can use any of them through the
     * same type.
     */
    public static final ColorSpec silverFill = new ColorTriple(12830927, 11121082, 9279394);
    public static final ColorSpec blueFill = new SolidColor(1730184);
    public static final ColorSpec tealFill = new SolidColor(672852);
    public static final ColorSpec slateFill = new SolidColor(3428442);
    public static final ColorSpec navyFill = new SolidColor(2048591);
    public static final ColorSpec greenFill = new SolidColor(1990189);
    public static final ColorSpec grayFill = new SolidColor(6386555);
    public static final boolean tournamentsEnabled = false;
    public static final boolean allowLobbyRefresh = true;

    /**
     * The class is final, so this constructor only allows instances, which carry no state of their
     * own.
     */
    public GameConfig() {
    }

    public static boolean isNotifyPrivateMsgs() {
        // Reads the key stored in notifyPrivateKey, with Boolean.TRUE as the fallback; the cast
        // and unboxing throw ClassCastException if a value of another type is stored.
        return (Boolean)Settings.getInstance().getOrDefault(GameConfig.notifyPrivateKey, Boolean.TRUE);
    }

    public static final String getYouAreText() {
        // The text is built on each call, so it reflects the nick NetworkState returns at that
        // moment.
        return new StringBuffer("_youare ").append(NetworkState.getNick()).toString();
    }

    public static boolean isInviteFromFriendsAllowed() {
        // The fallback comes from Flags.defaultAllowInvite rather than a literal, and the result
        // is cast and unboxed like the other settings readers.
        return (Boolean)Settings.getInstance().getOrDefault("_allowinvitefromfriends", Flags.defaultAllowInvite);
    }
}
