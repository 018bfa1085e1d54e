/*
 * Holds application-wide settings as static constants: colors, sizes, timeouts, flags, settings
 * keys and payment-provider identifiers. A few static methods derive values from these constants.
 * Most members are compile-time constants, which javac copies into every class that reads them, so
 * changing one means recompiling its readers. packageName is built with a StringBuffer, so it is
 * set during class initialization instead. The avatar checks combine a build flag with a user
 * setting read through SettingsStore, and the default size getters fall back from a cache to a
 * sprite measurement. GameConfig extends this class, so all of these names resolve through it too.
 */
package app.ui;

public class AppConfig {

    public static final int        baseOffset      = 0;
    public static final int    primaryColor    = 0xe77817;
    public static final  boolean animationsEnabled = true;
         public static final boolean vibrateEnabled = true;

    public static final boolean animationsEnabled2 = true;
    public static final  boolean notificationsEnabled = true;
         public static final int tableWidth   = 250;

    public static final int  rowHeight       = 79;
                public static final int whiteColor = 0xffffff;
    public static final int lightTextColor = 0xffffff;
    /**
     * Copied from Screen.textColor, as highlightColor below is, so both follow that field.
     */
    public static final int defaultColor = Screen.textColor;

    /**
     * Returns the full rowHeight of 79 on small screens and two thirds of it otherwise: (79 << 1)
     * / 3 is 158 / 3, which integer division truncates to 52. Doubling first means only one
     * truncation happens.
     */
    public static int getAdjustedHeight() { return Shell.isSmallScreen() ? rowHeight : ((rowHeight<<1)/3); }

    /**
     * Unlike getAdjustedHeight, ignores the screen size.
     */
    public static int getHeight() { return rowHeight; }

    /**
     * A negative value means nothing is cached, so getDefaultWidth and getDefaultHeight compute
     * their result instead.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    public static int getDefaultWidth() {
        // With no cached width, the result is a quarter of the height of the sprite Resources
        // returns for ContextHolder.asComponent, rounded down by the shift; a 90-pixel sprite
        // gives 90 >> 2 = 22. The sprite is fetched again on every uncached call.
        return cachedWidth >= 0 ? cachedWidth : (Resources.getSprite(ContextHolder.asComponent).getHeight()>>2);
    }
    public static int getDefaultHeight() {
        // Without a cached height this falls back to the default width, so the default size comes
        // out square.
        return cachedHeight >= 0 ? cachedHeight : getDefaultWidth();
    }

    public static final int borderColor = 0x4488bb;
    public static final int highlightColor = Screen.textColor;
    public static final int shadowColor = 0x598b3b;
    public static final int padding = 50;

    public static final String platformName = "Android";
    public static final String screenSize = "480x800";
    public static final String appName = "Player";

    public static final boolean autoLogin2 = true;
    /**
     * -1 marks an absent value; unsetValue below holds the same number.
     */
    public static final int noValue = -1;

    public static final int fontSize = 11;
    public static final boolean allowRebuy = false;
    public static final int maxRetries = 5;
    public static final int accentColor2 = 0xe35b1b;
    public static final int columnCount = 2;
    /**
     * The literal exceeds Integer.MAX_VALUE, so as an int it is negative with the top bit set;
     * arithmetic on it must allow for the sign.
     */
    public static final int hashSeed = 0xe0222222;
    /**
     * An alias that always equals accentColor2, so change that field to change both.
     */
    public static final int accentColor = accentColor2;

    public static final int panelColor = 0xffffff;
    public static final int yellowColor = 0xffff00;
    public static final int lineWidth = 2;
    public static final int minLevel = 1;
    public static final int colorNone = 0;
    public static final int colorPanel = 0xffffff;
    public static final int offsetX = 0;
    public static final int frameColor = 0xffffff;
    public static final int orangeColor = 0xff8000;
    public static final int barWidth = 2;
    public static final int marginSmall = 10;
    public static final int marginMedium = 10;
    public static final int marginLarge = 20;
    public static final int iconSize = 10;
    public static final int dotSize = 2;
    public static final int buttonPadding = 4;
    public static final int sidePadding = 5;

    public static final String gameId = "texaspoker";

    /**
     * These button colors are written with eight hex digits, setting the top byte to 0xff, while
     * most colors here use six digits and leave it at zero; keep a value's form when editing it.
     */
    public static final int buttonColor = 0xff0a4454;
    public static final int buttonPressedColor = 0xff1a6688;
    public static final int buttonTextColor = 0xffc2c2c2;
    public static final int disabledColor = 0xdddddd;

    public static final int cornerRadius = 5;

    public static final int innerRadius = 5;

    public static final int alphaMax = 255;

    public static final int alphaFull = 255;

    public static final int timeoutSeconds = 120;
    public static final int pollSeconds = 60;
    public static final int retryCount = 3;
    public static final int maxListItems = 10;
    public static final int progressMax = 100;
    public static final int volumeMax = 100;
    public static final int maxMessageLength = 100;
    public static final int bufferSize = 10;
    public static final int startIndex = 0;
    public static final int batchSize = 10;
    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";
    public static final int fontHeight = 18;
    public static final String threadName = "MThr";

    public static final boolean autoLogin = false;
    public static final String serverHost = "server.example";
    public static final String serverPort = "7670";
    public static final boolean cacheEnabled = false;
    public static final String connectTimeout = "5000";

    /**
     * These int timeouts are separate from the string connectTimeout above; changing one does not
     * change the other.
     */
    public static final int connectTimeoutMs = 30000;
    public static final int readTimeoutMs    = 5000;

    public final static int whiteText = 0xffffff;
    public final static int highlightYellow = 0xffff00;
    public final static int backColor = 0xff003110;

    public static final int backColorAlt = 0xff003110;

    public static final boolean autoReconnect = false;

    public static final boolean allowGuest     = true;
    public static final boolean allowAnonymous = true;

    public static final boolean demoMode = false;
    public static final int alertColor = 0xffff00;
    public static final int warnColor = 0xffff00;

    public static final String payProviderPaystream = "paystream";
    public static final String payProviderSms = "smscoin";
    public static final String payProviderQiwi = "qiwi";
    public static final String payProviderQiwi2 = "qiwi2";
    public static final String payProviderWebmoney = "webmoney";
    public static final String payProviderCards = "cards";
    public static final String payProviderTerminals = "terminals";
    public static final String payProviderMobpay = "mobpay";
    public static final String payProviderInetpay = "inetpay";
    public static final String emptyStringA = "";
    public static final String emptyStringB = "";

    public static final boolean allowGuest2 = false;

    public static final String emptyStringC = "";



    public static final int logLevel = 2;
    public static final int defaultMode = 0;
    public static final int defaultMode2 = 0;

    public static final int defaultLevel = 1;

    public static final String emptyStringD = "";

    public static final boolean debugInviter = false;
    public static final boolean debugPurchase = false;
    public static final String emptyStringE = "";

    public static final String defaultLocale = "";

    public static final String campaignId = "";

    public static final String marketName = "androidMarket";

    /**
     * Built with a StringBuffer, so this is not a compile-time constant: it is set during class
     * initialization and is not inlined into readers. It is the fixed prefix followed by gameId,
     * which is already set because gameId is a constant.
     */
    public static final String packageName = new StringBuffer("com.example.client.android.app.").append(gameId).toString();

    /**
     * Builds the store address anew on each call by appending packageName to a fixed details
     * prefix. packageName is already set because class initialization finishes before any static
     * method runs.
     */
    public static String getMarketUrl() { return new StringBuffer("market://details?id=").append(packageName).toString(); }

    public static final boolean marketEnabled = true;

    public static final int listenPort = 4121;

    public static final int unsetValue = -1;
    public static final int colorNavy = 0xff0e568d;
    public static final int accentYellow = 0xffff3300;
    public static final int linkColor = 0xff3366ff;

    public static final int minLevel2 = 1;
    public static final int buttonStyle = 1;
    public static final int batchSize2 = 1;
    public static final int iconScale = 1;
    public static final int gridSize = 1;
    public static final int dividerColor = 0xcccccc;
    public static final boolean enableAnimations = true;
    /**
     * Evaluates to 76; GameConfig.menuIconSize reuses it.
     */
    public static final int avatarSize = 50+26;
    public static final int panelWidth = 320;
    public static final int gapSize = 20;
    public static final int lineWidth2 = 1;

    public static final boolean avatarsAllowed = true;

    /**
     * True only when the build allows avatars and the "avatarsenabled" setting is true. The &&
     * short-circuits, so with avatarsAllowed false the settings store is not consulted. A missing
     * setting counts as true through the Boolean.TRUE fallback, and a stored value that is not a
     * Boolean makes the cast throw ClassCastException.
     */
    public static boolean isAvatarsEnabled() {
        return avatarsAllowed &&
               ((Boolean)SettingsStore.getInstance().getProperty("avatarsenabled", Boolean.TRUE)).booleanValue();
    }
    public static final boolean avatarThumbsAllowed = true;

    /**
     * Same pattern as isAvatarsEnabled, using avatarThumbsAllowed and the "avatarthmbenabled"
     * setting, also defaulting to true.
     */
    public static boolean isAvatarThumbsEnabled() {
        return avatarThumbsAllowed &&
               ((Boolean)SettingsStore.getInstance().getProperty("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }
    public static final int avatarBorder = 2;
    public static final int avatarMaxCount = 5;
    public static final int avatarBorderColor = 0xcfdbf5;

    public static final boolean videoEnabled = true;
    public static final boolean cameraFront = false;
    public static final String videoCaptureUrl = "capture://video?width=640&height=480";
    public static final boolean cameraEnabled = true;

    public static boolean isMarketEnabled() {
        return marketEnabled;
    }

    /**
     * Case-sensitive prefix test on marketName; "androidMarket" starts with "android", so this
     * returns true with the current value.
     */
    public static boolean isAndroidMarket() {
        return marketName.startsWith("android");
    }

    public static final int videoFps = 25;
    public static final int bannerOffset = 0;

    public static final String appId =
                "YOUR_SENDER_ID";

    public static final boolean analyticsEnabled = true;

    public static final boolean crashReportsEnabled = false;

    /**
     * Null rather than an empty string, so calling a method on it throws NullPointerException.
     */
    public static final String defaultSkin = null;
    public static final int defaultIndex = 0;

}
