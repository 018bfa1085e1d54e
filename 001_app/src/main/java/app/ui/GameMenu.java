/*
 * Builds the app's menus and routes menu commands. Static factories turn strings, sprites and
 * AppConfig or Screen settings into buttons, labels, item rows, containers, soft key bars and
 * dialogs, and most windows are registered with WindowManager before showWindow displays them.
 * createScreen maps a screen id to a window, building the list panels through createPanel from
 * createScreenItems rows whose ids are command ids, and getIconId picks each row's icon from that
 * same id. handleCommand runs a command id either directly or by asking getTargetScreen for a
 * screen id to open. Many instance methods are hooks that do nothing or return null or false here.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

public class GameMenu {

    /**
     * Like the leave-table and money dialogs below, the screen comes from the window factory and
     * is registered and shown by showScreen with no focus listener.
     */
    public static void showRegistrationDialog() {
        showScreen(WindowManager.getWindowFactory().createRegistrationScreen(), null);
    }

    /**
     * Constructing a menu registers it with two global services: banner updates go to a
     * ProductListener and VIP status changes to a VipStatusListener3, each holding this instance.
     */
    public GameMenu() {
        PurchaseService.setBannerHandler(new ProductListener(this));
        ClientHub.setVipListener(new VipStatusListener3(this));
    }

    public static void showLeaveTableDialog() {
        showScreen(WindowManager.getWindowFactory().createLeaveTableScreen(), null);
    }

    public static void showMoneyDialog() {
        showScreen(WindowManager.getWindowFactory().createMoneyScreen(), null);
    }

    // Items with id 38 are skipped; the first other item is used unless it is the very first one.
    private static int findFocusIndex(final Group group) {
        // The result is a child's id, not its position. For example, ids [38, 38, 12] return 12,
        // while [12, 38] return -1 because the first child is not 38. An empty group, or one whose
        // children are all 38, also returns -1.
        int i = 0;
        while (i < group.getChildCount()) {
            final int itemId = group.getChild(i).getId();
            if (itemId == 38) {
                if (itemId == 24) {
                    return itemId;
                }
                i++;
                continue;
            }
            if (i != 0) {
                return itemId;
            }
            break;
        }
        return -1;
    }

    /**
     * Hands a PimInitTask bound to this menu to PimLoader. handleCommand calls this for command 6
     * once the user is authenticated, and it logs any Throwable raised here instead of passing it
     * on.
     */
    public final void initPim() {
        PimLoader.start(new PimInitTask(this));
    }

    public FrameImage getLogo() {
        return null;
    }

    /**
     * Window 210 is built by createScreen as a RosterWindow; nothing is requested when
     * UserProfile.canProceed() is false.
     */
    public static void showOptionalScreen() {
        if (UserProfile.canProceed()) {
            WindowManager.requestNetworkWindow(210, null, true);
        }
    }

    /**
     * ChipsRefillAction is passed as the follow-up action; when run, it opens and shows that same
     * window 115, the panel titled "_cshdsk" by getScreenTitle.
     */
    public static void showSupportScreen() {
        WindowManager.requestNetworkWindow(115, new ChipsRefillAction(), true);
    }

    public TimedDialog createOption(final String s, final boolean b) {
        return new TimedDialog(s, b, 0);
    }

    public boolean allowsLeftKey() {
        return true;
    }

    // Soft key bars are cached per screen type; the icon indexes point into the soft key image strip.
    public static SoftkeyScreen getSoftKeys(final int n) {
        // leftIcon starts at 5, so the cases that set only rightIcon (-19, -12, -11 and -10) keep
        // icon 5 on the left, while the default case clears both sides.
        int leftIcon = 5;
        // Bars are cached under the screen type n in SettingsStore; a new bar is built and stored
        // only on a miss, so later calls with the same n reuse it.
        SoftkeyScreen softKeyBar = (SoftkeyScreen) SettingsStore.getCached(n);
        if (softKeyBar == null) {
            int rightIcon;
            switch (n) {
               case -27:
               case -18:
                  rightIcon = 4;
                  leftIcon = 9;
                  break;
               case -26:
                  rightIcon = 7;
                  leftIcon = 15;
                  break;
               case -25:
                  rightIcon = 4;
                  leftIcon = 15;
                  break;
               case -24:
                  rightIcon = 4;
                  leftIcon = 13;
                  break;
               case -23:
                  rightIcon = 4;
                  leftIcon = 12;
                  break;
               case -22:
                  rightIcon = 3;
                  leftIcon = -1;
                  break;
               case -21:
                  rightIcon = 4;
                  leftIcon = 10;
                  break;
               case -20:
                  rightIcon = 4;
                  leftIcon = 11;
                  break;
               case -19:
                  rightIcon = 7;
                  break;
               case -16:
                  rightIcon = 4;
                  leftIcon = 0;
                  break;
               case -15:
                  rightIcon = -1;
                  leftIcon = 4;
                  break;
               case -14:
                  rightIcon = 4;
                  leftIcon = -1;
                  break;
               case -13:
                  rightIcon = 4;
                  leftIcon = 6;
                  break;
               case -12:
                  rightIcon = -1;
                  break;
               case -11:
                  rightIcon = 4;
                  break;
               case -10:
                  rightIcon = 3;
                  break;
               default:
                  rightIcon = -1;
                  leftIcon = -1;
                  break;
            }
            softKeyBar = WindowManager.getWindowFactory().createSoftKeyBar();
            // Both labels are cut from the ContextHolder.softKeyImage sprite by icon index, and an
            // index of -1 leaves that side null. For example, n = -22 gives right icon 3 and no
            // left key, and n = -15 gives left icon 4 and no right key.
            final IconLabel leftKey = leftIcon != -1 ? createIconLabel(Resources.getSprite(ContextHolder.softKeyImage), leftIcon) : null;
            final IconLabel rightKey = rightIcon != -1 ? createIconLabel(Resources.getSprite(ContextHolder.softKeyImage), rightIcon) : null;
            softKeyBar.attachChild((Widget)leftKey);
            softKeyBar.setRightKey((Widget)rightKey);
            softKeyBar.setSelected(false);
            softKeyBar.setId(n);
            // Callers such as showTournamentBonus and createPanel call this for their soft key
            // type, discard the result, and pass the same type on, so this call only makes sure
            // the bar is cached.
            SettingsStore.putCached(softKeyBar, n, 0);
        }
        return softKeyBar;
    }

    public static ActionButton createMenuItem(final String s, final int n, final FocusListener focusListener) {
        final ActionButton actionButton = new ActionButton();
        actionButton.setId(n);
        actionButton.setAlignment(1);
        final MarkupLabel c = new TextItem(s, Resources.getFont(Fonts.defaultFont), true);
        c.textColor = Screen.buttonTextColor;
        actionButton.setContent(c, -2, -2);
        // In touch mode the button is made unfocusable and borderless; the focus listener is set
        // as childListener in both modes.
        if (SettingsStore.isTouchMode()) {
            actionButton.setFocusable(false);
            actionButton.setBorder(null);
        }
        actionButton.childListener = focusListener;
        return actionButton;
    }

    public boolean allowsBackKey() {
        return true;
    }

    /**
     * handleCommand passes its command id 29 here. The screen is reloaded before registration,
     * registered with its own childListener, and shown with false as the second argument, while
     * showVipStatuses passes true.
     */
    public static void showHelpScreen(final int n) {
        final HelpScreen menuWindow = new HelpScreen(n);
        menuWindow.reload();
        WindowManager.registerWindow(menuWindow, menuWindow.childListener);
        WindowManager.showWindow(menuWindow, false, WindowManager.defaultLevel, true);
    }

    public void onStart() {
    }

    /**
     * s must be "totaljm" or "totalchips", and any other value throws RuntimeException. The bar is
     * the user's nick followed by a total label and a blocked label, each a MoneyLabel that
     * carries its own key ("totaljm" with "blockedjm", or "totalchips" with "blockedchips").
     */
    public static Widget createMoneyBar(final String s) {
        final TextStyle albumFont = Resources.getFont(Fonts.defaultFont);
        final ScrollPanel2 group = new ScrollPanel2(2);
        group.setWidthMatchParent(false);
        group.setAlignment(1);
        final MarkupLabel markupLabel = new MarkupLabel(UserProfile.getNick());
        markupLabel.setLayout(albumFont);
        markupLabel.textColor = AppConfig.nickColor;
        group.add(markupLabel);
        MarkupLabel price;
        MarkupLabel blocked;
        if (s.equals("totaljm")) {
            price = new MoneyLabel(" JM: ", String.valueOf(UserProfile.getTotalJm()), "totaljm");
            blocked = new MoneyLabel(" _ingame: ", String.valueOf(UserProfile.getBlockedJm()), "blockedjm");
        }
        else {
            if (!s.equals("totalchips")) {
                throw new RuntimeException("Unknown money type - can't create money bar");
            }
            price = new MoneyLabel(" Ch: ", String.valueOf(UserProfile.getTotalChips()), "totalchips");
            blocked = new MoneyLabel(" _ingame: ", String.valueOf(UserProfile.getBlockedChips()), "blockedchips");
        }
        // Both amount labels use the default font and AppConfig.moneyColor, which sets them apart
        // from the nick in AppConfig.nickColor.
        price.setLayout(albumFont);
        price.textColor = AppConfig.moneyColor;
        price.setLayout(albumFont);
        price.textColor = AppConfig.moneyColor;
        blocked.setLayout(albumFont);
        blocked.textColor = AppConfig.moneyColor;
        group.append(price).append(blocked);
        return group;
    }

    /**
     * The HelpScreen is built from a title key and a text key instead of a numeric id;
     * handleCommand uses this for command 30.
     */
    public static void showVipStatuses() {
        final HelpScreen menuWindow = new HelpScreen("_vipprogram", "_helpvipstatuses");
        WindowManager.registerWindow(menuWindow, menuWindow.childListener);
        WindowManager.showWindow(menuWindow, true, WindowManager.defaultLevel, true);
    }

    /**
     * A text-only button: createImageOrTextItem gets no image, so s must not be null, or the null
     * it returns reaches setId.
     */
    public static final ActionButton createButton(final String s, final int n, final int r) {
        final ActionButton imageOrTextItem = createImageOrTextItem(null, s, -2, -2);
        imageOrTextItem.setId(n);
        imageOrTextItem.setAlignment(r);
        return imageOrTextItem;
    }

    /**
     * Same text button as createButton but with no id or alignment set; the result is null when s
     * is null.
     */
    public static final ActionButton createLabel(final String s) {
        return createImageOrTextItem(null, s, -2, -2);
    }

    /**
     * Shows an empty timed dialog, then sends the default chips refill info request;
     * handleCommand's command 31 does the same after a debug log.
     */
    public static void requestChipsRefill() {
        WindowManager.showTimedDialog("", null, true);
        PaymentModule.requestChipsRefillInfo(PaymentModule.defaultRefillRequest);
    }

    /**
     * Shows the special offer dialog: an optional image, a text chosen by lastPurchase.kind, and a
     * single button with id 1. Type 1 formats the bonus alone, type 2 adds a time window, and
     * other types leave the key empty.
     */
    public static void showTournamentBonus() {
        Image image;
        // purchaseData holds encoded image bytes that Image.createImage decodes; with no data, the
        // dialog has only the text and the button.
        if (PurchaseService.purchaseData == null) {
            image = null;
        }
        else {
            image = Image.createImage(PurchaseService.purchaseData, 0, PurchaseService.purchaseData.length);
        }
        final FixedPanel fixedPanel = new FixedPanel();
        fixedPanel.setGravity(AppConfig.dialogLayout);
        if (image != null) {
            final Widget item = new ImageWidget(image);
            item.setAlignment(1);
            fixedPanel.add(item);
        }
        String key = "";
        switch (PurchaseService.lastPurchase.kind) {
            case 1: {
                key = TextUtil2.formatWithOne("_jmpurchasetournamentbonusfirst", (Object) PurchaseService.lastPurchase.note);
                break;
            }
            case 2: {
                // The start time is five minutes (300000 ms) before the end time (updated). Times are built from
                // Calendar field 11 (hour of day) and field 12 (minute). For example, an end time
                // at 18:30 gives 18:25 here.
                String str = String.valueOf(PurchaseService.lastPurchase.updated - 300000L);
                final Calendar instance = Calendar.getInstance();
                instance.setTime(new Date(Long.parseLong(str)));
                str = String.valueOf(instance.get(12));
                final StringBuffer append = new StringBuffer().append(instance.get(11)).append(":");
                // Minutes are zero-padded to two digits and hours are not, so 18:07 prints as
                // "18:07" and 9:05 as "9:05".
                if (str.length() < 2) {
                    str = "0".concat(String.valueOf(str));
                }
                str = append.append(str).toString();
                // The end time is formatted from updated itself; in this case updated is unboxed
                // twice, so it must not be null.
                instance.setTime(new Date(PurchaseService.lastPurchase.updated.longValue()));
                String str2 = String.valueOf(instance.get(12));
                final StringBuffer append2 = new StringBuffer().append(instance.get(11)).append(":");
                if (str2.length() < 2) {
                    str2 = "0".concat(String.valueOf(str2));
                }
                // Placeholders are filled in order: start time, the purchase note, end time. With
                // updated at 18:30 and a note of "100", the values are "18:25", "100" and "18:30".
                key = TextUtil2.formatPlaceholders("_jmpurchasetournamentbonustoday", new String[] { str, PurchaseService.lastPurchase.note, append2.append(str2).toString() }, true);
                break;
            }
            default:
                break;
        }
        final TextItem textItem = new TextItem(key);
        textItem.setAlignment(1);
        fixedPanel.add(textItem);
        final ActionButton[] buttons = { createButton("_cshdsk", 1, 1) };
        final int h = Screen.dialogWidth;
        final ScrollPanel2 scrollPanel2 = new ScrollPanel2(Screen.buttonGap);
        scrollPanel2.setWidthMatchParent(false);
        scrollPanel2.setAlignment(1);
        scrollPanel2.setSelected(true);
        scrollPanel2.addChildren(buttons);
        fixedPanel.add(scrollPanel2);
        // Makes sure soft key bar -14 is cached; setItems below receives the same type -14 along
        // with the panel, its text item and Screen.dialogWidth.
        getSoftKeys(-14);
        final DialogForm defaultDialog = createDefaultDialog();
        defaultDialog.title = "_specialoffer";
        defaultDialog.setPosition(-1, -1);
        defaultDialog.setItems(fixedPanel, textItem, null, h, -14);
        // The dialog is marked non-dismissible, registered with no focus listener, and shown at
        // level 0 rather than WindowManager.defaultLevel; presses go to BonusDialogListener.
        defaultDialog.dismissible = false;
        defaultDialog.childListener = new BonusDialogListener();
        WindowManager.registerWindow(defaultDialog, null);
        WindowManager.showWindow(defaultDialog, false, 0, true);
    }

    /**
     * Helper for the three factory dialogs at the top: focusListener is registered with the window
     * before it is shown with true at the default level.
     */
    static void showScreen(final MenuWindow menuWindow, final FocusListener focusListener) {
        WindowManager.registerWindow(menuWindow, focusListener);
        WindowManager.showWindow(menuWindow, true, WindowManager.defaultLevel, true);
    }

    /**
     * findFocusIndex returns a child id, and -1 leaves the window's defaultIndex unchanged; every
     * call logs the result at debug level.
     */
    protected static void setFocusedItem(final MenuWindow menuWindow, final Group group) {
        final int focusIndex = findFocusIndex(group);
        Shell.getLog().debug("defaultFocusedItemId = ".concat(String.valueOf(focusIndex)));
        if (focusIndex != -1) {
            menuWindow.defaultIndex = focusIndex;
        }
    }

    /**
     * The image wins when both are given, and with neither the result is null. n and n2 go
     * unchanged to the ActionButton constructor; the callers here pass -2 and -2.
     */
    public static final ActionButton createImageOrTextItem(final FrameImage image, final String s, final int n, final int n2) {
        ActionButton actionButton = null;
        if (image != null) {
            actionButton = new ActionButton(n, n2, image);
        }
        else if (s != null) {
            actionButton = new ActionButton(n, n2, s);
        }
        return actionButton;
    }

    /**
     * No dialog is built here; the flag, nick and listener travel with the transfer settings request.
     */
    public static void showConfirm(final boolean b, final String s, final FocusListener focusListener) {
        PaymentModule.requestChipsRefill(new TransferSettingsListener(b, s, focusListener));
    }

    /**
     * Builds, registers and shows a yes/no dialog from a caption key and a text key with soft key
     * type -17 and Screen.dialogWidth, then returns it to the caller; both registration prompts go
     * through here.
     */
    private static DialogForm showConfirmDialog(final String caption, final String text, final FocusListener focusListener) {
        // The "_yes" and "_no" buttons carry ids 1 and 2 for ChainedEventHandler, which wraps the
        // caller's listener.
        final DialogForm dialog = WindowManager.createUnregisteredDialog(caption, text, new String[] { "_yes", "_no" }, new int[] { 1, 2 }, new ChainedEventHandler(focusListener), -1, -1, -17, Screen.dialogWidth);
        WindowManager.registerWindow(dialog, null);
        WindowManager.showWindow(dialog, false, WindowManager.defaultLevel, true);
        return dialog;
    }

    public static DialogForm createRegistrationDialog(final FocusListener focusListener) {
        return showConfirmDialog("_needregistrationcap", "_needregistrationtext", focusListener);
    }

    public static DialogForm showLeaveTableRegistrationRequired(final FocusListener focusListener) {
        return showConfirmDialog("_needregistrationleavetablecap", "_needregistrationleavetabletext", focusListener);
    }

    public static final ListBox createChoiceList(final String[] array) {
        final ListBox choiceList = new ListBox(array);
        choiceList.setMargins(Screen.choicePadding, Screen.choicePadding, Screen.choicePadding, Screen.choicePadding);
        choiceList.setBackgroundColor(AppConfig.defaultBackground());
        return choiceList;
    }

    /**
     * Without in-app billing, the user is sent to the server URL for "_buyjmurladd" through a
     * platform request. With billing, the payment nick is cleared and showNotice runs for product
     * "jm". handleCommand's command 24 calls this.
     */
    public static void openJmPurchase() {
        if (!PaymentModule.getInstance().billingEnabled) {
            Shell.askPlatformRequest(Shell.buildServerUrl("_buyjmurladd"));
        }
        else {
            PaymentModule.setNick((String)null);
            showNotice("jm", "_jm");
        }
    }

    /**
     * Sprite n is wrapped in a focusable, full-width ToggleContainer with id 0 and a margin of 2
     * on each side; createPanel uses it for the logo at the top of the main menu grid.
     */
    private static Widget createIconItem(final int n) {
        final Widget imageView = new ImageWidget(Resources.getSprite(n));
        imageView.setFlagValue(16, true);
        imageView.setWidthMatchParent(true);
        final Widget framedItem = new ToggleContainer(imageView);
        framedItem.setId(0);
        framedItem.setMargins(2, 2, 2, 2);
        framedItem.setWidthMatchParent(true);
        framedItem.setFocusable(true);
        return framedItem;
    }

    /**
     * getSoftKeys builds its labels here: borderless and unfocusable, each showing icon index n of
     * the image.
     */
    public static IconLabel createIconLabel(final FrameImage image, final int n) {
        final IconLabel iconLabel = new IconLabel(image, n);
        iconLabel.setBorder(null);
        iconLabel.setFocusable(false);
        return iconLabel;
    }

    /**
     * Each string becomes a focusable row whose id is its index, so ids run from 0 to length - 1
     * in array order, and an empty array gives an empty container. b picks TextItem over plain
     * MarkupLabel, and every row has a left margin of 10.
     */
    public static FixedPanel createTextList(final String[] array, final boolean b) {
        final FixedPanel container = createContainer();
        for (int i = 0; i < array.length; ++i) {
            MarkupLabel textItem;
            if (b) {
                textItem = new TextItem();
            }
            else {
                textItem = new MarkupLabel();
            }
            textItem.setText(array[i]);
            textItem.setId(i);
            textItem.textColor = AppConfig.itemTextColor;
            textItem.setBorder(null);
            textItem.setAlignment(6);
            final Widget toggleContainer = new ToggleContainer(textItem);
            toggleContainer.setFocusable(true);
            toggleContainer.setMargins(10, 1, 1, 1);
            container.add(toggleContainer);
        }
        return container;
    }

    /**
     * Pairs textItem with a button in one FixedPanel added to childContainer. The button text is s
     * passed through TextUtil.toStringOrEmpty, and the button shares textItem's layout. The button
     * is returned so the caller can wire it up.
     */
    public static ActionButton createLabeledButton(final ChildContainer childContainer, final TextItem textItem, final String s) {
        final ActionButton actionButton = new ActionButton(TextUtil.toStringOrEmpty((Object)s));
        actionButton.setAlignment(3);
        actionButton.setLayout(textItem.layout);
        final FixedPanel fixedPanel = new FixedPanel();
        fixedPanel.add(textItem);
        fixedPanel.add(actionButton);
        fixedPanel.setMargins(1, 1, 1, 2);
        childContainer.addChild(fixedPanel);
        return actionButton;
    }

    /**
     * The input field keeps its label in inputField.label, and b sets the label's selected state.
     * The wrapping row is not focusable, and the method returns the field, not the row.
     */
    public static TextBoxItem createInputRow(final ChildContainer childContainer, final String s, final TextStyle textStyle, final boolean b) {
        final TextItem textItem = new TextItem(s);
        if (textStyle != null) {
            textItem.setLayout(textStyle);
        }
        textItem.setSelected(b);
        final TextBoxItem inputField = new TextBoxItem();
        inputField.label = textItem;
        ((Widget) inputField).setAlignment(3);
        ((Widget) inputField).setWidthMatchParent(true);
        final Group group = new FixedPanel();
        group.add(textItem);
        group.add(inputField);
        final Widget row = new ToggleContainer(group);
        row.setMargins(1, 1, 1, 2);
        row.setFocusable(false);
        childContainer.addChild(row);
        return inputField;
    }

    /**
     * A null textStyle keeps the TextItem's own layout; createHeaderItem relies on this by passing
     * null.
     */
    public static final MarkupLabel createTextLabel(final String s, final TextStyle textStyle) {
        final TextItem textItem = new TextItem(s);
        textItem.setAlignment(3);
        if (textStyle != null) {
            textItem.setLayout(textStyle);
        }
        textItem.textColor = AppConfig.whiteText;
        return textItem;
    }

    public static final MarkupLabel createStyledText(final String s) {
        final MarkupLabel markupLabel = new MarkupLabel(s);
        markupLabel.textColor = AppConfig.itemTextColor;
        return markupLabel;
    }

    /**
     * c is applied with setSelected after construction, and b goes to the CheckBox constructor;
     * padding comes from AppConfig's option padding on both axes.
     */
    public static CheckBox createOptionItem(final String s, final boolean c, final boolean b) {
        final CheckBox checkBox = new CheckBox(s, b);
        checkBox.setAlignment(6);
        checkBox.setFocusable(true);
        checkBox.setWidthMatchParent(true);
        checkBox.setLabelAlignment(AppConfig.itemTextColor);
        checkBox.setMargins(AppConfig.optionPaddingX, AppConfig.optionPaddingY, AppConfig.optionPaddingX, AppConfig.optionPaddingY);
        checkBox.setSelected(c);
        return checkBox;
    }

    private MenuWindow createPanel(final int n) {
        // Screen 0 uses soft key type -26, and every other panel uses -25.
        final int n2;
        if (n == 0) {
            n2 = -26;
        }
        else {
            n2 = -25;
        }
        final ExtendedEventHandler panel = new ExtendedEventHandler(this);
        getSoftKeys(n2);
        // Screen 0 gets a one-column, three-row grid of logo, header and scrolling item list, with
        // defaultIndex fixed at 1. Other panels show the item group directly and enable
        // navigation.
        if (n == 0) {
            final Widget item = createIconItem(ContextHolder.logoImage);
            final Group items = panel.group = createScreenItems(n);
            final Widget scrollContainer = new ScrollContainer(items, 0, 0);
            scrollContainer.setWidthMatchParent(true);
            // the menu's top frame: the user's avatar (it opens the own profile), nick, money and VIP icon
            final MainMenuScreen header = new MainMenuScreen();
            panel.flagListeners.addElement(header);
            final Grid grid = new Grid(new int[] { -200 }, new int[] { -201, -201, -200 });
            grid.setWidthMatchParent(true);
            grid.placeCell(item, 0, 0);
            grid.placeCell(header, 0, 1);
            grid.placeCell(scrollContainer, 0, 2);
            grid.setBorder(null);
            panel.defaultIndex = 1;
            panel.addItemWithLabel(grid, getScreenTitle(n), n, n2, true);
        }
        else {
            final Group screenItems = createScreenItems(n);
            // Same focus rule as setFocusedItem, without the debug log: the id from findFocusIndex
            // becomes defaultIndex unless it is -1.
            final int focusIndex = findFocusIndex(screenItems);
            if (focusIndex != -1) {
                panel.defaultIndex = focusIndex;
            }
            panel.group = screenItems;
            panel.addItemWithLabel(screenItems, getScreenTitle(n), n, n2, true);
            panel.enableNavigation();
        }
        panel.setBackground(AppConfig.menuBackground);
        panel.painter = AppConfig.menuPainter;
        panel.setEnabled(false);
        return panel;
    }

    /**
     * Picks one billing path in this order: wallet billing when AppConfig says so; else, with a
     * non-empty billingId, a PriceFormatter window configured from AppConfig; else, with a known
     * country, a Google billing content link request; else a PaymentSystemScreen. Callers pass
     * "jm" with "_jm" or "chips" with "_chips".
     */
    public static void showNotice(final String product, final String title) {
        if (AppConfig.isWalletBilling()) {
            BillingHelper.sendWalletPurchase(product, title);
            return;
        }
        if (AppConfig.billingId != null && AppConfig.billingId.length() > 0) {
            String b;
            if (UserProfile.getCountry() != null) {
                b = UserProfile.getCountry().name;
            }
            else {
                b = "";
            }
            final BillingConfig contentItem = new BillingConfig(AppConfig.billingId, AppConfig.billingKey, AppConfig.billingProduct, Integer.valueOf(AppConfig.billingMinAmount), Integer.valueOf(AppConfig.billingMaxAmount), AppConfig.billingCurrency, AppConfig.billingDescription, Boolean.valueOf(AppConfig.billingTestMode), Boolean.valueOf(AppConfig.billingSandbox), null);
            // countryOverride wins unless it is the empty string; otherwise the profile's country
            // name is used, or "" when there is no country.
            String localeString = (!"".equals(AppConfig.countryOverride)) ? AppConfig.countryOverride : b;
            final PriceFormatter priceFormatter = new PriceFormatter(contentItem, localeString, product, title);
            WindowManager.registerWindow(priceFormatter, null);
            WindowManager.showWindow(priceFormatter, true, WindowManager.defaultLevel, true);
            return;
        }
        if (UserProfile.getCountry() != null) {
            GoogleBillingModule.requestBuyContentLink(new PaymentResultListener(product, title), UserProfile.getCountry().name, product);
            return;
        }
        final PaymentSystemScreen paymentSystemScreen = new PaymentSystemScreen(product, title, null);
        WindowManager.registerWindow(paymentSystemScreen, null);
        WindowManager.showWindow(paymentSystemScreen, true, WindowManager.defaultLevel, true);
    }

    /**
     * Factory hooks that return null in this class; showRegistrationDialog, showLeaveTableDialog
     * and showMoneyDialog call them on WindowManager's window factory.
     */
    public MenuWindow createRegistrationScreen() {
        return null;
    }

    public MenuWindow createLeaveTableScreen() {
        return null;
    }

    public MenuWindow createMoneyScreen() {
        return null;
    }

    /**
     * Row ids are command ids that getIconId and handleCommand act on; for example, panel 115
     * lists commands 31, 24, 27 and 29. Ids without a case, including 0, 110 and 113, which
     * createScreen also routes to createPanel, get an empty container.
     */
    protected Group createScreenItems(final int n) {
        final Group container = createContainer();
        switch (n) {
            case 115: {
                container.add(createItem("_refillchips", null, 31));
                container.add(createItem("_buyjm", null, 24));
                container.add(createItem("_myoperations", null, 27));
                container.add(createItem("_aboutjmcaption", null, 29));
                break;
            }
            case 200: {
                container.add(createItem("_cntctlst", null, 8));
                // Forum and SMS rows are built disabled, so buildItemBar gives them
                // Screen.disabledBackground and no focus.
                container.add(createItemWithFlag("_forum", null, 10, false));
                container.add(createItemWithFlag("_sms", null, 12, false));
                break;
            }
            case 300: {
                container.add(createItem("_lng", null, 14));
                container.add(createItem("_snd", null, 15));
                container.add(createItem("_vbr", null, 16));
                container.add(createItem("_lght", null, 17));
                container.add(createItem("_guistgscaption", null, 19));
                // The server row, command 20, which getTargetScreen maps to screen 330, appears
                // only when server selection is enabled.
                if (AppConfig.serverSelectionEnabled) {
                    container.add(createItem("_srvr", null, 20));
                }
                break;
            }
            case 4000: {
                // the player lists of the main menu's "_players" (cmd 40)
                container.add(createItem("_topplayers", null, 41));
                container.add(createItem("_topfriends", null, 42));
                container.add(createItem("_players", null, 49));
                container.add(createItem("_online", null, 35));
                container.add(createItem("_returnfriends", null, 44));
                break;
            }
            case 400: {
                container.add(createItem("_gamecnvts", null, 34));
                container.add(createItem("_inetgame", null, 32));
                container.add(createItem("_abt0", null, 7));
                break;
            }
            default:
                break;
        }
        return container;
    }

    /**
     * Call chain: createItem sets enabled to true, createItemWithFlag sets the arrow to false, and
     * createItemWithOptions makes the label and hands it to buildItemBar. Rows built through these
     * three methods therefore never show the arrow.
     */
    public final Widget createItem(final String s, final String s2, final int n) {
        return this.createItemWithFlag(s, s2, n, true);
    }

    public final Widget createItemWithFlag(final String s, final String s2, final int n, final boolean b) {
        return this.createItemWithOptions(s, s2, n, b, false);
    }

    public final Widget createItemWithOptions(final String s, final String s2, final int n, final boolean b, final boolean b2) {
        final MarkupLabel markupLabel = new MarkupLabel(s);
        markupLabel.setAlignment(6);
        markupLabel.textColor = AppConfig.itemTextColor;
        return this.buildItemBar(markupLabel, n, b, b2);
    }

    // Row layout: optional command icon, the label, and an optional arrow for enabled items.
    private Widget buildItemBar(final MarkupLabel label, final int n, final boolean enabled, final boolean withArrow) {
        int arrow;
        if (withArrow) {
            arrow = ContextHolder.arrowImage;
        }
        else {
            arrow = -1;
        }
        // The grid starts with no columns and one row. Columns are inserted left to right, and
        // each new cell goes in the last column (data.cols - 1). With an icon, the label lands in
        // column 1 and an arrow in column 2; without one, the label lands in column 0.
        final Grid grid = new Grid(new int[0], new int[] { -201 }, false, true);
        grid.setSpacing(AppConfig.itemSpacing());
        grid.setFocusable(enabled);
        grid.setClickable(false);
        grid.setMargins(AppConfig.itemIndent(), 1, 1, 1);
        grid.setBorder(null);
        grid.setId(n);
        if (!enabled) {
            grid.setEnabled(false);
            grid.setBackgroundColor(Screen.disabledBackground);
        }
        // Each row gets its own copy of the icon strip before its frame is set to getIconId(n);
        // with no strip sprite, or no icon for n, the row has no icon column.
        final FrameImage iconStrip = Resources.getSprite(ContextHolder.itemIconBackground);
        if (iconStrip != null) {
            final ImageWidget icon = new ImageWidget(iconStrip.copy());
            final int iconId = getIconId(n);
            if (iconId != AppConfig.noValue) {
                icon.setFrame(iconId);
                icon.setAlignment(6);
                grid.insertColumn(-201);
                grid.placeCell(icon, 0, 0);
            }
        }
        grid.insertColumn(-200);
        grid.placeCell(label, grid.data.cols - 1, 0);
        if (enabled && arrow >= 0) {
            grid.insertColumn(-201);
            final Widget arrowView = new ImageWidget(Resources.getSprite(arrow));
            arrowView.setAlignment(2);
            grid.placeCell(arrowView, grid.data.cols - 1, 0);
        }
        // Enabled rows get the default background; disabled rows keep the
        // Screen.disabledBackground set above.
        if (enabled) {
            grid.setBackgroundColor(AppConfig.defaultBackground());
        }
        return grid;
    }

    /**
     * onMessage, onPause, onResume, onStop, onTick, onTimeAlarm and onStart do nothing in this
     * class.
     */
    public void onMessage(final String s) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Game hooks a game's controller overrides: the base menu has no tables or tournaments of its
     * own, so it creates no tables, has no minimum buy-in and ignores the game links.
     */
    public boolean canCreateTable() {
        return false;
    }

    public boolean isMinBuyinEnabled() {
        return false;
    }

    public void onStop() {
    }

    public void openTableById(final long id) {
    }

    public void showTournamentById(final long id) {
    }

    public void showTournamentByName(final String name) {
    }

    public void dismissInvitation(final long tournamentId) {
    }

    /**
     * Uses the same ContextHolder.logoImage sprite as the logo at the top of the main menu grid.
     */
    public Widget createBackButton() {
        return new ImageWidget(Resources.getSprite(ContextHolder.logoImage));
    }

    /**
     * Returns whether n was handled. Commands that return inside the switch count as handled; the
     * others reach the tail, where a URL key opens a platform request and otherwise
     * getTargetScreen decides. For example, command 3 opens screen 300 and returns true. Commands
     * 0, 6, 27 and 47 act and then break, and getTargetScreen has no mapping for them, so they
     * return false.
     */
    protected boolean handleCommand(final int n) {
        boolean b = true;
        String s = null;
        switch (n) {
            case 0: {
                BannerManager.showExitDialog();
                break;
            }
            case 6: {
                // Without authentication, a connection is started with a RetryCommandTask carrying
                // this menu and n; with it, PIM starts directly.
                if (!UserProfile.isAuthenticated()) {
                    if (!UserProfile.isAuthenticated()) {
                        ClientConnectionManager.initConnection(new RetryCommandTask(this, n), true);
                        break;
                    }
                    this.handleCommand(n);
                    break;
                }
                try {
                    this.initPim();
                    break;
                }
                catch (final Throwable t) {
                    Shell.getLog().error(new StringBuffer("Can't initialize PIM component!\n").append(t.toString()).toString());
                    break;
                }
            }
            case 7: {
                // The text is a newline, "_abt1 ", the version, "_abt2" and a build timestamp
                // block. It is shown in an AboutDialog with title key "_abt0" and soft key type
                // -14.
                final AboutDialog aboutDialog = new AboutDialog(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), null);
                getSoftKeys(-14);
                final String version = Shell.getVersion();
                final String buildInfo = new StringBuffer("\n\nBuild timestamp: ").append(Shell.getTimestamp()).append("\n").toString();
                final StringBuffer buffer = new StringBuffer("\n");
                WindowManager.getWindowFactory();
                final String text = buffer.append("_abt1 ").append(version).append("_abt2").append(buildInfo).toString();
                final Widget textItem = new TextItem(text);
                textItem.setAlignment(17);
                final Group group = new FixedPanel();
                group.add(textItem);
                aboutDialog.setContent(group, "_abt0", 600, -14, true);
                WindowManager.registerWindow(aboutDialog, aboutDialog.childListener);
                WindowManager.showWindow(aboutDialog, true, WindowManager.defaultLevel, true);
                return true;
            }
            case 22: {
                showSupportScreen();
                return true;
            }
            case 24: {
                openJmPurchase();
                return true;
            }
            case 25: {
                // Command 25 counts as handled without any action.
                return true;
            }
            case 26: {
                // Commands 26 and 46 set s, so the tail builds a URL with Shell.buildServerUrl and
                // asks the platform to open it instead of opening a screen.
                s = "_buyjmurltransfer";
                break;
            }
            case 27: {
                final MoneyOperationsScreen menuWindow = new MoneyOperationsScreen();
                WindowManager.registerWindow(menuWindow, menuWindow.childListener);
                WindowManager.showWindow(menuWindow, true, WindowManager.defaultLevel, true);
                break;
            }
            case 29: {
                showHelpScreen(n);
                return true;
            }
            case 30: {
                showVipStatuses();
                return true;
            }
            case 31: {
                Shell.getLog().debug("sending chips refill info request");
                WindowManager.showTimedDialog("", null, true);
                PaymentModule.requestChipsRefillInfo(PaymentModule.defaultRefillRequest);
                return true;
            }
            case 39: {
                final SnapshotCaptureListener inputHandler = new SnapshotCaptureListener(this);
                // The launcher is not kept, so constructing it with a listener that holds this
                // menu is the whole action.
                new SnapshotSourceLauncher(inputHandler);
                return true;
            }
            case 45: {
                // Same steps as openJmPurchase's billing branch but for the "chips" product, with
                // no billingEnabled check.
                PaymentModule.setNick((String)null);
                showNotice("chips", "_chips");
                return true;
            }
            case 46: {
                s = "http://gameportal.example/rules";
                break;
            }
            case 47: {
                showTournamentBonus();
                break;
            }
            case 48: {
                // Window 43 is built by createScreen as a VipStatusesScreen.
                WindowManager.requestNetworkWindow(43, null, true);
                return true;
            }
            default:
                break;
        }
        if (s != null) {
            Shell.askPlatformRequest(Shell.buildServerUrl(s));
        }
        else {
            final int targetScreen = getTargetScreen(n);
            if (targetScreen == AppConfig.noValue) {
                b = false;
            }
            else {
                WindowManager.showWindow(WindowManager.openWindow(targetScreen), true, WindowManager.defaultLevel, true);
            }
        }
        return b;
    }

    public void onTick(final long n) {
    }

    public static final Widget createHeaderItem(final String s) {
        final Group container = new Group();
        container.setBorder(new ClipPainter(Screen.headerColor));
        container.setBackgroundColor(AppConfig.defaultBackground());
        return container.append(createTextLabel(s, null));
    }

    /**
     * The common list container: a FixedPanel with dividers in AppConfig.panelBorder over the
     * default background; createScreenItems and createTextList build on it.
     */
    public static FixedPanel createContainer() {
        final FixedPanel fixedPanel = new FixedPanel();
        fixedPanel.enableDividers();
        fixedPanel.dividerColor = AppConfig.panelBorder;
        fixedPanel.setBackgroundColor(AppConfig.defaultBackground());
        return fixedPanel;
    }

    /**
     * Another hook that returns null in this class.
     */
    public MenuWindow createScheduledScreen(final String s, final long n, final boolean b) {
        return null;
    }

    /**
     * Unmapped ids return AppConfig.noValue, which makes buildItemBar leave out the icon. Some ids
     * share an icon, for example 24 and 28.
     */
    public int getIconId(final int n) {
        int t = AppConfig.noValue;
        switch (n) {
            case 1: {
                t = ContextHolder.iconCommand1;
                break;
            }
            case 2: {
                t = ContextHolder.iconCommunication;
                break;
            }
            case 3:
            case 19: {
                t = ContextHolder.iconSettings;
                break;
            }
            case 20:
            case 32: {
                t = ContextHolder.iconServer;
                break;
            }
            case 35: {
                t = ContextHolder.iconCommand35;
                break;
            }
            case 14: {
                t = ContextHolder.iconLanguage;
                break;
            }
            case 15: {
                t = ContextHolder.iconSound;
                break;
            }
            case 16: {
                t = ContextHolder.iconVibration;
                break;
            }
            case 17: {
                t = ContextHolder.iconLight;
                break;
            }
            case 5: {
                t = ContextHolder.iconCommand5;
                break;
            }
            case 6:
            case 44: {
                t = ContextHolder.iconPim;
                break;
            }
            case 42: {
                t = ContextHolder.iconCommand42;
                break;
            }
            case 7: {
                t = ContextHolder.iconAbout;
                break;
            }
            case 40: {
                t = ContextHolder.iconCommand40;
                break;
            }
            case 23: {
                t = ContextHolder.iconCommand23;
                break;
            }
            case 21: {
                t = ContextHolder.iconCommand21;
                break;
            }
            case 12: {
                t = ContextHolder.iconSms;
                break;
            }
            case 41: {
                t = ContextHolder.iconCommand41;
                break;
            }
            case 24:
            case 28: {
                t = ContextHolder.iconBuyJm;
                break;
            }
            case 49: {
                t = ContextHolder.iconCommand49;
                break;
            }
            case 47: {
                t = ContextHolder.iconSpecialOffer;
                break;
            }
            case 25: {
                t = ContextHolder.iconCommand25;
                break;
            }
            case 8: {
                t = ContextHolder.iconContacts;
                break;
            }
            case 45: {
                t = ContextHolder.iconBuyChips;
                break;
            }
            case 22: {
                t = ContextHolder.iconCashDesk;
                break;
            }
            case 27: {
                t = ContextHolder.iconOperations;
                break;
            }
            case 26: {
                t = ContextHolder.iconTransfer;
                break;
            }
            case 31: {
                t = ContextHolder.iconRefillChips;
                break;
            }
            // These five commands share ContextHolder.iconHelp, including 29, which opens the help
            // screen, and 30, which opens the VIP statuses.
            case 4:
            case 29:
            case 30:
            case 34:
            case 46: {
                t = ContextHolder.iconHelp;
                break;
            }
            case 48: {
                t = ContextHolder.iconCommand48;
                break;
            }
            case 43: {
                t = ContextHolder.iconCommand43;
                break;
            }
            default:
                break;
        }
        return t;
    }

    /**
     * getSoftKeys asks the window factory for its bars, which are sized from SettingsStore's soft
     * key bar width and height.
     */
    protected SoftkeyScreen createSoftKeyBar() {
        return new SoftkeyScreen(SettingsStore.getSoftKeyBarWidth(), SettingsStore.getSoftKeyBarHeight());
    }

    /**
     * Maps a screen id to a new window and stamps it with that id; ids without a case return null.
     * getTargetScreen can yield 220 and 23, which have no case here. For example, command 3 leads
     * to screen 300, which createPanel builds as the settings list.
     */
    public MenuWindow createScreen(final int n) {
        MenuWindow menuWindow = null;
        switch (n) {
            case 0:
            case 200:
            case 300:
            case 400:
            case 4000: {
                menuWindow = createPanel(n);
                break;
            }
            case 2: {
                menuWindow = createDefaultDialog();
                break;
            }
            case 10: {
                menuWindow = new PublicRoomsWindow();
                break;
            }
            case 13: {
                menuWindow = new ExtrasScreen("_xtr");
                break;
            }
            case 14: {
                menuWindow = new TableListScreen(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), "_cashtables");
                break;
            }
            case 111: {
                menuWindow = new ProfileScreen(UserProfile.getNick(), UserProfile.getRewardedVideoId(), true);
                break;
            }
            case 22: {
                menuWindow = new GameScreen();
                break;
            }
            case 32: {
                menuWindow = new HelpScreen(32);
                break;
            }
            case 43: {
                menuWindow = new VipStatusesScreen();
                break;
            }
            case 110:
            case 113:
            case 115: {
                menuWindow = createPanel(n);
                break;
            }
            case 116: {
                menuWindow = new UserSearchScreen2();
                break;
            }
            case 210: {
                menuWindow = new RosterWindow();
                break;
            }
            case 310: {
                menuWindow = new LanguageSelectScreen();
                break;
            }
            case 330: {
                menuWindow = new ServerSettingsScreen();
                break;
            }
            case 350: {
                menuWindow = new LightSettings();
                break;
            }
            case 351: {
                menuWindow = new AnimationSettingsScreen();
                break;
            }
            default:
                break;
        }
        if (menuWindow != null) {
            menuWindow.setId(n);
        }
        return menuWindow;
    }

    /**
     * The DialogForm flag is true only outside touch mode.
     */
    public static DialogForm createDefaultDialog() {
        SettingsStore.getScreenWidth();
        SettingsStore.getScreenHeight();
        final boolean b2 = !SettingsStore.isTouchMode();
        return new DialogForm(b2);
    }

    /**
     * Maps a command id to the screen it opens, or to AppConfig.noValue. For example, command 3 opens
     * screen 300 and command 19 opens 351. Command 26 maps to screen 23 only while billing is
     * enabled.
     */
    protected static int getTargetScreen(final int n) {
        int t = AppConfig.noValue;
        switch (n) {
            case 4: {
                t = 400;
                break;
            }
            case 2: {
                t = 200;
                break;
            }
            case 21: {
                t = 111;
                break;
            }
            case 8: {
                t = 210;
                break;
            }
            case 9: {
                t = 220;
                break;
            }
            case 14: {
                t = 310;
                break;
            }
            case 17: {
                t = 350;
                break;
            }
            case 19: {
                t = 351;
                break;
            }
            case 3: {
                t = 300;
                break;
            }
            case 20: {
                t = 330;
                break;
            }
            // 32 maps to itself: createScreen builds screen 32 as HelpScreen(32).
            case 32: {
                t = 32;
                break;
            }
            case 524: {
                t = 110;
                break;
            }
            case 26: {
                if (PaymentModule.getInstance().billingEnabled) {
                    t = 23;
                    break;
                }
                break;
            }
            default:
                break;
        }
        return t;
    }

    /**
     * Title keys for the menu panels; ids without a case, including 110 and 113, get an empty
     * title.
     */
    public static String getScreenTitle(final int n) {
        String a = "";
        switch (n) {
            case 0: {
                a = "_mainmenu";
                break;
            }
            case 115: {
                a = "_cshdsk";
                break;
            }
            case 200: {
                a = "_communictn";
                break;
            }
            case 300: {
                a = "_sttngs";
                break;
            }
            case 400: {
                a = "_hlp";
                break;
            }
            case 4000: {
                a = "_players";
                break;
            }
            default:
                break;
        }
        return a;
    }

    public void onTimeAlarm(final long n) {
    }
}
