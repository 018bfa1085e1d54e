package app.ui;

import javax.microedition.lcdui.Font;

/**
 * Theme constants for the 540x960 build: screen size, colours, margins, dialog styles and
 * the system font used by the text styles. Colours follow AppConfig and GameConfig where they
 * give one; a colour with an alpha byte other than 0 or 0xFF is drawn blended by ClipUtil.
 */
public final class Screen {

    private Screen() {
    }

    // ---- screen (AppConfig.screenSize)
    public static final int width = 540;
    public static final int height = 960;
    public static final int screenWidth = width;
    public static final int screenHeight = height;
    public static final int variant = 0;
    public static final boolean touchMode = true;
    /** Key codes of the soft keys, as MIDP devices and MicroEmulator send them. */
    public static final int leftSoftKey = -6;
    public static final int rightSoftKey = -7;
    public static final int SOFT_LEFT_KEY = leftSoftKey;
    public static final int SOFT_RIGHT_KEY = rightSoftKey;
    public static final boolean TEST_CRASH_MODE = false;
    public static final boolean multiTapEnabled = false;
    public static final boolean nativeTextInput = true;
    public static final boolean COMPACT_INPUT = false;

    // ---- fonts (system font for TextStyle)
    public static final int fontFace = Font.FACE_PROPORTIONAL;
    public static final int fontStyle = Font.STYLE_PLAIN;
    public static final int smallSize = Font.SIZE_SMALL;
    public static final int mediumSize = Font.SIZE_MEDIUM;
    public static final int largeSize = Font.SIZE_LARGE;
    public static final int fontSize = Font.SIZE_MEDIUM;
    public static final int fixedLineHeight = AppConfig.fontHeight;

    // ---- dialog styles and kinds (last argument of the dialog builders)
    public static final int DIALOG_STYLE = 0;
    public static final int dialogStyle = DIALOG_STYLE;
    public static final int messageStyle = 1;
    public static final int MESSAGE_DIALOG = messageStyle;
    public static final int confirmStyle = 2;
    public static final int promptDialogStyle = 3;
    public static final int authDialogStyle = 3;
    public static final int errorStyle = 4;
    public static final int INVITE_DIALOG = 5;
    public static final int DEFAULT_ICON = 0;
    public static final int dialogColor = DIALOG_STYLE;
    public static final int dialogText = 0;
    /** Action id of a message dialog's button and panel id of a dialog's panel. */
    public static final int messageDialogType = 1;
    public static final int panelDialogType = 2;
    public static final int BUTTON_ROW = 1;
    /** Graphics anchors: centred. */
    public static final int defaultGravity = 3;
    public static final int dialogGravity = 3;
    public static final int layoutWide = 0;
    public static final int layoutNarrow = 1;

    // ---- sizes
    public static final int MARGIN = AppConfig.marginSmall;
    public static final int BOTTOM_MARGIN = AppConfig.marginSmall;
    public static final int noMargin = 0;
    public static final int marginLeft = AppConfig.marginSmall;
    public static final int marginTop = AppConfig.marginSmall;
    public static final int marginRight = AppConfig.marginSmall;
    public static final int marginBottom = AppConfig.marginSmall;
    public static final int textBoxMarginLeft = 4;
    public static final int textBoxMarginTop = 4;
    public static final int textBoxMarginRight = 4;
    public static final int textBoxMarginBottom = 4;
    public static final int buttonPadding = AppConfig.buttonPadding;
    public static final int buttonGap = AppConfig.buttonGap;
    public static final int innerPadding = 2;
    public static final int innerSpacing = 2;
    public static final int sidePadding = AppConfig.marginSmall;
    public static final int windowPadding = AppConfig.marginSmall;
    public static final int dialogPadding = AppConfig.marginSmall;
    public static final int dialogBottomMargin = AppConfig.marginSmall;
    public static final int dialogWidth = TableLayout.dialogWidth;
    public static final int dialogListHeight = height / 2;
    public static final int titleBarPadding = 4;
    public static final int choicePadding = 4;
    public static final int pickerPadding = 4;
    public static final int bottomInset = 0;
    public static final int gapWidth = AppConfig.buttonGap;
    public static final int tableStripGap = 2;
    public static final int maxHeight = height / 2;
    public static final int caretWidth = 2;
    public static final int unitSize = 10;
    public static final int TAB_HEADER_HEIGHT = 40;
    public static final int TAB_HEADER_FRAME = 0;
    public static final int TAB_ROW_SIZE = 1;
    public static final int TAB_MARGIN_LEFT = 4;
    public static final int TAB_MARGIN_TOP = 4;
    public static final int TAB_MARGIN_RIGHT = 4;
    public static final int TAB_MARGIN_BOTTOM = 4;
    public static final int SCROLL_LEFT_FRAME = 0;
    public static final int SCROLL_RIGHT_FRAME = 1;
    /** Row spec: wrap the content, as the -201 columns beside it. */
    public static final int SCROLL_ROW_HEIGHT = -201;
    public static final int calendarScreenMargin = AppConfig.marginSmall;
    public static final int calendarCellSpacing = 2;
    public static final int calendarPickerSpacing = 4;
    public static final boolean calendarGridLock = true;

    // ---- touch and key timing
    /** Pixels a pointer must move before it counts as a drag. */
    public static final int dragThreshold = 10;
    /** Ticks a held key or pointer waits before it repeats. */
    public static final int kickThreshold = 5;
    public static final int repeatDelay = 5;
    public static final int repeatInterval = 1;

    // ---- colours
    public static final int DEFAULT_COLOR = AppConfig.whiteColor;
    public static final int TEXT_COLOR = AppConfig.whiteText;
    public static final int textColor = AppConfig.whiteText;
    public static final int defaultTextColor = AppConfig.whiteText;
    public static final int labelColor = AppConfig.whiteText;
    public static final int labelTextColor = AppConfig.whiteText;
    public static final int labelBackgroundColor = AppConfig.backColor;
    public static final int valueColor = AppConfig.yellowColor;
    public static final int hintColor = AppConfig.disabledColor;
    public static final int menuLabelColor = AppConfig.whiteText;
    public static final int BUTTON_TEXT = AppConfig.buttonTextColor;
    public static final int buttonText = AppConfig.buttonTextColor;
    public static final int buttonTextColor = AppConfig.buttonTextColor;
    public static final int accentColor = AppConfig.accentColor;
    public static final int highlightColor = AppConfig.yellowColor;
    public static final int highlight = AppConfig.yellowColor;
    public static final int selectionColor = AppConfig.primaryColor;
    public static final int selectedColor = AppConfig.primaryColor;
    public static final int selectedBackground = AppConfig.primaryColor;
    public static final int focusedBackground = AppConfig.primaryColor;
    public static final int focusColor = AppConfig.primaryColor;
    public static final int focusBorderColor = AppConfig.primaryColor;
    public static final int focusOutlineColor = AppConfig.primaryColor;
    public static final int focusFillColor = AppConfig.buttonPressedColor;
    public static final int focusLightColor = AppConfig.yellowColor;
    public static final int focusShadowColor = AppConfig.shadowColor;
    public static final int enabledColor = AppConfig.buttonColor;
    public static final int disabledBackground = AppConfig.disabledColor;
    public static final int dimColor = AppConfig.overlayColor;
    public static final int backgroundColor = AppConfig.backColor;
    public static final int defaultBackgroundColor = AppConfig.backColor;
    public static final int tableBackground = GameConfig.colorTableRim;
    public static final int headerColor = GameConfig.colorLobby;
    public static final int frameColor = AppConfig.frameColor;
    public static final int caretColor = AppConfig.whiteColor;
    public static final int boxFillColor = AppConfig.buttonColor;
    public static final int boxBorderColor = AppConfig.borderColor;
    public static final int TAB_COLOR = AppConfig.buttonColor;
    public static final int TAB_SELECTED_COLOR = AppConfig.buttonPressedColor;
    public static final int TAB_BORDER_COLOR = AppConfig.borderColor;
    public static final int scrollTrackColor = AppConfig.dividerColor;
    public static final int progressBackground = AppConfig.backColor;
    public static final int progressBarColor1 = 0xF0A040;
    public static final int progressBarColor2 = AppConfig.primaryColor;
    public static final int progressBarColor3 = AppConfig.baseAccentColor;
    public static final int progressBarColor4 = 0xB04010;
    public static final int progressTrackColor1 = AppConfig.borderColor;
    public static final int progressTrackColor2 = 0x303030;
    public static final int progressTrackColor3 = 0x202020;
    public static final int progressTrackColor4 = 0x181818;
    public static final int progressTrackColor5 = 0x101010;
    public static final int selectedFrameColor1 = AppConfig.yellowColor;
    public static final int selectedFrameColor2 = AppConfig.buttonPressedColor;
    public static final int selectedFrameColor3 = AppConfig.buttonPressedColor;
    public static final int selectedFrameColor4 = AppConfig.buttonColor;
    public static final int selectedFrameColor5 = AppConfig.buttonColor;
    public static final int gradientTop = 0x00603A;
    public static final int gradientMidTop = 0x004A2C;
    public static final int gradientMidBottom = 0x003A22;
    public static final int gradientBottom = 0x003110;
    public static final int backgroundGradient1 = gradientTop;
    public static final int backgroundGradient2 = gradientMidTop;
    public static final int backgroundGradient3 = gradientMidBottom;
    public static final int backgroundGradient4 = gradientBottom;
    public static final int calendarGridColor = AppConfig.dividerColor;
    public static final int calendarGridBackground = AppConfig.whiteColor;
    public static final int calendarHeaderBackground = GameConfig.colorLobby;
    public static final int calendarHeaderTextColor = AppConfig.whiteText;
    public static final int calendarDayTextColor = 0;
    public static final int calendarEmptyCellBackground = AppConfig.disabledColor;
    public static final int calendarSelectedBackground = AppConfig.primaryColor;
    public static final int calendarPickerBackground = AppConfig.whiteColor;
    public static final int calendarPickerTextColor = 0;

    /** Gap between stacked window parts. */
    public static int getGap() {
        return AppConfig.marginSmall;
    }

    public static int getHeaderHeight() {
        return TableLayout.headerHeight;
    }

    /** Ads are shown only where the ad service itself allows them. */
    public static boolean isAdsEnabled() {
        return false;
    }

    public static boolean isFlingSupported() {
        return touchMode;
    }
}
