/*
 * Holds the UI layer's fixed settings: colors, sizes, feature flags, payment-provider keys,
 * network values and build identifiers, plus a few static helpers that derive values from them.
 * The primitive and String constants are compile-time constants, so Java copies them into the
 * classes that read them, and changing one means recompiling those classes. The size helpers chain
 * together: getDefaultHeight falls back to getDefaultWidth, which falls back to the current
 * display's height. The avatar helpers combine a compile-time flag with a user preference read
 * from Settings on every call.
 */
package app.ui;

public class AppConfig {
    public static final int baseOffset = 0;
    public static final int primaryColor = 15169559;
    public static final boolean animationsEnabled = true;
    public static final boolean vibrateEnabled = true;
    public static final boolean allowGuest = true;
    public static final boolean allowAnonymous = true;
    public static final int tableWidth = 250;
    public static final int rowHeight = 79;
    public static final int whiteColor = 0xffffff;
    public static final int lightTextColor = 0xffffff;
    public static final int defaultColor = Palette.white;

    /**
     * A value of -1 marks the width as not cached; the getters treat any negative value as unset
     * and return any value of 0 or more as it is.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    public static final int borderColor = 4491451;
    public static final int defaultColor2 = Palette.white;
    public static final int shadowColor = 5868347;
    public static final int padding = 50;
    public static final String platformName = "Android";
    public static final String screenSize = "600x1024";
    public static final String appName = "Player";
    public static final boolean notificationsEnabled = true;
    /**
     * Sentinel -1, the same value as unsetValue and as the initial cache markers.
     */
    public static final int noValue = -1;
    public static final int fontSize = 11;
    public static final boolean cacheEnabled = false;
    public static final int maxRetries = 5;
    public static final int accentColor2 = 14899995;
    public static final int lineWidth = 2;
    public static final int hashSeed = -534633950;
    /**
     * Aliases accentColor2, so both names hold the same value.
     */
    public static final int accentColor = accentColor2;
    public static final int panelColor = 0xffffff;
    public static final int yellowColor = 0xffff00;
    public static final int dotSize = 2;
    public static final int minLevel = 1;
    public static final int offsetX = 0;
    public static final int colorPanel = 0xffffff;
    public static final int colorNone = 0;
    public static final int frameColor = 0xffffff;
    public static final int orangeColor = 0xff8000;
    public static final int logLevel = 2;
    public static final int marginSmall = 10;
    public static final int marginMedium = 10;
    public static final int marginLarge = 20;
    public static final int iconSize = 10;
    public static final int columnCount = 2;
    public static final int buttonPadding = 4;
    public static final int cornerRadius = 5;
    public static final String gameId = "texaspoker";
    public static final int darkTealColor = -16104364;
    public static final int buttonColor = -15047032;
    public static final int colorGray = -4013374;
    public static final int disabledColor = 14540253;
    public static final int gridGap = 5;
    public static final int innerRadius = 5;
    public static final int alphaMax = 255;
    public static final int alphaFull = 255;
    public static final int timeoutSeconds = 120;
    public static final int pollSeconds = 60;
    public static final int retryCount = 3;
    public static final int bufferSize = 10;
    public static final int maxMessageLength = 100;
    public static final int progressMax = 100;
    public static final int volumeMax = 100;
    public static final int batchSize = 10;
    public static final int startIndex = 0;
    public static final int maxListItems = 10;
    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";
    public static final int fontHeight = 18;
    public static final String threadName = "MThr";
    public static final boolean autoLogin = false;
    public static final String serverHost = "gameserver.example";
    public static final String serverPort = "7670";
    public static final boolean autoReconnect = false;
    /**
     * Kept as a String, unlike the int millisecond fields below, so a reader has to parse it; it
     * is separate from connectTimeoutMs and does not hold the same number.
     */
    public static final String connectTimeout = "5000";
    public static final int connectTimeoutMs = 30000;
    public static final int readTimeoutMs = 5000;
    public static final int whiteText = 0xffffff;
    public static final int highlightYellow = 0xffff00;
    public static final int darkGreenColor = -16764656;
    public static final int darkGreenColorAlt = -16764656;
    public static final boolean allowRebuy = false;
    public static final boolean enableAnimations = true;
    public static final boolean soundEnabled = true;
    public static final boolean demoMode = false;
    public static final int alertColor = 0xffff00;
    public static final int alertColor2 = 0xffff00;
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
    public static final boolean analyticsEnabled = false;
    public static final String extraParams = "";
    public static final int avatarBorder = 2;
    public static final int defaultMode = 0;
    public static final int defaultTab = 0;
    public static final int defaultLevel = 1;
    public static final String promoCode = "";
    public static final boolean debugInviter = false;
    public static final boolean debugPurchase = false;
    public static final String partnerId = "";
    public static final String affiliateId = "";
    public static final String trackingId = "";
    public static final String marketName = "androidMarket";
    /**
     * Built with StringBuffer, so it is not a compile-time constant; it is computed when AppConfig
     * is initialized, and its value is the fixed prefix followed by gameId.
     */
    public static final String packageName = new StringBuffer("com.example.client.android.app.").append(gameId).toString();
    public static final boolean marketEnabled = true;
    public static final int listenPort = 4121;
    public static final int unsetValue = -1;
    public static final int colorNavy = -15837555;
    public static final int warningColor = -52480;
    public static final int linkColor = -13408513;
    public static final int borderWidth = 1;
    public static final int borderSize = 1;
    public static final int iconScale = 1;
    public static final int lineWidthThin = 1;
    public static final int buttonStyle = 1;
    public static final int dividerColor = 13421772;
    public static final boolean cameraEnabled = true;
    public static final int avatarSize = 90;
    public static final int maxImageSize = 320;
    public static final int itemHeightSmall = 20;
    public static final int avatarScale = 1;
    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbsAllowed = true;
    public static final int barWidth = 2;
    public static final int maxAttempts = 5;
    public static final int avatarBorderColor = 13622261;
    public static final boolean videoEnabled = true;
    public static final boolean cameraFront = false;
    public static final String videoCaptureUrl = "capture://video?width=640&height=480";
    public static final boolean showTips = true;
    public static final int videoFps = 25;
    public static final int defaultSkinIndex = 0;
    public static final String appId = "YOUR_SENDER_ID";
    public static final boolean pushEnabled = true;
    public static final boolean crashReportsEnabled = false;
    /**
     * Null rather than an empty string, so any reader has to check for null before using it.
     */
    public static final String shopUrl = null;
    public static final int defaultIndex = 0;

    /**
     * The constructor stays accessible because GameConfig extends this class; a subclass needs a
     * superclass constructor it can call.
     */
    public AppConfig() {
    }

    public static int getAdjustedHeight() {
        // On small screens this returns the full rowHeight of 79. Otherwise it returns two thirds
        // of it: 79 * 2 = 158, and 158 / 3 = 52, because integer division truncates. Multiplying
        // before dividing keeps precision; dividing first would give 79 / 3 * 2 = 52 here, but it
        // loses more on other values.
        return Shell.isSmallScreen() ? rowHeight : (rowHeight * 2) / 3;
    }

    public static int getHeight() {
        return rowHeight;
    }

    // Falls back to a quarter of the display height when no width is cached
    public static int getDefaultWidth() {
        if (cachedWidth >= 0) {
            return cachedWidth;
        }
        Display2 d = Display2.forContext(Context.current);
        // The variable named w holds the display height, not its width.
        int w = d.getHeight();
        // The shift divides by four, so a display 1024 high gives 256. For negative input it
        // rounds toward negative infinity.
        return w >> 2;
    }

    public static int getDefaultHeight() {
        // When no height is cached, the height equals the default width, so the default area is
        // square, for example 256 by 256 on a display 1024 high.
        if (cachedHeight >= 0) {
            return cachedHeight;
        }
        return getDefaultWidth();
    }

    public static String getMarketUrl() {
        // The URI is rebuilt on each call from the fixed scheme prefix and packageName.
        return new StringBuffer("market://details?id=").append(packageName).toString();
    }

    public static boolean isMarketEnabled() {
        return marketEnabled;
    }

    public static boolean isAndroidMarket() {
        // The check is case-sensitive and matches the current marketName because it begins with
        // "android".
        return marketName.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        // The compile-time flag is checked first, so Settings is read only when it is true. The
        // stored value is cast to Boolean and unboxed, so a stored value of another type throws
        // ClassCastException; Boolean.TRUE is passed as the fallback.
        return avatarsAllowed && (Boolean)Settings.getInstance().getOrDefault("avatarsenabled", Boolean.TRUE);
    }

    public static boolean isAvatarThumbsEnabled() {
        // Uses its own settings key, so thumbnails can be switched separately from full avatars,
        // with the same cast and fallback as isAvatarsEnabled.
        return avatarThumbsAllowed && (Boolean)Settings.getInstance().getOrDefault("avatarthmbenabled", Boolean.TRUE);
    }
}
