/*
 * Holds compile-time constants for the client (packed int colors, sizes, timeouts, flags, payment
 * provider keys, server and store identifiers) together with a small set of static accessors. Most
 * accessors return a constant directly. getDefaultWidth and getDefaultHeight first check two
 * private cache fields and otherwise derive a size from the current display width. The avatar
 * checks combine a fixed flag with a user setting read from Settings. GameConfig extends this
 * class, so every static member here is also reachable through that name.
 */
package app.ui;

/**
 * Application-level constants for the poker client, plus a few settings accessors.
 */
public class AppConfig {

    public static final int defaultOffset = 0;
    public static final int highlightColor = 15169559;
    public static final boolean animationsOn = true;
    public static final boolean soundEnabled = true;
    public static final boolean vibrationEnabled = true;
    public static final boolean chatEnabled = true;
    public static final int tableWidth = 250;
    public static final int rowHeight = 114;
    public static final int whiteColor = 16777215;
    public static final int whiteText = 16777215;
    /**
     * Copies Palette.baseColor when this class initializes, so it always equals that value;
     * defaultTextColor below does the same.
     */
    public static final int defaultColor = Palette.baseColor;

    /**
     * Width override; any negative value, including the initial -1, means unset and makes
     * getDefaultWidth measure the display instead.
     */
    private static int cachedWidth = -1;
    /**
     * Height override with the same -1 convention; when it is unset, getDefaultHeight falls back
     * to the width rather than to the display height.
     */
    private static int cachedHeight = -1;

    public static final int borderColor = 4491451;
    public static final int defaultTextColor = Palette.baseColor;
    public static final int shadowColor = 5868347;
    public static final int padding = 50;

    public static final String platformName = "Android";
    public static final String screenSize = "1080x1920";
    public static final String appName = "Player";

    public static final boolean allowGuest = true;
    /**
     * Sentinel for an absent int value; defaultSelection further down uses the same -1.
     */
    public static final int noValue = -1;
    public static final int fontSize = 11;
    public static final boolean autoLogin = false;
    public static final int maxRetries = 5;
    public static final int accentColor2 = 14899995;
    public static final int lineWidth = 2;
    public static final int overlayColor = -534633950;
    /**
     * Alias of accentColor2, so changing accentColor2 changes both fields.
     */
    public static final int accentColor = accentColor2;
    public static final int frameColor = 16777215;
    public static final int highlightYellow = 16776960;
    public static final int barWidth = 2;
    public static final int borderWidth = 1;
    public static final int startIndex = 0;
    public static final int colorWhite = 16777215;
    public static final int colorNone = 0;
    public static final int panelColor = 16777215;
    public static final int orangeColor = 16744448;
    public static final int dotSize = 2;
    public static final int marginSmall = 10;
    public static final int marginMedium = 10;
    public static final int marginLarge = 20;
    public static final int iconSize = 10;
    public static final int columnCount = 2;
    public static final int buttonPadding = 4;
    public static final int cornerRadius = 5;
    public static final String gameId = "texaspoker";
    public static final int backColor = -16104364;
    public static final int buttonColor = -15047032;
    public static final int buttonTextColor = -4013374;
    public static final int disabledColor = 14540253;
    public static final int paddingX = 5;
    public static final int paddingY = 5;
    public static final int alphaMax = 255;
    public static final int alphaFull = 255;
    public static final int timeoutSeconds = 120;
    public static final int pollSeconds = 60;
    public static final int retryCount = 3;
    public static final int maxListItems = 10;
    public static final int maxMessageLength = 100;
    public static final int progressMax = 100;
    public static final int volumeMax = 100;
    public static final int batchSize = 10;
    public static final int baseOffset = 0;
    public static final int bufferSize = 10;
    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";
    public static final int defaultFontHeightPx = 18;
    public static final String threadName = "MThr";
    public static final boolean demoMode = false;

    public static final String serverHost = "poker.example";
    /**
     * The port is kept as text, so callers that need a number must parse it.
     */
    public static final String serverPort = "7670";
    public static final boolean autoReconnect = false;
    /**
     * Text form, separate from the int connectTimeoutMs below, which holds a different value; the
     * two are not kept in step.
     */
    public static final String connectTimeout = "5000";
    public static final int connectTimeoutMs = 30000;
    public static final int readTimeoutMs = 5000;

    public static final int labelColor = 16777215;
    public static final int yellowColor = 16776960;
    public static final int tableColor = -16764656;
    public static final int tableColorAlt = -16764656;
    public static final boolean cacheEnabled = false;
    public static final boolean allowAnonymous = true;
    public static final boolean analyticsEnabled = true;
    public static final boolean crashReportsEnabled = false;
    public static final int highlightTextColor = 16776960;
    public static final int accentYellow = 16776960;

    public static final String payProviderPaystream = "paystream";
    public static final String payProviderSms = "smscoin";
    public static final String payProviderQiwi = "qiwi";
    public static final String payProviderQiwi2 = "qiwi2";
    public static final String payProviderWebmoney = "webmoney";
    public static final String payProviderCards = "cards";
    public static final String payProviderTerminals = "terminals";
    public static final String payProviderMobpay = "mobpay";
    public static final String payProviderInetpay = "inetpay";

    public static final String defaultLocale = "";
    public static final String campaignId = "";
    public static final boolean allowRebuy = false;
    public static final String referrer = "";
    public static final int logLevel = 2;
    public static final int offsetX = 0;
    public static final int offsetY = 0;
    public static final int minLevel = 1;
    public static final String promoCode = "";
    public static final boolean debugInviter = false;
    public static final boolean debugPurchase = false;
    public static final String partnerId = "";
    public static final String subPartnerId = "";
    public static final String affiliateId = "";

    public static final String marketName = "androidMarket";
    /**
     * Compile-time concatenation with gameId; getMarketUrl embeds this name, so changing gameId
     * also changes the store link.
     */
    public static final String packageName = "com.example.client.android.app." + gameId;
    public static final boolean marketEnabled = true;

    public static final int protocolVersion = 4121;
    public static final int defaultSelection = -1;
    public static final int colorNavy = -15837555;
    public static final int alertColor = -52480;
    public static final int linkColor = -13408513;
    /**
     * Integer switches where 1 means enabled, unlike the boolean flags elsewhere in this class.
     */
    public static final int notificationsEnabled = 1;
    public static final int animationsEnabled = 1;
    public static final int vibrateEnabled = 1;
    public static final int iconScale = 1;
    public static final int gridSize = 1;
    public static final int dividerColor = 13421772;
    public static final boolean enableAnimations = true;
    public static final int avatarSize = 150;
    public static final int panelWidth = 640;
    public static final int gapSize = 20;
    public static final int buttonStyle = 1;
    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbsAllowed = true;
    public static final int avatarBorder = 2;
    public static final int avatarMaxCount = 5;
    public static final int avatarBorderColor = 13622261;
    public static final boolean videoEnabled = true;
    public static final boolean cameraFront = false;
    public static final String videoCaptureUrl = "capture://video?width=640&height=480";
    public static final boolean cameraEnabled = true;
    public static final int videoFps = 25;
    public static final int bannerOffset = 0;
    public static final String appId = "YOUR_SENDER_ID";
    public static final boolean rememberLogin = true;
    public static final boolean keepScreenOn = false;
    /**
     * Null rather than a string, so readers must test for null before using it.
     */
    public static final String defaultSkin = null;
    public static final int defaultIndex = 0;

    /**
     * Returns rowHeight unchanged on small screens and two thirds of it otherwise. Multiplying
     * before dividing keeps integer truncation to a single step, so 114 gives 114 * 2 / 3 = 76.
     */
    public static int getAdjustedHeight() {
        int h = rowHeight;
        if (!Shell.isSmallScreen()) {
            h = h * 2 / 3;
        }
        return h;
    }

    public static int getHeight() {
        return rowHeight;
    }

    /**
     * A non-negative cached width wins. Otherwise the display width is shifted right by two, a
     * floor division by four, so a display 1080 wide yields 270. Nothing is stored, so the display
     * is queried on every call while the cache is unset.
     */
    public static int getDefaultWidth() {
        if (cachedWidth >= 0) return cachedWidth;
        return Display2.get(Context.instance).getWidth() >> 2;
    }

    /**
     * With no cached height the result is getDefaultWidth, which makes the default cell square; on
     * that 1080-wide display both calls return 270.
     */
    public static int getDefaultHeight() {
        if (cachedHeight >= 0) return cachedHeight;
        return getDefaultWidth();
    }

    /**
     * Prefixes packageName with the store details scheme, so the result follows any change to
     * gameId or packageName.
     */
    public static String getMarketUrl() {
        return "market://details?id=" + packageName;
    }

    public static boolean isMarketEnabled() {
        return marketEnabled;
    }

    /**
     * Case-sensitive prefix test on marketName; with the current value androidMarket it returns
     * true, while a name such as AndroidMarket would not match.
     */
    public static boolean isAndroidMarket() {
        return marketName.startsWith("android");
    }

    /**
     * Short-circuits: when avatarsAllowed is false the setting is never read. Otherwise the
     * avatarsenabled setting decides, defaulting to TRUE when absent. The cast and unboxing expect
     * a Boolean, so a stored value of another type throws ClassCastException.
     */
    public static boolean isAvatarsEnabled() {
        return avatarsAllowed && (Boolean) Settings.getInstance().get("avatarsenabled", Boolean.TRUE);
    }

    /**
     * Same two-level check as isAvatarsEnabled, using avatarThumbsAllowed and the
     * avatarthmbenabled setting with a TRUE default.
     */
    public static boolean isAvatarThumbsEnabled() {
        return avatarThumbsAllowed && (Boolean) Settings.getInstance().get("avatarthmbenabled", Boolean.TRUE);
    }
}
