/*
 * Holds the client's fixed settings as public static constants (colors, sizes, feature switches,
 * server and payment identifiers, market data) that other classes read directly, plus a few
 * accessors. Most accessors return a constant or a value built from one. The size getters fall
 * back to the screen while the private width and height fields are negative. The avatar checks
 * combine a constant switch with a stored user setting. Fields set from literals are compile-time
 * constants that Java copies into the classes reading them, so changing one means recompiling
 * those readers as well.
 */
package app.ui;

public class AppConfig {
    public static final int baseOffset = 0;
    public static final int orangeColor = 15169559;

    public static final boolean autoLogin = true;
    public static final boolean allowGuest = true;
    public static final boolean animationsEnabled = true;
    public static final boolean notificationsEnabled = true;

    public static final int tableWidth = 250;
    public static final int rowHeight = 98;
    public static final int whiteColor = 16777215;
    public static final int panelColor = 16777215;
    /**
     * Not a literal, so it follows whatever ThemeColors.paletteBase holds; accentColor below takes
     * the same source, so the two always match.
     */
    public static final int primaryColor = ThemeColors.paletteBase;

    // Overrides for the default sizes; negative means "derive from the screen"
    private static int width = -1;
    private static int height = -1;

    public static final int linkColor = 4491451;
    public static final int accentColor = ThemeColors.paletteBase;
    public static final int greenColor = 5868347;
    public static final int padding = 50;

    public static final String platformName = "Android";
    public static final String screenResolution = "720x1280";
    public static final String appName = "Player";

    public static final boolean soundEnabled = true;
    public static final int noValue = -1;
    public static final int configVersion = 11;
    public static final boolean demoMode = false;
    public static final int retryCount = 5;
    public static final int accentOrange = 14899995;
    public static final int lineWidth = 2;
    public static final int hashSeed = -534633950;
    /**
     * Points at accentOrange, so changing accentOrange changes both fields.
     */
    public static final int highlightColor = accentOrange;
    public static final int textColor = 16777215;
    public static final int lightYellow = 16776960;
    public static final int borderWidth = 2;
    public static final int minLevel = 1;
    public static final int offsetX = 0;
    public static final int titleColor = 16777215;
    public static final int bannerOffset = 0;
    public static final int labelColor = 16777215;
    public static final int warnColor = 16744448;

    public static final int marginSmall = 2;
    public static final int marginMedium = 10;
    public static final int marginLarge = 10;
    public static final int iconSpacing = 20;
    public static final int buttonPadding = 10;
    public static final int cornerRadius = 2;
    public static final int innerRadius = 4;
    public static final int dotSize = 5;

    public static final String gameId = "texaspoker";

    public static final int buttonColor = -16104364;
    public static final int buttonPressedColor = -15047032;
    public static final int disabledColor = -4013374;
    public static final int lightTextColor = 14540253;

    public static final int bufferSize = 5;
    public static final int batchSize = 5;
    public static final int alphaMax = 255;
    public static final int alphaFull = 255;
    public static final int iconSize = 120;
    public static final int smallIconSize = 60;
    public static final int maxRetries = 3;
    public static final int maxListItems = 10;
    public static final int progressMax = 100;
    public static final int volumeMax = 100;
    public static final int percentMax = 100;
    public static final int columnCount = 10;
    public static final int startIndex = 0;
    public static final int columnLimit = 10;

    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";

    public static final int maxMessageLength = 18;
    public static final String threadName = "MThr";
    public static final boolean autoReconnect = false;

    public static final String serverHost = "gameserver.example";
    /**
     * Port and poll interval are held as strings, so any reader needing a number must parse them.
     */
    public static final String serverPort = "7670";
    public static final boolean debugConnection = false;
    public static final String pollInterval = "5000";
    public static final int connectTimeoutMs = 30000;
    public static final int reconnectDelayMs = 5000;

    public static final int infoTextColor = 16777215;
    public static final int yellowColor = 16776960;
    public static final int backColor = -16764656;
    public static final int backColorAlt = -16764656;

    public static final boolean leftHanded = false;
    public static final boolean vibrationEnabled = true;
    public static final boolean clockEnabled = true;
    public static final boolean allowGuest2 = false;

    public static final int alertColor = 16776960;
    public static final int warnTextColor = 16776960;

    public static final String payStreamMethod = "paystream";
    public static final String smsCoinMethod = "smscoin";
    public static final String qiwiMethod = "qiwi";
    public static final String qiwi2Method = "qiwi2";
    public static final String webMoneyMethod = "webmoney";
    public static final String cardsMethod = "cards";
    public static final String terminalsMethod = "terminals";
    public static final String mobilePayMethod = "mobpay";
    public static final String internetPayMethod = "inetpay";

    public static final String defaultLocale = "";
    public static final String defaultCountry = "";
    public static final boolean debugPurchase = false;
    public static final String referrer = "";

    public static final int logLevel = 2;
    public static final int defaultMode = 0;
    public static final int defaultMode2 = 0;
    public static final int defaultLevel = 1;

    public static final String promoCode = "";
    public static final boolean debugInviter = false;
    public static final boolean trialMode = false;
    public static final String partnerId = "";
    public static final String campaignId = "";
    public static final String channelId = "";

    public static final String marketName = "androidMarket";
    /**
     * Both parts are constant strings, so the whole value is a compile-time constant:
     * "com.example.client.android.app." + "texaspoker" gives
     * "com.example.client.android.app.texaspoker". getMarketUrl builds on it.
     */
    public static final String packageName = "com.example.client.android.app." + gameId;
    public static final boolean marketEnabled = true;

    public static final int buildNumber = 4121;
    public static final int opaqueWhite = -1;
    public static final int titleBarColor = -15837555;
    public static final int errorColor = -52480;
    public static final int linkColorArgb = -13408513;

    public static final int scrollStep = 1;
    public static final int pageStep = 1;
    public static final int itemStep = 1;
    public static final int rowStep = 1;
    public static final int columnStep = 1;

    public static final int grayColor = 13421772;
    public static final boolean tooltipsEnabled = true;
    public static final int avatarSize = 110;
    public static final int maxImageWidth = 480;
    public static final int listPageSize = 20;
    public static final int defaultIndex = 1;

    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbsAllowed = true;

    public static final int avatarColumns = 2;
    public static final int avatarRows = 5;
    public static final int panelLightColor = 13622261;

    public static final boolean cameraEnabled = true;
    public static final boolean cameraFront = false;
    public static final String cameraCaptureUrl = "capture://video?width=640&height=480";

    public static final boolean pushEnabled = true;
    public static final int captureFps = 25;
    public static final int initialIndex = 0;
    public static final String pushSenderId = "YOUR_PUSH_SENDER_ID";
    public static final boolean pushNotificationsEnabled = true;
    public static final boolean pushDebug = false;

    /**
     * Null rather than a name, so readers must handle the null case.
     */
    public static final String defaultSkin = null;
    public static final int defaultCurrencyIndex = 0;

    /**
     * Small devices get the full row height; others get two thirds in integer math. Multiplying
     * first keeps precision: 98 * 2 = 196, 196 / 3 = 65, whereas 98 / 3 * 2 would give 64.
     */
    public static int getScaledRowHeight() {
        return TablePeerState.isSmallDevice() ? rowHeight : rowHeight * 2 / 3;
    }

    /**
     * Always returns the unscaled rowHeight and does not consult the private height field, unlike
     * getDefaultHeight.
     */
    public static int getHeight() {
        return rowHeight;
    }

    // A quarter of the screen height unless a width was set
    public static int getDefaultWidth() {
        // The shift is a divide by four for a non-negative height, e.g. 1280 >> 2 = 320. The
        // screen branch needs GameActivity.instance to be usable at call time; a width of zero
        // counts as set.
        return AppConfig.width >= 0 ? AppConfig.width : (Display2.forInstance(GameActivity.instance).getHeight() >> 2);
    }

    public static int getDefaultHeight() {
        // A negative height falls back to the default width, which gives a square default; with no
        // overrides on a 1280-high screen both return 320.
        return AppConfig.height >= 0 ? AppConfig.height : getDefaultWidth();
    }

    public static String getMarketUrl() {
        return "market://details?id=" + AppConfig.packageName;
    }

    public static boolean isMarketEnabled() {
        return marketEnabled;
    }

    public static boolean isAndroidMarket() {
        // Case-sensitive prefix test, so "androidMarket" passes but "AndroidMarket" would not.
        return AppConfig.marketName.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        // The constant switch is tested first, and && short-circuits, so the user setting is not
        // read when avatarsAllowed is false. The stored value is cast to Boolean and unboxed, so a
        // non-Boolean value throws and a null one fails on unboxing.
        return avatarsAllowed &&
                (Boolean) UserSettings.getInstance().get("avatarsenabled", Boolean.TRUE);
    }

    public static boolean isAvatarThumbsEnabled() {
        // Same pattern as isAvatarsEnabled but with its own switch and settings key, so thumbnails
        // can be turned off while full avatars stay on.
        return avatarThumbsAllowed &&
                (Boolean) UserSettings.getInstance().get("avatarthmbenabled", Boolean.TRUE);
    }
}
