/*
 * Extends AppConfig with constants for the card-table game: chat setting keys, color aliases, bet
 * and blind multipliers, currency names, table sizes and ColorScheme objects for screen areas. It
 * has three getters: two read user settings and one builds a text from the current user's name.
 * The class is final and holds only statics, so it serves as a namespace, and AppConfig's statics
 * can also be reached through it. Derived fields such as gameParamsKey, seatAvatarSize and
 * defaultCurrency take their values from AppConfig and Limits when the class initializes.
 */
package app.ui;

public final class GameConfig extends AppConfig {

	/**
	 * This array has a single element, wrapping the key "_gamename".
	 */
	public static final ServerParam[] gameNameParams = {new ServerParam("_gamename")};
	public static final int maxSeats = 3;
	public static final int listPadding = 5;
	public static final int warningColor = -2095872;
	public static final int infoColor = -16754480;
	public static final int chatBufferSize = 32768;
	public static final int maxMessageCount = 255;
	public static final int chatBackground = 15721675;

	static {
		int paletteColor = Palette.secondaryColor;
	}

	public static final int maxTabs = 8;
	/**
	 * These two keys name entries in Settings. notifyPrivateKey is read by isNotifyPrivateEnabled.
	 */
	public static final String showStatusesKey = "imchatshowstatuses";
	public static final String notifyPrivateKey = "imnotifyprivatemsgs";
	public static final int lightYellowColor = 15198648;
	public static final int oliveColor = 12830089;
	public static final int darkOliveColor = 10659712;
	public static final int shadowOliveColor = 8159586;
	public static final int darkBlueColor = 474213;
	public static final int blackColor = 0;
	/**
	 * This is an alias, so chatBgColor always equals chatBackground.
	 */
	public static final int chatBgColor = chatBackground;
	public static final boolean dialogCentered = true;
	public static final int buyInSteps = 2;
	public static final int anteMult = 2;
	public static final int blindStep = 2;
	public static final int bigBlindMult = 2;
	/**
	 * foldColor reuses warningColor and winColor reuses infoColor, so changing either base value
	 * changes its alias too.
	 */
	public static final int foldColor = warningColor;
	public static final int winColor = infoColor;
	public static final int darkGrayColor = -14540254;
	public static final boolean autoRebuy = false;
	public static final int avatarCache = 64;
	public static final int cardsPerRow = 5;
	public static final int turnSeconds = 30;
	public static final int slateColor = 5005927;
	public static final String serverKey = "server";
	public static final String debugKey = "debug";
	public static final String versionCode = "280115";
	public static final String httpPrefix = "http://";
	/**
	 * The key text depends on AppConfig.fontSize: with 11, this becomes "game_params11" and the
	 * next line becomes "game_filter11". Changing fontSize therefore changes both keys.
	 */
	public static final String gameParamsKey = new StringBuffer("game_params").append(AppConfig.fontSize).toString();
	public static final String gameFilterKey = new StringBuffer("game_filter").append(AppConfig.fontSize).toString();
	public static final int maxChatMessages = 10;
	public static final int minPlayers = 5;
	public static final int bonusLimit = 5;
	public static final int defaultTableMode = 0;
	public static final int tableLimit = 21;
	public static final int cardBackSize = 96;
	public static final int buttonHeight = 110;
	public static final int colorCardFace = 16777215;
	public static final int cardSpacing = 5;
	public static final int tableColumns = 5;
	public static final boolean showDealer = true;
	public static final int colorSeatText = 16777215;
	/**
	 * This array and the next are index-aligned: index 0 pairs "chips" with "_chips" and index 1
	 * pairs "jm" with "_jm". Keep their lengths and order matched.
	 */
	public static final String[] currencyNames = new String[]{"chips", "jm"};
	public static final String[] currencySuffixes = new String[]{"_chips", "_jm"};
	public static final int defaultCurrency = Limits.defaultCurrency;
	/**
	 * This is the largest int, so adding anything positive to maxBet in int arithmetic overflows
	 * to a negative number.
	 */
	public static final int maxBet = Integer.MAX_VALUE;
	public static final int tableColor = 2839927;
	public static final int colorMessage = 0;
	public static final int grayTextColor = 10790052;
	public static final int colorTimerText = 16777215;
	public static final int timerWarnSeconds = 10;
	public static final int greenColor = 65280;
	public static final int yellowTextColor = 16776960;
	public static final int redColor = 16711680;
	public static final int defaultWidth = 800;
	public static final int defaultHeight = 1040;
	public static final boolean showFps = false;
	public static final int maxReconnects = 5;
	public static final int pingIntervalMs = 60000;
	/**
	 * These two values are long, so time arithmetic with long millisecond values needs no widening
	 * cast.
	 */
	public static final long heartbeatMs = 300L;
	public static final long tickMs = 1000L;
	public static final int baseWhite = 16777215;
	public static final int highlightTextColor = 16776960;
	public static final int baseGray = 11184810;
	/**
	 * This takes AppConfig.avatarSize, which is 110.
	 */
	public static final int seatAvatarSize = AppConfig.avatarSize;
	public static final int goldColor = 16765440;
	public static final int mutedGray = 8750469;
	public static final int chipStackGap = 2;
	/**
	 * moveColor and activeTextColor both alias goldColor, and disabledTextColor aliases mutedGray.
	 */
	public static final int moveColor = goldColor;
	public static final int betPadding = 2;
	public static final int potPadding = 2;
	public static final int cardGap = 2;
	public static final int labelGap = 2;
	public static final int borderThin = 1;
	public static final int labelBorder = 1;
	public static final int seatBorder = 1;
	public static final int potBorder = 1;
	public static final int maxChipStacks = 5;
	public static final int anteCount = 1;
	public static final int blindCount = 1;
	public static final int addonCount = 1;
	public static final int rebuyCount = 1;
	public static final int maxLevels = 10;
	public static final int disabledTextColor = mutedGray;
	public static final int activeTextColor = goldColor;
	public static final int amberColor = 16761912;
	public static final int panelDarkColor = 3093310;
	public static final int menuOffset = 0;
	/**
	 * The lobby uses a three-value gradient and every other area uses a single solid value. Each
	 * scheme object is created once at class initialization and shared by every reader of these
	 * fields.
	 */
	public static final ColorScheme lobbyScheme = new GradientColorScheme(12830927, 11121082, 9279394);
	public static final ColorScheme tableScheme = new SolidColorScheme(1730184);
	public static final ColorScheme buttonScheme = new SolidColorScheme(672852);
	public static final ColorScheme headerScheme = new SolidColorScheme(3428442);
	public static final ColorScheme tabScheme = new SolidColorScheme(2048591);
	public static final ColorScheme listScheme = new SolidColorScheme(1990189);
	public static final ColorScheme footerScheme = new SolidColorScheme(6386555);
	public static final boolean showTournaments = false;
	public static final boolean showCashTables = true;

	public static boolean isNotifyPrivateEnabled() {
		// Boolean.TRUE is passed as the fallback. The result is cast and unboxed, so a stored
		// value that is not a Boolean would throw ClassCastException.
		return (Boolean) Settings.getInstance().getValue(notifyPrivateKey, Boolean.TRUE);
	}

	public static final String getYouAreText() {
		// The text is the prefix "_youare " followed by the name: a name of "Player1" gives
		// "_youare Player1". If the name is null, StringBuffer appends the text "null".
		return new StringBuffer("_youare ").append(CurrentUser.getName()).toString();
	}

	public static boolean isInviteFromFriendsAllowed() {
		// Unlike the other setting getters, the fallback here comes from Flags.defaultValue rather
		// than Boolean.TRUE. This key also carries a leading underscore, unlike the chat keys.
		return (Boolean) Settings.getInstance().getValue("_allowinvitefromfriends", Flags.defaultValue);
	}
}
