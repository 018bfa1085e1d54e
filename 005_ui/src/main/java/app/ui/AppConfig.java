/*
 * Holds the app's build-wide settings as static constants: colors, sizes, timeouts, feature
 * switches, server values and payment provider names. A few static getters combine these constants
 * with runtime state. The width and height getters fall back to the display size while their
 * cached overrides hold -1. The avatar checks need both a constant switch and a user setting read
 * from Settings. No instance is ever needed: every member is static, and GameConfig extends this
 * class to add game-specific values.
 */
package app.ui;

public class AppConfig {

	public static final int baseOffset = 0;
	public static final int orangeAccentColor = 15169559;
	public static final boolean vibrateEnabled = true;
	public static final boolean animationsEnabled = true;
	public static final boolean allowAnonymous = true;
	public static final boolean demoMode = true;
	public static final int tableWidth = 250;
	public static final int rowHeight = 92;
	public static final int defaultColor = 16777215;
	public static final int whiteColor = 16777215;
	/**
	 * Both this field and panelHighlightColor take their value from Palette.baseColor, so they
	 * change with it instead of holding their own color.
	 */
	public static final int highlightColor = Palette.baseColor;
	/**
	 * -1 marks these overrides as unset; the getters treat any value of 0 or more as an override,
	 * so 0 counts as set rather than falling back.
	 */
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	public static final int borderColor = 4491451;
	public static final int panelHighlightColor = Palette.baseColor;
	public static final int shadowColor = 5868347;
	public static final int padding = 50;
	public static final String platformName = "Android";
	public static final String screenSize = "800x1280";
	public static final String appName = "Player";
	public static final boolean allowGuest = true;
	public static final int noValue = -1;
	public static final int fontSize = 11;
	public static final boolean debugLog = false;
	public static final int maxRetries = 5;
	public static final int accentColor = 14899995;
	public static final int lineWidth = 2;
	public static final int overlayColor = -534633950;
	/**
	 * This is an alias, so titleColor always equals accentColor.
	 */
	public static final int titleColor = accentColor;
	public static final int defaultTextColor = 16777215;
	public static final int highlightYellow = 16776960;
	public static final int dotSize = 2;
	public static final int minLevel = 1;
	public static final int defaultIndex = 0;
	public static final int panelColor = 16777215;
	public static final int offsetX = 0;
	public static final int whiteText = 16777215;
	public static final int orangeColor = 16744448;
	public static final int barWidth = 2;
	public static final int iconSize2 = 10;
	public static final int maxListItems = 10;
	public static final int textMargin = 20;
	public static final int batchSize = 10;
	public static final int borderWidth = 2;
	public static final int buttonPadding = 4;
	public static final int reconnectAttempts = 5;
	public static final String gameId = "texaspoker";
	public static final int buttonColor = -16104364;
	public static final int buttonPressedColor = -15047032;
	public static final int buttonTextColor = -4013374;
	public static final int disabledColor = 14540253;
	public static final int cornerRadius = 5;
	public static final int shadowOffset = 5;
	public static final int alphaFull = 255;
	public static final int alphaMax = 255;
	public static final int timeoutSeconds = 120;
	public static final int pollSeconds = 60;
	public static final int retryCount = 3;
	public static final int bufferSize = 10;
	public static final int progressMax = 100;
	public static final int maxMessageLength = 100;
	public static final int historySize = 100;
	public static final int pageSize = 10;
	public static final int startIndex = 0;
	public static final int scrollStep = 10;
	public static final String sendingSuffix = "_sending";
	public static final String searchingSuffix = "_pbsearching";
	public static final int fontHeight = 18;
	public static final String threadName = "MThr";
	public static final boolean autoLogin = false;
	public static final String serverHost = "server.example";
	public static final String serverPort = "7670";
	public static final boolean autoReconnect = false;
	public static final String defaultTimeout = "5000";
	public static final int connectTimeoutMs = 30000;
	public static final int readTimeoutMs = 5000;
	public static final int backTextColor = 16777215;
	public static final int yellowColor = 16776960;
	public static final int backColor = -16764656;
	public static final int backColorAlt = -16764656;
	public static final boolean cameraFront = false;
	public static final boolean videoEnabled = true;
	public static final boolean analyticsEnabled = true;
	public static final boolean tournamentsEnabled = false;
	public static final int alertColor = 16776960;
	public static final int noticeColor = 16776960;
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
	public static final String defaultTheme = "";
	public static final boolean allowRebuy = false;
	public static final String referrer = "";
	public static final int imageStorage = 2;
	public static final int defaultMode = 0;
	public static final int bannerOffset = 0;
	public static final int defaultView = 1;
	public static final String campaignId = "";
	public static final boolean debugPurchase = false;
	public static final boolean debugInviter = false;
	public static final String channelId = "";
	public static final String partnerId = "";
	public static final String promoCode = "";
	public static final String marketName = "androidMarket";
	/**
	 * Built once, when the class initializes, by appending gameId to a fixed prefix, giving
	 * "com.example.client.android.app.texaspoker"; getMarketUrl embeds it.
	 */
	public static final String packageName = new StringBuffer("com.example.client.android.app.").append(gameId).toString();
	public static final boolean marketEnabled = true;
	public static final int listenPort = 4121;
	public static final int invalidIndex = -1;
	public static final int linkColorDark = -15837555;
	public static final int errorColor = -52480;
	public static final int linkColor = -13408513;
	public static final int iconScale = 1;
	public static final int defaultLevel = 1;
	public static final int thinLineWidth = 1;
	public static final int pageStep = 1;
	public static final int zoomLevel = 1;
	public static final int grayColor = 13421772;
	public static final boolean animated = true;
	public static final int avatarSize = 110;
	public static final int defaultDialogWidth = 480;
	public static final int dialogMargin = 20;
	public static final int defaultColumns = 1;
	public static final boolean avatarsAllowed = true;
	public static final boolean avatarThumbsAllowed = true;
	public static final int menuColumns = 2;
	public static final int maxVisibleRows = 5;
	public static final int lightBlueColor = 13622261;
	public static final boolean crashReportsEnabled = true;
	public static final boolean allowBackgroundSound = false;
	public static final String videoCaptureUrl = "capture://video?width=640&height=480";
	public static final boolean videoAutoStart = true;
	public static final int videoFps = 25;
	public static final int defaultSource = 0;
	public static final String appId = "YOUR_SENDER_ID";
	public static final boolean pushEnabled = true;
	public static final boolean debugMode = false;
	/**
	 * Unlike the empty-string defaults above it, this field is null, so code that reads it must
	 * check for null before using it.
	 */
	public static final String defaultSkin = null;
	public static final int selectedTab = 0;

	/**
	 * On a small screen this returns the full rowHeight of 92; otherwise it returns two thirds of
	 * it. Multiplying before dividing keeps precision: 92 * 2 / 3 = 184 / 3 = 61, while 92 / 3 * 2
	 * would give 60.
	 */
	public static int getAdjustedHeight() {
		return AppLogger.isSmallScreen() ? rowHeight : rowHeight * 2 / 3;
	}

	/**
	 * Returns the unscaled rowHeight whatever the screen size, unlike getAdjustedHeight.
	 */
	public static int getHeight() {
		return rowHeight;
	}

	// Falls back to a quarter of the display width while unset.
	public static int getDefaultWidth() {
		// While cachedWidth is unset, the display is queried on every call and nothing is stored.
		// For an 800-wide display, 800 >> 2 = 200; for non-negative widths the shift equals
		// division by 4.
		return cachedWidth >= 0 ? cachedWidth : Display2.getDisplay(Context.appContext).getWidth() >> 2;
	}

	public static int getDefaultHeight() {
		// An unset height falls back to getDefaultWidth, whichever branch that takes, so the
		// default area is square: with both overrides unset and an 800-wide display, both results
		// are 200.
		return cachedHeight >= 0 ? cachedHeight : getDefaultWidth();
	}

	public static String getMarketUrl() {
		return new StringBuffer("market://details?id=").append(packageName).toString();
	}

	public static boolean isMarketEnabled() {
		return marketEnabled;
	}

	public static boolean isAndroidMarket() {
		// This is a prefix test, so any marketName starting with "android" counts. With the
		// constant "androidMarket", the result is true.
		return marketName.startsWith("android");
	}

	public static boolean isAvatarsEnabled() {
		// && short-circuits, so Settings is not queried when avatarsAllowed is false. Otherwise
		// the "avatarsenabled" value is read with Boolean.TRUE as the fallback, then cast and
		// unboxed; a stored value that is not a Boolean would throw ClassCastException.
		return avatarsAllowed && (Boolean) Settings.getInstance().getValue("avatarsenabled", Boolean.TRUE);
	}

	public static boolean isAvatarThumbsEnabled() {
		// This follows the same pattern with its own switch and key, and it does not consult
		// isAvatarsEnabled. Thumbnails can therefore report enabled while avatars report disabled.
		return avatarThumbsAllowed && (Boolean) Settings.getInstance().getValue("avatarthmbenabled", Boolean.TRUE);
	}
}
