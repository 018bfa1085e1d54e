package app.ui;

/**
 * Font ids in /res/boot.irf (Resources.getFont), the single source of the symbolic font ids.
 * The table code also asks for 0, 1, 2 and 5 by literal, so boot.irf holds FONT_COUNT = 6
 * fonts, ids 0..5: 0 small, 1 regular, 2 bold/title, 3 secondary, 4 message, 5 table small.
 */
public final class Fonts {

    private Fonts() {
    }

    /** Number of fonts boot.irf must hold (1 + the largest id in use, literal 5). */
    public static final int FONT_COUNT = 6;

    // 0: small text
    public static final int note = 0;
    public static final int cellFont = 0;
    public static final int TABLE = 0;
    // 1: regular text
    public static final int defaultFont = 1;
    public static final int regular = 1;
    public static final int REGULAR = 1;
    public static final int normal = 1;
    public static final int MAIN = 1;
    public static final int TEXT = 1;
    public static final int FONT_TEXT = 1;
    public static final int labelFont = 1;
    public static final int LABEL_FONT = 1;
    public static final int textFont = 1;
    public static final int fontId = 1;
    public static final int listFont = 1;
    public static final int screenFont = 1;
    public static final int primaryFontId = 1;
    // 2: bold, titles and headers
    public static final int headerFont = 2;
    public static final int FONT_TITLE = 2;
    public static final int tabFont = 2;
    // 3: secondary
    public static final int secondaryFontId = 3;
    public static final int smileFont = 3;
    // 4: messages and dialogs
    public static final int MESSAGE_FONT = 4;
    public static final int DIALOG_FONT = 4;
}
