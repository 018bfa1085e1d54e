/*
 * Holds the build's fixed settings (colours, sizes, feature flags, the server address, payment
 * provider names and identifiers) and a few accessors that derive values from them or combine them
 * with runtime state. Shell and GameCanvas read many of them directly. The splash and loading
 * screens take their colours and progress-bar geometry from here, and Shell.init uses the server
 * and version constants to migrate stored settings. The avatar accessors also read the user's
 * stored settings, so they need SettingsStore to be ready.
 */
package app.ui;

/** Application-wide build configuration constants. */
public class AppConfig {
    /**
     * Shell.isSplashVisible uses this as the splash duration in milliseconds. At 0 the
     * elapsed-time test can never hold, so the splash lasts only until a start time is recorded.
     */
    public static final int baseOffset = 0;
    /**
     * Background fill of the splash screen in GameCanvas.paint.
     */
    public static final int primaryColor = 0xE77817;
    public static final boolean allowAnonymous = true;
    public static final boolean allowGuest = true;
    public static final boolean rememberPassword = true;
    public static final boolean soundEnabled = true;
    public static final int tableWidth = 250;
    public static final int rowHeight = 79;
    public static final int whiteColor = 0xFFFFFF;
    public static final int whiteText = 0xFFFFFF;
    public static final int defaultColor = Screen.DEFAULT_COLOR;
    /**
     * Negative means there is no cached value, so getDefaultWidth and getDefaultHeight compute
     * one. Nothing in this class assigns these after initialisation.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;
    public static final int borderColor = 0x4488BB;
    public static final int highlightColor = Screen.DEFAULT_COLOR;
    public static final int shadowColor = 0x598B3B;
    public static final int padding = 50;
    public static final String platformName = "Android";
    public static final String screenSize = "540x960";
    public static final String appName = "Player";
    public static final boolean animationsEnabled = true;
    public static final int unsetValue = -1;
    public static final int fontSize = 11;
    public static final boolean autoLogin = false;
    public static final int cornerRadius = 5;
    public static final int baseAccentColor = 0xE35B1B;
    public static final int lineWidth = 2;
    public static final int overlayColor = 0xE0222222;
    public static final int accentColor = baseAccentColor;
    public static final int lightTextColor = 0xFFFFFF;
    public static final int yellowColor = 0xFFFF00;
    public static final int dotSize = 2;
    public static final int minLevel = 1;
    /**
     * colorNone fills the loading screen behind the logo, and colorPanel is the colour of its
     * "Loading..." text.
     */
    public static final int colorNone = 0;
    public static final int colorPanel = 0xFFFFFF;
    /**
     * offsetX, frameColor, barWidth, marginSmall and marginMedium set the loading progress bar.
     * The border sits marginSmall in from both screen edges and is marginMedium tall. The fill is
     * inset by barWidth on every side and drawn in orangeColor.
     */
    public static final int offsetX = 0;
    public static final int frameColor = 0xFFFFFF;
    public static final int orangeColor = 0xFF8000;
    public static final int barWidth = 2;
    public static final int marginSmall = 10;
    public static final int marginMedium = 10;
    public static final int marginLarge = 20;
    public static final int iconSize = 10;
    public static final int columnCount = 2;
    public static final int buttonPadding = 4;
    public static final int buttonGap = 5;
    public static final String gameId = "texaspoker";
    public static final int buttonColor = 0xFF0A4454;
    public static final int buttonPressedColor = 0xFF1A6688;
    public static final int buttonTextColor = 0xFFC2C2C2;
    public static final int disabledColor = 0xDDDDDD;
    public static final int maxRetries = 5;
    public static final int innerRadius = 5;
    public static final int alphaFull = 255;
    public static final int alphaMax = 255;
    public static final int timeoutSeconds = 120;
    public static final int pollSeconds = 60;
    public static final int retryCount = 3;
    public static final int maxListItems = 10;
    public static final int progressMax = 100;
    public static final int volumeMax = 100;
    /**
     * Shell.askPlatformRequest abbreviates a URL longer than this. A value of zero or less turns
     * the abbreviation off.
     */
    public static final int maxMessageLength = 100;
    public static final int batchSize = 10;
    public static final int startIndex = 0;
    public static final int bufferSize = 10;
    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";
    public static final int fontHeight = 18;
    /**
     * Name of the splash thread Shell.init starts.
     */
    public static final String threadName = "MThr";
    public static final boolean autoReconnect = false;
    /**
     * Shell.init writes this host and port into Settings2 during a settings migration, but only if
     * either differs from what is stored.
     */
    public static final String serverHost = "games.example";
    public static final String serverPort = "7670";
    /**
     * When false, Shell.showStartScreen only closes windows and never shows the first-launch
     * greetings dialog.
     */
    public static final boolean cacheEnabled = false;
    public static final String connectTimeout = "5000";
    public static final int connectTimeoutMs = 30000;
    public static final int readTimeoutMs = 5000;
    public static final int secondaryTextColor = 0xFFFFFF;
    public static final int highlightYellow = 0xFFFF00;
    public static final int backColor = 0xFF003110;
    public static final int backColorAlt = 0xFF003110;
    public static final boolean showScoreBubble = false;
    public static final boolean vibrateEnabled = true;
    public static final boolean notificationsEnabled = true;
    public static final boolean debugPurchase = false;
    public static final int alertColor = 0xFFFF00;
    public static final int warnColor = 0xFFFF00;
    public static final String payProviderPaystream = "paystream";
    public static final String payProviderSms = "smscoin";
    public static final String payProviderQiwi = "qiwi";
    public static final String payProviderQiwi2 = "qiwi2";
    public static final String payProviderWebmoney = "webmoney";
    public static final String payProviderCards = "cards";
    public static final String payProviderTerminals = "terminals";
    public static final String payProviderMobpay = "mobpay";
    public static final String payProviderInetpay = "inetpay";
    public static final String customPayProvider = "";
    public static final String customPayUrl = "";
    public static final boolean testMode = false;
    public static final String defaultLocale = "";
    public static final int logLevel = 2;
    public static final int defaultMode = 0;
    public static final int bannerOffset = 0;
    public static final int defaultLevel = 1;
    public static final String extraParams = "";
    public static final boolean demoMode = false;
    public static final boolean allowRebuy = false;
    public static final String referrerName = "";
    public static final String referrerId = "";
    /**
     * A non-empty value makes Shell.getPartnerName return it, ahead of the market helper and the
     * JAD property.
     */
    public static final String campaignId = "";
    /**
     * Becomes the prefix of Shell.getPlatformName ("androidMarket/..."). isAndroidMarket tests it
     * for an "android" start.
     */
    public static final String marketName = "androidMarket";
    /**
     * Built from gameId, so changing gameId also changes the market URL.
     */
    public static final String packageName = "com.valvoro.client.android.app." + gameId;
    /**
     * Turns on Google invitation handling in Shell.processInviter and the market partner id in
     * Shell.getPartnerName.
     */
    public static final boolean marketEnabled = true;
    /**
     * Used by Shell.init as the site id of the banner session.
     */
    public static final int listenPort = 4121;
    public static final int noValue = -1;
    public static final int linkColor = 0xFF0E568D;
    public static final int errorColor = 0xFFFF3300;
    public static final int infoColor = 0xFF3366FF;
    public static final int gridSize = 1;
    public static final int iconScale = 1;
    public static final int pageStep = 1;
    public static final int zoomLevel = 1;
    public static final int buttonStyle = 1;
    public static final int dividerColor = 0xCCCCCC;
    public static final boolean enableAnimations = true;
    public static final int avatarSize = 84;
    public static final int panelWidth = 320;
    public static final int gapSize = 20;
    public static final int thinLineWidth = 1;
    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbsAllowed = true;
    public static final int avatarBorder = 2;
    public static final int avatarMaxCount = 5;
    public static final int avatarBorderColor = 0xCFDBF5;
    public static final boolean floatingToolbar = true;
    public static final boolean cameraFront = false;
    public static final String videoCaptureUrl = "capture://video?width=640&height=480";
    public static final boolean videoEnabled = true;
    public static final int videoFps = 25;
    public static final int cameraIndex = 0;
    public static final String appId = "YOUR_APP_ID";
    public static final boolean analyticsEnabled = true;
    /**
     * When true, Shell.init imports settings on every call, before its already-initialized check.
     */
    public static final boolean crashReportsEnabled = false;
    public static final String defaultSkin = null;
    /**
     * Shell.init compares the stored "key_rms_settings_modify_version" (0 when absent) with this
     * value. The migration runs only while the stored value is lower. At 0 it is skipped; raising
     * it to 1 makes the next start rewrite the server settings if they differ and then store 1.
     */
    public static final int defaultIndex = 0;

    /** Cashier offer rows take this percentage of the screen width. */
    public static final int BUTTON_WIDTH_X = 80;
    /** Module id meaning any module, in seat and matching-table requests. */
    public static final int allBitsOn = -1;
    public static final boolean autoLogin2 = true;
    public static final int batchSize2 = 1;
    /** An empty billingId leaves the direct billing route out of GameMenu.showNotice. */
    public static final String billingId = "";
    public static final String billingKey = "";
    public static final String billingProduct = "";
    public static final int billingMinAmount = 0;
    public static final int billingMaxAmount = 0;
    public static final String billingCurrency = "";
    public static final String billingDescription = "";
    public static final boolean billingTestMode = false;
    public static final boolean billingSandbox = false;
    /** Empty means the profile's country code is used. */
    public static final String countryOverride = "";
    public static final boolean cameraEnabled = true;
    public static final int dialogLayout = 1;
    /** The title of the wait for a table's entry (the game service's other waits have the same); with a title it offers its cancel. */
    public static final String enterTableMode = sendingSuffix;
    public static final int filtersVersion = 1;
    public static final int gameModuleId = 1;
    public static final int itemTextColor = whiteText;
    public static final int lineWidth2 = 1;
    public static final int margin = marginSmall;
    public static final FrameImage menuBackground = null;
    public static final Painter menuPainter = null;
    public static final int moneyColor = yellowColor;
    public static final int nickColor = lightTextColor;
    public static final int optionPaddingX = buttonPadding;
    public static final int optionPaddingY = buttonPadding;
    public static final int panelBorder = 1;
    public static final int quickGameWindowId = 100;
    public static final boolean serverSelectionEnabled = true;
    public static final long startTime = 0L;

    public static int defaultBackground() {
        return backColor;
    }

    /** Wallet billing is not configured in this build. */
    public static boolean isWalletBilling() {
        return false;
    }

    public static int itemIndent() {
        return buttonPadding;
    }

    public static int itemSpacing() {
        return 1;
    }

    /** Returns the row height, reduced to two thirds unless Shell.isSmallScreen(). */
    public static int getAdjustedHeight() {
        // With rowHeight 79, a normal screen gets 79 * 2 / 3 = 52 in integer arithmetic, and a
        // small screen keeps 79.
        return Shell.isSmallScreen() ? rowHeight : rowHeight * 2 / 3;
    }

    /** Returns the configured row height. */
    public static int getHeight() {
        return rowHeight;
    }

    public static int getDefaultWidth() {
        if (cachedWidth >= 0) return cachedWidth;
        // Without a cached value this is a quarter of the background skin's cell width, shifted
        // right by 2. For example, 200 becomes 50.
        return Resources.getSprite(ContextHolder.backgroundSkin).getCellWidth() >> 2;
    }

    public static int getDefaultHeight() {
        if (cachedHeight >= 0) return cachedHeight;
        // Falls back to the default width, which makes the default cell square.
        return getDefaultWidth();
    }

    /** Returns the Android Market URL for the application. */
    public static String getMarketUrl() {
        // The result is the market details prefix followed by packageName.
        return new StringBuffer("market://details?id=").append(packageName).toString();
    }

    public static boolean isMarketEnabled() {
        return marketEnabled;
    }

    /** Whether the market name starts with "android". */
    public static boolean isAndroidMarket() {
        // With marketName "androidMarket" this returns true.
        return marketName.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        // Both the build flag and the user's "avatarsenabled" setting must be true. An unset
        // setting counts as TRUE. The stored value is cast to Boolean. Short-circuiting skips the
        // store entirely when avatarsAllowed is false.
        return avatarsAllowed
                && ((Boolean) SettingsStore.getStore().getProperty("avatarsenabled", Boolean.TRUE))
                        .booleanValue();
    }

    public static boolean isAvatarThumbsEnabled() {
        // Works like isAvatarsEnabled, with the "avatarthmbenabled" setting.
        return avatarThumbsAllowed
                && ((Boolean) SettingsStore.getStore().getProperty("avatarthmbenabled", Boolean.TRUE))
                        .booleanValue();
    }
}
