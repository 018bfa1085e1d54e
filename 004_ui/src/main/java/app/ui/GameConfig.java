/*
 * Extends the shared configuration with game-table constants: chat, table and card colours,
 * padding sets for buttons, tabs and lists, currency tables, timing values and colour specs. It
 * also adds three accessors backed by settings. Because it subclasses AppConfig, inherited
 * constants such as fontSize and avatarSize appear directly in its initializers, so several values
 * here shift when those change. The accessors read Settings or the current user on every call, so
 * they reflect present state rather than a value fixed when the class loads.
 */
package app.ui;

public final class GameConfig extends AppConfig {

	/**
	 * One-entry array built at class initialisation. final fixes the array reference, not its
	 * element.
	 */
	public static final ServerParam[] gameNameParams = new ServerParam[] {
			new ServerParam("_gamename")
	};
	public static final int retryLimit = 3;
	public static final int columnLimit = 5;
	public static final int chatNameColor = -2095872;
	public static final int chatTextColor = -16754480;
	public static final int greenColor = 32768;
	public static final int blueColor = 255;
	public static final int chatBackground = 15721675;
	/**
	 * Taken from Palette.secondary rather than a literal.
	 */
	public static final int avatarSpacing = Palette.secondary;
	public static final String showStatusesKey = "imchatshowstatuses";
	/**
	 * isNotifyPrivateMessages looks its preference up under notifyPrivateKey, so renaming the
	 * string changes which stored preference is found.
	 */
	public static final String notifyPrivateKey = "imnotifyprivatemsgs";
	public static final int buddyColor = 15198648;
	public static final int colorTableRim = 12830089;
	public static final int colorTableDark = 10659712;
	public static final int colorTableLight = 8159586;
	public static final int colorTableShadow = 474213;
	public static final int baseOffset2 = 0;
	/**
	 * chatBubbleColor, nameColor and textColor alias chatBackground, chatNameColor and
	 * chatTextColor, so editing those changes the aliases too.
	 */
	public static final int chatBubbleColor = chatBackground;
	public static final boolean chatEnabled = true;
	public static final int chatPaddingLeft = 2;
	public static final int chatPaddingTop = 2;
	public static final int chatPaddingRight = 2;
	public static final int chatPaddingBottom = 2;
	public static final int nameColor = chatNameColor;
	public static final int textColor = chatTextColor;
	public static final int chatShadowColor = -14540254;
	public static final boolean tabBarEnabled = false;
	public static final int avatarCache = 64;
	public static final int seatRadius = 5;
	public static final int actionTimeoutSec = 30;
	public static final int timerColor = 5005927;
	public static final String serverKey = "server";
	public static final String debugKey = "debug";
	public static final String versionCode = "280115";
	public static final String httpPrefix = "http://";
	/**
	 * fontSize is inherited from AppConfig as 11, so this key is game_params11 and the next is
	 * game_filter11. Changing fontSize renames both keys, and values saved under the old names are
	 * no longer reached through these fields.
	 */
	public static final String gameParamsKey = "game_params" + fontSize;
	public static final String gameFilterKey = "game_filter" + fontSize;
	public static final int itemPadding = 10;
	public static final int minRaise = 5;
	public static final int betLevels = 5;
	public static final int bonusAmount = 0;
	public static final int avatarCrop = 21;
	public static final int cardBackSize = 26;
	public static final int bankrollStep = 50;
	public static final int colorCardFace = 16777215;
	public static final int cardsPerRow = 5;
	public static final int bonusLimit = 5;
	public static final boolean dialogCentered = true;
	public static final int colorSeatText = 16777215;
	/**
	 * currencyNames and currencySuffixes are parallel: index 0 pairs chips with _chips and index 1
	 * pairs jm with _jm, so both arrays must be extended together.
	 */
	public static final String[] currencyNames = new String[] {"chips", "jm"};
	public static final String[] currencySuffixes = new String[] {"_chips", "_jm"};
	/**
	 * Comes from Limits.currency at class initialisation instead of a literal.
	 */
	public static final int defaultCurrency = Limits.currency;
	/**
	 * Integer.MAX_VALUE leaves no headroom: adding any positive amount to it wraps to a negative
	 * int.
	 */
	public static final int maxBet = Integer.MAX_VALUE;
	public static final int tableBorderColor = 2839927;
	public static final int bankrollStep2 = 0;
	public static final int callColor = 10790052;
	public static final int colorTimerText = 16777215;
	public static final int timerSteps = 5;
	public static final int winColor = 65280;
	public static final int callColor2 = 16776960;
	public static final int foldColor = 16711680;
	public static final int screenWidth = 240;
	public static final int screenHeight = 261;
	public static final boolean allowBackgroundSound = false;
	public static final int maxReconnects = 5;
	public static final int reconnectTimeoutMs = 60000;
	/**
	 * Both timing values are long, unlike the int millisecond fields elsewhere in these classes.
	 */
	public static final long heartbeatMs = 300L;
	public static final long tickMs = 1000L;
	public static final int popupTextColor = 16777215;
	public static final int menuHighlight = 16776960;
	public static final int baseGray = 11184810;
	/**
	 * Inherits AppConfig.avatarSize, which is 32.
	 */
	public static final int menuIconSize = avatarSize;
	public static final int goldColor = 16765440;
	public static final int darkGrayColor = 8750469;
	public static final int buttonBorder = 2;
	/**
	 * buttonTextColor and selectedColor alias goldColor, and disabledColor aliases darkGrayColor,
	 * so editing those two base colours restyles buttons and selection together.
	 */
	public static final int buttonTextColor = goldColor;
	public static final int buttonPaddingLeft = 2;
	public static final int buttonPaddingTop = 2;
	public static final int buttonPaddingRight = 2;
	public static final int buttonPaddingBottom = 2;
	public static final int tabPaddingLeft = 1;
	public static final int tabPaddingTop = 1;
	public static final int tabPaddingRight = 1;
	public static final int tabPaddingBottom = 1;
	public static final int tabSpacing = 5;
	public static final int listPaddingLeft = 1;
	public static final int listPaddingTop = 1;
	public static final int listPaddingRight = 1;
	public static final int listPaddingBottom = 1;
	public static final int listSpacing = 10;
	public static final int disabledColor = darkGrayColor;
	public static final int selectedColor = goldColor;
	public static final int badgeColor = 16761912;
	public static final int darkBackground = 3093310;
	public static final int defaultMode = 0;
	/**
	 * colorPrimary is built from three colour values and the others from one each. All are typed
	 * as ColorSpec, so either form can be stored in the same kind of field.
	 */
	public static final ColorSpec colorPrimary = new ColorTriple(12830927, 11121082, 9279394);
	public static final ColorSpec blueTheme = new SolidColor(1730184);
	public static final ColorSpec blueTheme2 = new SolidColor(672852);
	public static final ColorSpec colorQuaternary = new SolidColor(3428442);
	public static final ColorSpec purpleTheme = new SolidColor(2048591);
	public static final ColorSpec orangeTheme = new SolidColor(1990189);
	public static final ColorSpec colorSeptenary = new SolidColor(6386555);
	public static final boolean tournamentsEnabled = false;
	public static final boolean allowLobbyRefresh = true;

	public static boolean isNotifyPrivateMessages() {
		// Read from Settings on every call with TRUE as the default. The result is cast to Boolean
		// and unboxed, so the stored value must be a Boolean.
		return (Boolean) Settings.getInstance().get(notifyPrivateKey, Boolean.TRUE);
	}

	public static final String getYouAreLabel() {
		// The user's name is fetched on each call, so the label follows a change of current user.
		return "_youare " + CurrentUser.getName();
	}

	public static boolean isInviteFromFriendsAllowed() {
		// Unlike the other accessors, the key here is a literal, and the default comes from
		// Defaults.allowInvites instead of a fixed TRUE.
		return (Boolean) Settings.getInstance().get("_allowinvitefromfriends", Defaults.allowInvites);
	}
}
