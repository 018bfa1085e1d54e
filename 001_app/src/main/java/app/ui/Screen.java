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

    /**
     * The area a touch covers, centred on the pointer: a widget contains a press when its bounds
     * meet this area, and a drag longer than a quarter of its width is a swipe.
     */
    public static final int width = 8;
    public static final int height = 8;
    // ---- screen (AppConfig.screenSize)
    public static final int screenWidth = 540;
    public static final int screenHeight = 960;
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
    public static final int fixedLineHeight = 18;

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
    public static final int MARGIN = 10;
    public static final int BOTTOM_MARGIN = 10;
    public static final int noMargin = 0;
    public static final int marginLeft = 10;
    public static final int marginTop = 10;
    public static final int marginRight = 10;
    public static final int marginBottom = 10;
    public static final int textBoxMarginLeft = 4;
    public static final int textBoxMarginTop = 4;
    public static final int textBoxMarginRight = 4;
    public static final int textBoxMarginBottom = 4;
    public static final int buttonPadding = 4;
    public static final int buttonGap = 5;
    public static final int innerPadding = 2;
    public static final int innerSpacing = 2;
    public static final int sidePadding = 10;
    public static final int windowPadding = 10;
    public static final int dialogPadding = 10;
    public static final int dialogBottomMargin = 10;
    public static final int dialogWidth = 334;
    /** The gap between a dialog's buttons, the spacing its ScrollPanel2 list takes. */
    public static final int dialogListHeight = buttonGap;
    public static final int titleBarPadding = 4;
    public static final int choicePadding = 4;
    public static final int pickerPadding = 4;
    public static final int bottomInset = 0;
    public static final int gapWidth = 5;
    public static final int tableStripGap = 2;
    public static final int maxHeight = screenHeight / 2;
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
    /** Height of the tab strip's row (its scroller fills the row, so the row cannot wrap it). */
    public static final int SCROLL_ROW_HEIGHT = TAB_HEADER_HEIGHT;
    public static final int calendarScreenMargin = 10;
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
    public static final int DEFAULT_COLOR = 0xFFFFFF;
    public static final int TEXT_COLOR = 0xFFFFFF;
    public static final int textColor = 0xFFFFFF;
    public static final int defaultTextColor = 0xFFFFFF;
    public static final int labelColor = 0xFFFFFF;
    public static final int labelTextColor = 0xFFFFFF;
    public static final int labelBackgroundColor = 0xFF003110;
    public static final int valueColor = 0xFFFF00;
    public static final int hintColor = 0xDDDDDD;
    public static final int menuLabelColor = 0xFFFFFF;
    public static final int defaultAlignment = 0xFFFFFF;
    public static final int BUTTON_TEXT = 0xFFC2C2C2;
    public static final int buttonText = 0xFFC2C2C2;
    public static final int buttonTextColor = 0xFFC2C2C2;
    public static final int accentColor = 0xE35B1B;
    public static final int highlightColor = 0xFFFF00;
    public static final int highlight = 0xFFFF00;
    public static final int selectionColor = 0xE77817;
    public static final int selectedColor = 0xE77817;
    public static final int selectedBackground = 0xE77817;
    public static final int focusedBackground = 0xE77817;
    public static final int focusColor = 0xE77817;
    public static final int focusBorderColor = 0xE77817;
    public static final int focusOutlineColor = 0xE77817;
    public static final int focusFillColor = 0xFF1A6688;
    public static final int focusLightColor = 0xFFFF00;
    public static final int focusShadowColor = 0x598B3B;
    public static final int enabledColor = 0xFF0A4454;
    public static final int disabledBackground = 0xDDDDDD;
    public static final int dimColor = 0xE0222222;
    public static final int backgroundColor = 0xFF003110;
    public static final int defaultBackgroundColor = 0xFF003110;
    public static final int tableBackground = 12830089;
    public static final int headerColor = 5005927;
    public static final int frameColor = 0xFFFFFF;
    public static final int caretColor = 0xFFFFFF;
    public static final int boxFillColor = 0xFF0A4454;
    public static final int boxBorderColor = 0x4488BB;
    public static final int TAB_COLOR = 0xFF0A4454;
    public static final int TAB_SELECTED_COLOR = 0xFF1A6688;
    public static final int TAB_BORDER_COLOR = 0x4488BB;
    public static final int scrollTrackColor = 0xCCCCCC;
    public static final int progressBackground = 0xFF003110;
    public static final int progressBarColor1 = 0xF0A040;
    public static final int progressBarColor2 = 0xE77817;
    public static final int progressBarColor3 = 0xE35B1B;
    public static final int progressBarColor4 = 0xB04010;
    public static final int progressTrackColor1 = 0x4488BB;
    public static final int progressTrackColor2 = 0x303030;
    public static final int progressTrackColor3 = 0x202020;
    public static final int progressTrackColor4 = 0x181818;
    public static final int progressTrackColor5 = 0x101010;
    public static final int selectedFrameColor1 = 0xFFFF00;
    public static final int selectedFrameColor2 = 0xFF1A6688;
    public static final int selectedFrameColor3 = 0xFF1A6688;
    public static final int selectedFrameColor4 = 0xFF0A4454;
    public static final int selectedFrameColor5 = 0xFF0A4454;
    public static final int gradientTop = 0x00603A;
    public static final int gradientMidTop = 0x004A2C;
    public static final int gradientMidBottom = 0x003A22;
    public static final int gradientBottom = 0x003110;
    public static final int backgroundGradient1 = gradientTop;
    public static final int backgroundGradient2 = gradientMidTop;
    public static final int backgroundGradient3 = gradientMidBottom;
    public static final int backgroundGradient4 = gradientBottom;
    public static final int calendarGridColor = 0xCCCCCC;
    public static final int calendarGridBackground = 0xFFFFFF;
    public static final int calendarHeaderBackground = 5005927;
    public static final int calendarHeaderTextColor = 0xFFFFFF;
    public static final int calendarDayTextColor = 0;
    public static final int calendarEmptyCellBackground = 0xDDDDDD;
    public static final int calendarSelectedBackground = 0xE77817;
    public static final int calendarPickerBackground = 0xFFFFFF;
    public static final int calendarPickerTextColor = 0;

    /** Gap between stacked window parts. */
    public static int getGap() {
        return 10;
    }

    public static int getHeaderHeight() {
        return 55;
    }

    /** Ads are shown only where the ad service itself allows them. */
    public static boolean isAdsEnabled() {
        return false;
    }

    public static boolean isFlingSupported() {
        return touchMode;
    }
}
