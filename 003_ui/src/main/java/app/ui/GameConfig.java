/*
 * Adds poker-table and chat settings to the shared client constants: seat and bet limits, chat and
 * presence colors, user-settings keys, currency tables, color themes and timer periods. As a final
 * subclass of AppConfig, it lets callers reach both sets of constants through one class name.
 * Three static methods read live state: two read stored user switches and one builds a greeting
 * from the current nickname.
 */
package app.ui;

public final class GameConfig extends AppConfig {
    /**
     * A one-element array holding a single parameter named "_gamename". Only the reference is
     * final, so any code can replace the element.
     */
    public static final ServerParam[] gameNameParams = new ServerParam[]{
            new ServerParam("_gamename")
    };

    public static final int maxSeats = 3;
    public static final int listPadding = 5;
    public static final int callColor = -2095872;
    public static final int raiseColor = -16754480;
    public static final int darkGreen = 32768;
    public static final int blueColor2 = 255;
    public static final int defaultPanelColor = 15721675;

    static {
        int unusedSpacing = ThemeColors.spacing;
    }

    public static final int chatLineSpacing = 8;

    /**
     * Keys into UserSettings; notifyPrivateKey is what isNotifyPrivateMsgs reads.
     */
    public static final String showStatusesKey = "imchatshowstatuses";
    public static final String notifyPrivateKey = "imnotifyprivatemsgs";

    public static final int buddyColor = 15198648;
    public static final int friendColor = 12830089;
    public static final int offlineColor = 10659712;
    public static final int awayColor = 8159586;
    public static final int onlineColor = 474213;
    public static final int blackColor2 = 0;
    public static final int chatPanelColor = defaultPanelColor;

    public static final boolean chatEnabled = true;

    public static final int chatPadding = 2;
    public static final int chatMargin = 2;
    public static final int chatLineWidth = 2;
    public static final int chatIndent = 2;
    /**
     * Chat message colors reuse callColor and raiseColor, so changing those recolors chat as well.
     */
    public static final int myMessageColor = callColor;
    public static final int otherMessageColor = raiseColor;
    public static final int darkTextColor = -14540254;

    public static final boolean tournamentsEnabled = false;

    public static final int maxNickLength = 64;
    public static final int maxInvites = 5;
    public static final int actionTimeoutSec = 30;
    public static final int chatBubbleColor = 5005927;

    public static final String serverKey = "server";
    public static final String debugKey = "debug";
    public static final String versionCode = "280115";
    public static final String httpPrefix = "http://";
    /**
     * Built at runtime through StringBuffer, so, unlike the literal constants, the value is fixed
     * at class initialization rather than copied into readers. With configVersion 11 it is
     * "game_params11". Raising the version to 12 gives "game_params12", so entries saved under the
     * old key are no longer read.
     */
    public static final String gameParamsKey =
            new StringBuffer("game_params").append(AppConfig.configVersion).toString();
    public static final String gameFilterKey =
            new StringBuffer("game_filter").append(AppConfig.configVersion).toString();

    public static final int lobbyPageSize = 10;
    public static final int blindStep = 5;
    public static final int anteMult = 5;
    public static final int defaultView = 0;
    public static final int maxTables = 21;
    public static final int tableIconSize = 96;
    public static final int tableRowHeight = 110;
    public static final int colorSeatText = 16777215;
    public static final int cardGap2 = 5;
    public static final int lowValue = 5;

    public static final boolean dialogCentered = true;

    public static final int colorCardFace = 16777215;

    /**
     * The two arrays pair by position, each suffix being the name with a leading underscore (0:
     * "chips"/"_chips", 1: "jm"/"_jm"). Keep their lengths and order in step.
     */
    public static final String[] currencyNames = new String[]{
            "chips", "jm"
    };
    public static final String[] currencySuffixes = new String[]{
            "_chips", "_jm"
    };
    public static final int defaultCurrency = Limits.defaultLimit;
    /**
     * Adding anything positive to this in int arithmetic overflows to a negative number, so sums
     * near the cap need a check or long math.
     */
    public static final int maxBet = Integer.MAX_VALUE;

    public static final int colorNavy = 2839927;
    public static final int anteCount = 0;
    public static final int baseGray = 10790052;
    public static final int whiteText = 16777215;
    public static final int betLevels = 10;
    public static final int greenText = 65280;
    public static final int menuHighlight = 16776960;
    public static final int redText = 16711680;

    public static final int screenWidth = 720;
    public static final int screenHeight = 1012;

    public static final boolean allowBackgroundSound = false;

    public static final int maxGames = 5;
    public static final int reconnectTimeoutMs = 60000;
    /**
     * Periods are long milliseconds, so they can go straight to APIs taking long times.
     */
    public static final long tickMs = 300L;
    public static final long heartbeatMs = 1000L;

    public static final int timerTextColor = 16777215;
    public static final int timerWarnColor = 16776960;
    public static final int timerInactiveColor = 11184810;
    public static final int seatAvatarSize = AppConfig.avatarSize;
    public static final int coinColor = 16765440;
    public static final int levelBorder = 8750469;
    public static final int levelPadding = 2;
    public static final int winColor = coinColor;

    public static final int buyInSteps = 2;
    public static final int blindStep2 = 2;
    public static final int anteMult2 = 2;
    public static final int bigBlindMult2 = 2;

    public static final int freerollCount = 1;
    public static final int jackpotCount = 1;
    public static final int blindCount = 1;
    public static final int bonusAmount = 1;

    public static final int fiveCount = 5;

    public static final int rebuyCount = 1;
    public static final int addonCount = 1;
    public static final int bountyCount = 1;
    public static final int bonusLimit = 1;

    public static final int maxLevels = 10;
    public static final int levelTextColor = levelBorder;
    public static final int levelHighlightColor = coinColor;
    public static final int goldColor = 16761912;
    public static final int darkPanelColor = 3093310;
    public static final int defaultBackground = 0;

    /**
     * The silver theme is a three-value gradient; the rest are single solid colors. All are typed
     * as NetworkColorSpec, so callers can use any theme the same way. Each object is created once
     * at class load and shared.
     */
    public static final NetworkColorSpec silverTheme = new GradientColor(12830927, 11121082, 9279394);
    public static final NetworkColorSpec blueTheme = new SolidColor(1730184);
    public static final NetworkColorSpec tealTheme = new SolidColor(672852);
    public static final NetworkColorSpec slateTheme = new SolidColor(3428442);
    public static final NetworkColorSpec darkTealTheme = new SolidColor(2048591);
    public static final NetworkColorSpec greenTheme = new SolidColor(1990189);
    public static final NetworkColorSpec grayTheme = new SolidColor(6386555);

    public static final boolean autoSitOut = false;
    public static final boolean showTips = true;

    public static boolean isNotifyPrivateMsgs() {
        // Reads notifyPrivateKey with Boolean.TRUE passed as the fallback. A stored value that is
        // not a Boolean makes the cast throw.
        return (Boolean) UserSettings.getInstance().get(notifyPrivateKey, Boolean.TRUE);
    }

    public static final String getYouAreText() {
        // Plain concatenation, e.g. a nick "Bob" gives "_youare Bob"; a null nick gives "_youare
        // null" rather than an exception.
        return "_youare " + NetworkState.getNick();
    }

    public static boolean isInviteFromFriendsAllowed() {
        // The key is written inline rather than held in a constant, and the fallback comes from
        // Flags.allowInviteDefault.
        return (Boolean) UserSettings.getInstance().get("_allowinvitefromfriends",
                Flags.allowInviteDefault);
    }
}
