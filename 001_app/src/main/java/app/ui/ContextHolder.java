package app.ui;

/**
 * Sprite ids in /res/boot.irf (Resources.getSprite / getImage) and the frame ids of the menu
 * icon strip. This class is the single source of the symbolic sprite ids.
 *
 * The ids 0..45 are named here except 26; 26 and 50..66 are asked for by literal in the
 * table code (star, board, seat, card, tournament sprites), and 46..49 are free. So boot.irf holds
 * SPRITE_COUNT = 67 sprites, ids 0..66, and every id below is smaller than that.
 */
public final class ContextHolder {

    private ContextHolder() {
    }

    /** Number of sprites boot.irf must hold (1 + the largest id in use, literal 66). */
    public static final int SPRITE_COUNT = 67;

    // ---- widget skins, set up by Shell
    public static final int buttonSkin = 0;
    public static final int checkSkin = 1;
    public static final int scrollSkin = 2;
    public static final int fieldSkin = 3;
    public static final int listSkinA = 4;
    public static final int listSkinB = 5;
    public static final int tabSkinA = 6;
    public static final int tabSkinB = 7;
    public static final int progressSkin = 8;
    public static final int gameSkin = 9;
    public static final int tableSkin = 10;
    public static final int backgroundSkin = 11;

    // ---- images and icons
    public static final int logoImage = 12;
    public static final int logoImageId = 13;
    public static final int loadingImage = 14;
    public static final int icon = 15;
    public static final int softKeyImage = 16;
    public static final int arrowImage = 17;
    public static final int itemIconBackground = 18;
    public static final int context = 19;
    public static final int radioBackground = 20;
    public static final int fontSpriteId = 21;
    public static final int spriteId = 22;
    public static final int seatIcon = 23;
    public static final int statusIcons = 24;
    public static final int STATUS_SPRITE = 25;
    // 26 is the table star sprite (literal)
    public static final int TOGGLE_ICON = 27;
    public static final int CREATE_ICON = 28;
    public static final int CHAT_ICON = 29;
    public static final int SPRITE_DIALOG_BG = 30;
    public static final int SPRITE_FRAME = 31;
    public static final int SPRITE_SEPARATOR = 32;
    public static final int FRIENDS_ICON = 33;
    public static final int BOOKMARKS_ICON = 34;
    public static final int ACTIVE_CHATS_ICON = 35;
    public static final int BUTTON_FIRST = 36;
    public static final int BUTTON_SECOND = 37;
    public static final int PAY_SYSTEM_ICONS = 38;
    public static final int bannerIconSprite = 39;
    public static final int loadingBannerSprite = 40;
    public static final int appIcon = 41;
    public static final int chipsIcon = 42;
    public static final int jmIcon = 43;
    public static final int vipIcon = 44;
    public static final int starIcon = 45;

    // ---- frames of the menu icon strip (sprite itemIconBackground), by command
    public static final int iconCommand1 = 0;
    public static final int iconCommunication = 1;
    public static final int iconSettings = 2;
    public static final int iconServer = 3;
    public static final int iconCommand35 = 4;
    public static final int iconLanguage = 5;
    public static final int iconSound = 6;
    public static final int iconVibration = 7;
    public static final int iconLight = 8;
    public static final int iconCommand5 = 9;
    public static final int iconPim = 10;
    public static final int iconCommand42 = 11;
    public static final int iconAbout = 12;
    public static final int iconCommand40 = 13;
    public static final int iconCommand23 = 14;
    public static final int iconCommand21 = 15;
    public static final int iconSms = 16;
    public static final int iconCommand41 = 17;
    public static final int iconBuyJm = 18;
    public static final int iconCommand49 = 19;
    public static final int iconSpecialOffer = 20;
    public static final int iconCommand25 = 21;
    public static final int iconContacts = 22;
    public static final int iconBuyChips = 23;
    public static final int iconCashDesk = 24;
    public static final int iconOperations = 25;
    public static final int iconTransfer = 26;
    public static final int iconRefillChips = 27;
    public static final int iconHelp = 28;
    public static final int iconCommand48 = 29;
    public static final int iconCommand43 = 30;
}
