package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Keeps the list of banners, rotates them on the banner pages and shows
 * the banner dialogs.
 */
public final class BannerManager {

    /** All banners that can be rotated */
    static ObjectList banners = new ObjectList();

    /** The currently shown banner, note that this is the index
        into the banners array */
    static int currentIndex = AppConfig.noValue;

    /** The ticker that drives rotation and blinking */
    private static BannerTicker ticker = null;

    /** Time elapsed since the loading label last blinked */
    static int blinkElapsed = 0;

    /** A list of all banner pages currently being shown */
    static ObjectList pages = new ObjectList();

    /** Whether or not the banners are rotating */
    static boolean rotationEnabled = true;

    /** The amount of time that has passed since the last rotation */
    static int rotateElapsed;

    /** Low memory ports that keep at most two banners */
    private final static String[] lowMemoryPorts = new String[] {"Nokia_240x320", "NokiaTesting_240x320", "Nokia_320x240"};

    private static BannerData adsRemoveBanner;

    /**
     * Builds the dialog for a banner and shows it.
     */
    public static DialogForm createDialog(final String title, final byte[] imageBytes, final String text, final KeyValue[] choices, boolean exitDialog, FocusListener focusListener) {
        final FixedPanel content;
        ActionButton[] itemButtons;
        int buttonRowDirection;
        LinearLayout options;
        DialogForm dialog;
        synchronized (SettingsStore.getLock()) {
            rotationEnabled = false;
            Image image = imageBytes == null ? null : Image.createImage(imageBytes, 0, imageBytes.length);
            content = new FixedPanel();
            content.setSpacing(AppConfig.cornerRadius);
            if (image != null) {
                ImageWidget imageView = new ImageWidget(image);
                imageView.setAlignment(1);
                content.addChild(imageView);
            }
            TextItem textItem = new TextItem(text);
            textItem.setAlignment(1);
            content.addChild(textItem);
            if (choices.length > 0) {
                itemButtons = new ActionButton[choices.length];
                int i = 0;
                while (i < itemButtons.length) {
                    itemButtons[i] = GameMenu.createButton(choices[i].key, i, 1);
                    i++;
                }
            } else {
                itemButtons = null;
            }
            if (choices.length > 3) {
                buttonRowDirection = Screen.layoutWide;
            } else {
                buttonRowDirection = Screen.layoutNarrow;
            }
            if (itemButtons != null && itemButtons.length > 0) {
                if (buttonRowDirection == Screen.layoutWide) {
                    options = new FixedPanel();
                } else {
                    options = new ScrollPanel2(Screen.highlightColor);
                    options.setWidthMatchParent(false);
                }
                options.setAlignment(1);
                options.setStretch(true);
                options.addChildren(itemButtons);
                content.addChild(options);
            }
            if (exitDialog) {
                Widget verticalEdgeLine = new EdgeLine();
                verticalEdgeLine.setMargins(0, 10, 0, 10);
                content.addChild(verticalEdgeLine);
                Widget topRight = new TextItem("_exitgamemsg");
                topRight.setAlignment(3);
                content.addChild(topRight);
                options = new ScrollPanel2(Screen.highlightColor);
                options.setWidthMatchParent(false);
                options.addChild(GameMenu.createButton("_no", 101, 1));
                options.addChild(GameMenu.createButton("_yes", 100, 1));
                options.setAlignment(1);
                options.setStretch(true);
                content.addChild(options);
            }
            GameMenu.getSoftKeys(-14);
            dialog = GameMenu.createDefaultDialog();
            dialog.title = title;
            dialog.chooseSize(-1, -1);
            dialog.setItems(content, textItem, null, buttonRowDirection, -14);
            dialog.interactive = false;
            dialog.childListener = focusListener != null ? focusListener : new BannerClickListener(choices);
            if (WindowManager.getWindowById(33) == null) {
                WindowManager.registerWindow(dialog, null);
                WindowManager.showWindow(dialog, false, 0, true);
            }
        }
        return dialog;
    }

    /**
     * Starts the rotation ticker once.
     */
    public static void initialize() {

        if (ticker == null) {

            rotateElapsed = 0;
            ticker = new BannerTicker();

        }

    }

    /**
     * Adds a banner to the banners collection; if it is the first
     * banner it is shown on the banner pages right away.
     *
     * @param title the title of the banner
     * @param imageBytes a byte array with the image for the banner
     * @param text the text of the banner
     * @param choices the choices that can be selected
     * @param isPopup whether to open the banner dialog once it is shown
     * @param isExit whether the banner replaces the exit dialog
     * @param delay seconds before the banner may be shown
     * @param placement the placement of the banner
     */
    public static void addBanner(String title, byte[] imageBytes, String text, KeyValue[] choices, Boolean isPopup, Boolean isExit, Integer delay, String placement) {

        String port = Shell.getPortName();

        boolean skip = false;
        for(int i = 0; i < lowMemoryPorts.length; i++) {
            if(lowMemoryPorts[i].equals(port)) {
                skip = true;
                break;
            }
        }

        if(!skip || banners.count() < 2) {

            if(AppConfig.isAndroidMarket()) {
                isPopup = Boolean.TRUE;
            }

            for(int n = 0; n < banners.count(); n++) {
                BannerData bdd = (BannerData) banners.get(n);
                if(title != null && title.equals(bdd.title)) {
                    // Don't add a banner whose header is already listed
                    Shell.getLogger().log("Found banner with the same header: " + title + " - skipping");
                    if(isPopup != null && (boolean) isPopup == true) {
                        showBanner(n);
                    }
                    return;
                }
            }

            synchronized (SettingsStore.getLock()) {
                long displayTime = System.currentTimeMillis();
                if (delay != null) {
                    displayTime += 1000 * delay; // seconds to millis
                }
                /* Prepare showing banner */
                BannerData bannerDataObj = new BannerData(title, imageBytes, text, choices, displayTime, isPopup);


                if(isExit) {
                    exitBanner = bannerDataObj;
                } 
                else if (TextUtil.equalsNullSafe(placement, "ads_remove")) {
                    adsRemoveBanner = bannerDataObj;
                } else {
                    banners.add(bannerDataObj);

                    /* Check if banner is first to re-render/setup */
                    if (currentIndex == AppConfig.noValue) {
                        showBanner(banners.count() - 1);
                    }

                    /* Should the banner dialog be opened? */
                    if(isPopup != null && (boolean) isPopup == true) {
                        showBanner(banners.indexOf(bannerDataObj));
                    }
                }
            }
        } else {
            Shell.getLogger().log("low memory port: skipping banner");
        }

    }

    /**
     * Unregister a banner page for updates
     *
     * @param page the page to unregister
     */
    static void unregisterPage(BannerPage page) {
        pages.remove(page);
    }

    /**
     * Updates all banner pages with banner data
     *
     * @param banner the banner to be shown on all banner pages
     */
    private static void updatePages(BannerData banner) {
        for (int i = 0; i < pages.count(); i++) {
            ((BannerPage) pages.get(i)).setBanner(banner);
        }
    }

    /**
     * Displays the banner with the specified index if its time has come
     *
     * @param index the index of the banner in the cache to display
     * @return whether the banner was displayed
     */
    static boolean showBanner(int index) {

        boolean showed = false;

        BannerData bdt = (BannerData) banners.get(index);
        long now = System.currentTimeMillis();
        if(bdt.expiresAt <= now) {
            currentIndex = index;
            updatePages(bdt);
            if(bdt.showOnce != null && bdt.showOnce == true) {
                showCurrent();
                bdt.showOnce = null;
            }
            showed = true;
        }

        return showed;
    }

    /**
     * Creates a banner page showing the current banner, or
     * a loading placeholder if there is no banner
     *
     * @return the banner page
     */
    public static Widget createPage() {
        BannerPage page = new BannerPage();
        pages.add(page);

        /* Get last shown banner */
        if (currentIndex != AppConfig.noValue) {
            page.setBanner((BannerData) banners.get(currentIndex));
        }

        return page;
    }

    /**
     * Shows the dialog of the current banner, or makes the default
     * platform request if there is none
     */
    public static void showCurrent() {

        int current = BannerManager.currentIndex;

        if(current != AppConfig.noValue) {
            BannerData bdt = (BannerData) BannerManager.banners.get(current);
            BannerManager.createDialog(bdt.title, bdt.imageBytes, bdt.text, bdt.choices, false, null);
        } else {
            Shell.askPlatformRequest(Shell.baseUrl);
        }

    }

    /**
     * Shows the previous banner in the list
     */
    public static void showPrevious() {
        if(banners.count() > 0) {
            rotateElapsed = 0;
            int previous = currentIndex - 1;
            if(previous < 0) {
                previous = banners.count() - 1;
            }
            if(previous != currentIndex) {
                showBanner(previous);
            }
        }
    }

    /**
     * Shows the next banner in the list
     */
    public static void showNext() {
        if(banners.count() > 0) {
            rotateElapsed = 0;
            int next = currentIndex + 1;
            if(next >= banners.count()) {
                next = 0;
            }
            if(next != currentIndex) {
                showBanner(next);
            }
        }
    }

    /**
     * Show exit game dialog
     */
    public static void showExitDialog() {
        if(exitBanner == null) {
            WindowManager.createDialogFull("_exitgamehdr", 
                                     "_exitgamemsg", 
                                     new String[]{"_no", "_yes"},
                                     new int[]{101,100},
                                     new ExitDialogListener(),
                                     false,
                                     2,
                                    101,
                                    -11,
                                    Screen.layoutNarrow,
                                    9);
        } else {
            createDialog(exitBanner.title, exitBanner.imageBytes, exitBanner.text, exitBanner.choices, true, null);
        }
    }

    
    public static BannerData getAdsRemoveBanner() {
        return adsRemoveBanner;
    }
    
    private static BannerData exitBanner = null;

}
