/*
 * Extends AppConfig with game-specific constants for seats, blinds, chat and buddy colors,
 * currencies and timings, plus shared Background objects. All of AppConfig's static members are
 * also reachable through this name. Static fields initialize in textual order when the class
 * loads, which builds the ServerParam array and the Background instances once for all users of the
 * class. Three accessors read live state: two query Settings with a default, and one reads the
 * current user name from Session.
 */
package app.ui;

/**
 * Configuration values for the poker game client.
 */
public final class GameConfig extends AppConfig {

    /**
     * Single-element array created at class load; final fixes only the reference, so its slot can
     * still be reassigned by any caller.
     */
    public static final ServerParam[] gameNameParams = {new ServerParam("_gamename")};

    public static final int maxSeats = 3;
    public static final int minRaise = 5;
    public static final int chatBgColor = -2095872;
    public static final int infoColor = -16754480;
    public static final int chatBufferSize = 32768;
    public static final int blueColor = 255;
    public static final int chatBackground = 15721675;

    static {
        // reads Palette.chatColor; the value is not used
        int chatColor = Palette.chatColor;
    }

    public static final int avatarSpacing = 8;

    // --- IM chat settings ---
    public static final String showStatusesKey = "imchatshowstatuses";
    public static final String notifyPrivateKey = "imnotifyprivatemsgs";
    public static final int buddyColor = 15198648;
    public static final int offlineColor = 12830089;
    public static final int awayColor = 10659712;
    public static final int idleColor = 8159586;
    public static final int onlineColor = 474213;

    public static final int bonusAmount = 0;
    /**
     * chatTextBackground, alertBackground and alertLinkColor repeat earlier fields, so they change
     * only when those fields do.
     */
    public static final int chatTextBackground = chatBackground;
    public static final boolean dialogCentered = true;
    public static final int bigBlindMult = 2;
    public static final int buyInSteps = 2;
    public static final int cornerStyle = 2;
    public static final int levelStep = 2;
    public static final int alertBackground = chatBgColor;
    public static final int alertLinkColor = infoColor;
    public static final int panelDarkColor = -14540254;
    public static final boolean autoRebuy = false;
    public static final int avatarCache = 64;
    public static final int columnLimit = 5;
    public static final int actionTimeoutSec = 30;
    public static final int chatBubbleColor = 5005927;

    public static final String serverKey = "server";
    public static final String debugKey = "debug";
    public static final String versionCode = "280115";
    public static final String httpPrefix = "http://";
    /**
     * Compile-time concatenation with AppConfig.fontSize, giving game_params11. gameFilterKey
     * below is built the same way, so changing fontSize renames both keys, and values stored under
     * the old names are no longer found through them.
     */
    public static final String gameParamsKey = "game_params" + AppConfig.fontSize;
    public static final String gameFilterKey = "game_filter" + AppConfig.fontSize;

    public static final int freezeSeconds = 10;
    public static final int cardsPerRow = 5;
    public static final int cardSpacing = 5;
    public static final int menuOffset = 0;
    public static final int avatarCrop = 21;
    public static final int cardBackSize = 134;
    public static final int bankrollStep = 155;
    public static final int baseWhite = 16777215;
    public static final int rowPadding = 5;
    public static final int columnPadding = 5;
    public static final boolean allowLobbyRefresh = true;
    public static final int colorTimerText = 16777215;

    // --- Currency ---
    public static final String[] currencyNames = {"chips", "jm"};
    /**
     * Index-aligned with currencyNames: index 0 pairs chips with _chips and index 1 pairs jm with
     * _jm, so both arrays must keep the same length and order.
     */
    public static final String[] currencySuffixes = {"_chips", "_jm"};
    /**
     * Taken from Limits at class initialization rather than fixed here.
     */
    public static final int defaultCurrency = Limits.defaultCurrency;

    /**
     * Largest int; adding any positive amount to it wraps to a negative number, so sums involving
     * it need long arithmetic or a bound check.
     */
    public static final int maxBet = Integer.MAX_VALUE;
    public static final int tableBorderColor = 2839927;
    public static final int defaultMode = 0;
    public static final int callColor = 10790052;
    public static final int colorPrimary = 16777215;
    public static final int betLevels = 10;
    public static final int winColor = 65280;
    public static final int callHighlightColor = 16776960;
    public static final int foldColor = 16711680;

    public static final int screenWidth = 1080;
    public static final int screenHeight = 1520;

    public static final boolean allowBackgroundSound = false;
    public static final int maxRaises = 5;
    public static final int reconnectTimeoutMs = 60000;
    public static final long heartbeatMs = 300L;
    public static final long tickMs = 1000L;

    public static final int menuTextColor = 16777215;
    public static final int menuHighlight = 16776960;
    public static final int baseGray = 11184810;
    public static final int menuIconSize = AppConfig.avatarSize;
    public static final int goldColor = 16765440;
    public static final int grayTextColor = 8750469;
    public static final int anteMult = 2;
    /**
     * jackpotColor, subtitleColor and titleColor alias goldColor and grayTextColor, so editing
     * those two recolors all three.
     */
    public static final int jackpotColor = goldColor;
    public static final int cardBackStyle = 2;
    public static final int blindLevels = 2;
    public static final int chipRows = 2;
    public static final int potRows = 2;
    public static final int defaultView = 1;
    public static final int blindCount = 1;
    public static final int freerollCount = 1;
    public static final int jackpotCount = 1;
    public static final int maxRebuys = 5;
    public static final int defaultLevel = 1;
    public static final int animStyle = 1;
    public static final int startLevel = 1;
    public static final int notificationsMode = 1;
    public static final int itemPadding = 10;
    public static final int subtitleColor = grayTextColor;
    public static final int titleColor = goldColor;
    public static final int peachColor = 16761912;
    public static final int blueTint = 3093310;
    public static final int tableOffset = 0;

    /**
     * Each Background is constructed once when the class loads, and the same instance is shared by
     * every caller; the gradient takes three packed colors, the others take one.
     */
    public static final Background tableBackground = new GradientBackground(12830927, 11121082, 9279394);
    public static final Background seatBackground = new ColorBackground(1730184);
    public static final Background buttonBackground = new ColorBackground(672852);
    public static final Background chatBackgroundFill = new ColorBackground(3428442);
    public static final Background menuBackground = new ColorBackground(2048591);
    public static final Background dialogBackground = new ColorBackground(1990189);
    public static final Background panelBackground = new ColorBackground(6386555);

    public static final boolean tournamentsEnabled = false;
    public static final boolean tableBorderEnabled = true;

    /**
     * Reads the setting named by notifyPrivateKey and treats an absent entry as TRUE; a stored
     * value that is not a Boolean makes the cast throw.
     */
    public static boolean isNotifyPrivateMessages() {
        return (Boolean) Settings.getInstance().get(notifyPrivateKey, Boolean.TRUE);
    }

    /**
     * Concatenates a fixed prefix with Session.getUserName() on every call, so the text follows
     * the current user; a null name appears as the text null.
     */
    public static final String getYouAreText() {
        return "_youare " + Session.getUserName();
    }

    /**
     * Unlike the other accessors, the default comes from Flags.defaultAllowInvite rather than a
     * literal; the cast still requires the stored value to be a Boolean.
     */
    public static boolean isInviteFromFriendsAllowed() {
        return (Boolean) Settings.getInstance().get("_allowinvitefromfriends", Flags.defaultAllowInvite);
    }
}
