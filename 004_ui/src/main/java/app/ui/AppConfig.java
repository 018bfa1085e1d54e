/*
 * Collects the client's fixed settings as static constants: colours, sizes, timeouts, server and
 * market identifiers, payment method keys and feature flags. A few static methods combine these
 * with runtime state. The size getters prefer a cached width or height and otherwise derive one
 * from the current display. The avatar checks combine a build-time flag with a user preference
 * read from Settings. Everything is static, and the two cached sizes are the only mutable state,
 * so no instance or call order is needed.
 */
package app.ui;

public class AppConfig {
	/**
	 * Fields set from constant expressions are compiled into the classes that read them, so a
	 * changed value reaches those classes only when they are recompiled as well.
	 */
	public static final int baseOffset = 0;
	public static final int primaryColor = 15169559;
	public static final boolean animationsEnabled = true;
	public static final boolean soundEnabled = true;
	public static final boolean vibrationEnabled = true;
	public static final boolean notificationsEnabled = true;
	public static final int tableWidth = 250;
	public static final int rowHeight = 32;
	public static final int lightTextColor = 16777215;
	public static final int frameColor = 16777215;
	/**
	 * borderColor and defaultColor take Palette.foreground instead of a literal, so changing that
	 * one field recolours both.
	 */
	public static final int borderColor = Palette.foreground;
	/**
	 * A negative value means no width is cached. getDefaultWidth tests for >= 0, so a stored 0
	 * counts as cached and is returned as is.
	 */
	private static int cachedWidth = -1;
	/**
	 * Same rule as cachedWidth: only a negative value makes getDefaultHeight fall back.
	 */
	private static int cachedHeight = -1;
	public static final int accentColor = 4491451;
	public static final int defaultColor = Palette.foreground;
	public static final int shadowColor = 5868347;
	public static final int padding = 50;
	public static final String platformName = "Android";
	public static final String screenSize = "240x320";
	public static final String appName = "Player";
	public static final boolean allowAnonymous = true;
	/**
	 * Same -1 sentinel as noValue and as the initial cachedWidth and cachedHeight.
	 */
	public static final int unsetValue = -1;
	public static final int fontSize = 11;
	public static final boolean demoMode = false;
	public static final int maxRetries = 5;
	public static final int highlightColor = 14899995;
	public static final int columnCount = 2;
	public static final int hashSeed = -534633950;
	/**
	 * An alias, so selectionColor always equals highlightColor.
	 */
	public static final int selectionColor = highlightColor;
	public static final int whiteColor = 16777215;
	public static final int yellowColor = 16776960;
	public static final int borderRadius = 2;
	public static final int minLevel = 1;
	public static final int startIndex = 0;
	public static final int panelColor = 16777215;
	public static final int blackColor = 0;
	public static final int whiteText = 16777215;
	public static final int orangeColor = 16744448;
	public static final int lineWidth = 2;
	public static final int maxListItems = 10;
	public static final int batchSize = 10;
	public static final int gapSize = 20;
	public static final int bufferSize = 10;
	public static final int spacing = 2;
	public static final int iconMargin = 4;
	public static final int iconPadding = 5;
	public static final String gameId = "texaspoker";
	public static final int topGradientColor = -16104364;
	public static final int bottomGradientColor = -15047032;
	public static final int dividerColor = -4013374;
	public static final int lightGrayColor = 14540253;
	public static final int marginX = 5;
	public static final int marginY = 5;
	public static final int maxAlpha = 255;
	public static final int opaqueAlpha = 255;
	public static final int timeoutSeconds = 120;
	public static final int pollSeconds = 60;
	public static final int retryCount = 3;
	public static final int pageSize = 10;
	public static final int progressMax = 100;
	public static final int maxMessageLength = 100;
	public static final int historySize = 100;
	public static final int minStep = 10;
	public static final int initialIndex = 0;
	public static final int listStep = 10;
	public static final String sendingSuffix = "_sending";
	public static final String searchingSuffix = "_pbsearching";
	public static final int fontHeight = 18;
	public static final String threadName = "MThr";
	public static final boolean autoLogin = false;
	public static final String serverHost = "game-server.example";
	public static final String serverPort = "7670";
	public static final boolean cacheEnabled = false;
	public static final String connectTimeout = "5000";
	public static final int connectTimeoutMs = 30000;
	public static final int readTimeoutMs = 5000;
	public static final int menuTextColor = 16777215;
	public static final int menuHighlightColor = 16776960;
	public static final int menuBackgroundColor = -16764656;
	public static final int dialogBackgroundColor = -16764656;
	public static final boolean autoReconnect = false;
	public static final boolean showStatusBar = true;
	public static final boolean keepScreenOn = true;
	public static final boolean fullScreen = false;
	public static final int alertColor = 16776960;
	public static final int warnColor = 16776960;
	public static final String payPaystream = "paystream";
	public static final String paySmscoin = "smscoin";
	public static final String payQiwi = "qiwi";
	public static final String payQiwi2 = "qiwi2";
	public static final String payWebmoney = "webmoney";
	public static final String payCards = "cards";
	public static final String payTerminals = "terminals";
	public static final String payMobile = "mobpay";
	public static final String payInternet = "inetpay";
	public static final String referrer = "";
	public static final String campaign = "";
	public static final boolean trialMode = false;
	public static final String promoCode = "";
	public static final int defaultTab = 2;
	public static final int defaultSort = 0;
	public static final int defaultFilter = 0;
	public static final int defaultView = 1;
	public static final String supportEmail = "";
	public static final boolean betaBuild = false;
	public static final boolean debugBuild = false;
	public static final String customHost = "";
	public static final String customPort = "";
	public static final String customPath = "";
	public static final String marketName = "androidMarket";
	/**
	 * Built from gameId as a compile-time constant. getMarketUrl uses it as the id, so changing
	 * gameId changes both the package name and the market link.
	 */
	public static final String packageName = "com.example.client.android.app." + gameId;
	public static final boolean marketEnabled = true;
	public static final int listenPort = 4121;
	public static final int noValue = -1;
	public static final int listBackgroundColor = -15837555;
	public static final int errorColor = -52480;
	public static final int infoColor = -13408513;
	public static final int itemSpacing = 1;
	public static final int borderWidth = 1;
	public static final int dividerHeight = 1;
	public static final int iconSpacing = 1;
	public static final int textSpacing = 1;
	public static final int grayColor = 13421772;
	public static final boolean scrollEnabled = true;
	public static final int avatarSize = 32;
	public static final int panelWidth = 140;
	public static final int headerHeight = 20;
	public static final int animationSpeed = 1;
	public static final boolean avatarsAllowed = true;
	public static final boolean avatarThumbsAllowed = true;
	public static final int thumbScale = 2;
	public static final int thumbPadding = 5;
	public static final int thumbBorderColor = 13622261;
	public static final boolean photoUploadEnabled = true;
	public static final boolean videoEnabled = false;
	public static final String captureLocator = "capture://video?width=640&height=480";
	public static final boolean captureEnabled = true;
	public static final int captureQuality = 25;
	public static final int captureRotation = 0;
	public static final String appId = "YOUR_PUSH_SENDER_ID";
	public static final boolean analyticsEnabled = true;
	public static final boolean crashReportsEnabled = false;
	public static final String installReferrer = null;
	public static final int launchCount = 0;

	/**
	 * Full row height on large layouts, two thirds of it otherwise.
	 */
	public static int getAdjustedHeight() {
		// Multiplying before dividing keeps precision: 32 * 2 / 3 gives 21, whereas 32 / 3 * 2
		// would give 20.
		return AppLogger.isLargeLayout() ? rowHeight : rowHeight * 2 / 3;
	}

	public static int getHeight() {
		return rowHeight;
	}

	/**
	 * Falls back to a quarter of the display width when no width is cached.
	 */
	public static int getDefaultWidth() {
		// The cache is checked first, so the display is queried only while cachedWidth is
		// negative.
		if (cachedWidth >= 0) {
			return cachedWidth;
		}
		// The right shift divides the non-negative display width by four, rounding down: a
		// 240-pixel-wide display gives 60.
		return Display2.get(Context.current).getWidth() >> 2;
	}

	public static int getDefaultHeight() {
		if (cachedHeight >= 0) {
			return cachedHeight;
		}
		// With no cached height the default is square, reusing the width value whether it came
		// from the cache or from the display.
		return getDefaultWidth();
	}

	public static String getMarketUrl() {
		// packageName already ends in gameId, so the id in the link is that full package name.
		return "market://details?id=" + packageName;
	}

	public static boolean isMarketEnabled() {
		return marketEnabled;
	}

	public static boolean isAndroidMarket() {
		// Only the prefix of marketName is tested, and with the current value this returns true.
		return marketName.startsWith("android");
	}

	public static boolean isAvatarsEnabled() {
		// The && short-circuits, so Settings is read only while avatarsAllowed is true. The stored
		// value is cast to Boolean and unboxed, so it must be a Boolean. TRUE is passed as the
		// default.
		return avatarsAllowed && (Boolean) Settings.getInstance().get("avatarsenabled", Boolean.TRUE);
	}

	public static boolean isAvatarThumbsEnabled() {
		// Follows the same pattern as isAvatarsEnabled but with its own flag and setting key, so
		// thumbnails can be switched off while full avatars stay on.
		return avatarThumbsAllowed && (Boolean) Settings.getInstance().get("avatarthmbenabled", Boolean.TRUE);
	}
}
