/*
 * Shows a user's profile in a tabbed window with a profile tab and a statistics tab, and drives
 * avatar changes from camera or gallery. onShow requests the profile, onStatus stores the reply
 * and sets pendingRefresh, and the next propagateRender rebuilds infoPanel and both tabs, then
 * restores the selected tab. The VIP row comes from UserProfile for the viewer's own profile, or
 * for other users from a ClientHub request answered through VipStatusListener2; both paths end in
 * applyVipStatus. Menu entries come from getItems and are handled in execute. Picked photos are
 * uploaded, and PhotoSendListener or AvatarUploadListener call releaseAvatar on success.
 */
package app.ui;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoHelper;
import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Font;

public class ProfileScreen extends MenuWindow implements GalleryPhotoListener, PhotoPickListener, MenuModel, StatusListener2, SnapshotSource {
    /**
     * Set at construction and read only there, to pick soft-key code -18 when true and -14 when
     * false.
     */
    private boolean hasMenu;

    /**
     * Bold font at the screen's font face and size, applied to every row label by buildInfoRow.
     */
    private TextStyle textStyle;

    /** User key used to build the profile web links. */
    private String ownerKey;

    /** ID of the user whose profile is shown. */
    public long userId;

    /** Main profile screen tab. */
    private TabPane menuView;

    /** Set when profile data arrives; the tabs are rebuilt on the next update. */
    private boolean pendingRefresh = false;

    /** Current player profile data. */
    private FileMetadata profile;

    /** User statistics parent node. */
    private Widget statsNode;

    /** User profile parent node. */
    private Widget profileRoot;

    /** Stats menu. */
    private Grid menu;

    /** Stats info loader. */
    UserStatisticsTab loadState = new UserStatisticsTab();

    /** Tab index to select after the rebuild, -1 for none. */
    private int pendingSelection = -1;

    /** Profile avatar view. */
    private AvatarView avatarView = null;

    /** Panel showing profile data. */
    FixedPanel infoPanel = GameMenu.createContainer();

    /**
     * Builds the screen through the boolean constructor with hasMenu true, then starts a photo
     * pick at once. A value of 1 starts SnapshotSourceLauncher, 2 binds this screen to
     * GalleryPhotoHelper, and any other value starts nothing. The parameter only drives this
     * switch and leaves the pendingSelection field at -1.
     */
    public ProfileScreen(final String ownerKey, final long userId, final int pendingSelection) {
        this(ownerKey, userId, true);
        switch (pendingSelection) {
        case 1:
            new SnapshotSourceLauncher(this);
            break;
        case 2:
            GalleryPhotoHelper.bindListener(this);
            break;
        default:
        }
    }

    /**
     * Construct player profile.
     *
     * @param ownerKey user key used to build the profile web links.
     * @param userId user ID to show profile for.
     * @param hasMenu selects the soft keys of the profile tab.
     */
    public ProfileScreen(final String ownerKey, final long userId, final boolean hasMenu) {
        this.hasMenu = hasMenu;
        // Kept false so no rebuild runs before the first profile reply arrives.
        this.pendingRefresh = false;
        this.ownerKey = ownerKey;
        this.userId = userId;
        this.textStyle = new TextStyle(Font.getFont(Screen.fontFace, Font.STYLE_BOLD, Screen.fontSize));

        // The tab pane holds both the profile and statistics tabs, and this screen receives its
        // child events.
        this.menuView = new TabPane(16, true);
        menuView.setMatchParent(true);
        menuView.childListener = this;
        // Starts with an empty scroll container as the profile tab. propagateRender later replaces
        // it with the filled infoPanel through attachNode.
        attachProfileTab(new ScrollContainer());

        final int softKeys;
        if (hasMenu) {
            softKeys = -18;

        } else {
            softKeys = -14;

        }
        GameMenu.getSoftKeys(softKeys);
        // Places the tab pane in the window under the _userinfo label with the chosen soft-key
        // code.
        addItemWithLabel(this.menuView, "_userinfo", 111, softKeys, true);
        // Registers the tab pane for the window's key events; attachNode does the same for tab
        // nodes that handle keys.
        this.addStateListener(menuView);
    }

    /**
     * Build information row, optionally followed by an extra item.
     *
     * @param label row label.
     * @param text data value.
     * @param extra item added after the row, may be null.
     * @param canBeFocused not used, the row is always built stacked.
     * @param wrapText wrapping flag of the value widget.
     * @param focusableText show the value as a text item.
     */
    private Widget buildRow(final String label, final String text, final Widget extra,
            final boolean canBeFocused, final boolean wrapText, final boolean focusableText) {

        // With no extra item the row stands alone. Otherwise the row and the extra item are
        // stacked in a ScrollPanel2 built with the configured inner radius.
        final Widget result;
        if (extra == null) {
            result = buildInfoRow(label, text, true, wrapText, focusableText);

        } else {
            final ScrollPanel2 container = new ScrollPanel2(AppConfig.innerRadius);
            container.addChild(buildInfoRow(label, text, true, wrapText, focusableText));
            container.addChild(extra);
            result = container;
        }

        return result;
    }

    /**
     * Puts a label and, for a non-empty value, a value widget in one row. prefix true gives a
     * FixedPanel, while false gives a ScrollPanel2 with the label aligned 2. The only caller,
     * buildRow, passes true in both branches.
     */
    private Widget buildInfoRow(final String label, final String text, final boolean prefix, final boolean wrapText, final boolean canBeFocused) {
        
        final Widget result;

        // label widget
        final MarkupLabel labelWidget = new MarkupLabel(label);
        labelWidget.setLayout(textStyle);
        // value widget, only for non-empty values
        final MarkupLabel valueWidget;
        // When TextUtil.isEmpty reports the value empty, the label shows alone in gray. A value
        // turns the label white and shows the value in the highlight color, aligned 2.
        if (!TextUtil.isEmpty(text)) {
            // A TextItem is chosen for focusable values, which in this class are the about-me and
            // locality rows.
            if (canBeFocused) {
                valueWidget = new TextItem(text);
            } else {
                valueWidget = new MarkupLabel(text);
            }
            valueWidget.textColor = GameConfig.menuHighlight;
            valueWidget.setWrap(wrapText);
            valueWidget.setAlignment(2);
            labelWidget.textColor = GameConfig.baseWhite;
        } else {
            valueWidget = null;
            labelWidget.textColor = GameConfig.baseGray;
        }

        final LinearLayout row;

        if (prefix) {
            row = new FixedPanel();
            row.setAlignment(2);

        } else {
            row = new ScrollPanel2(2);
            labelWidget.setAlignment(2);

        }
        row.addChild(labelWidget);
        if (valueWidget != null) {
            row.addChild(valueWidget);
        }
        result = row;

        return result;
    }

    /**
     * Replace a tab node with a new one.
     *
     * @param current node currently shown.
     * @param newNode node to insert, may be null.
     * @param title tab title, text or widget.
     * @return the node now in place.
     */
    private Widget attachNode(final Widget current, final Widget newNode, final Object title) {
        // Returns newNode when one is given and current otherwise, so callers can store the result
        // back into the field they passed in.
        Widget result;
        if (newNode != null) {
            result = newNode;
        } else {
            result = current;
        }

        // Moves the key-listener registration from the old node to the new one, so the replaced
        // tab stops receiving key events.
        if (newNode != null) {
            if (current instanceof KeyListener) {
                removeStateListener((KeyListener) current);
            }
            if (newNode instanceof KeyListener) {
                addStateListener((KeyListener) newNode);
            }
            // current identifies the tab to replace. It is null on the first call for each tab,
            // because profileRoot and statsNode start unset.
            menuView.addOrReplaceTab(newNode, toTextNode(title), current);
        }
        return result;
    }

    /**
     * Wrap node to scrolling container.
     *
     * @param node widget to wrap.
     */
    public static ScrollContainer wrapNode(final Widget node) {
        // Used for both tabs: the container fills its parent and scrolls by keys.
        final ScrollContainer result = new ScrollContainer(node, 1, 1);
        result.setMatchParent(true);
        result.keyScrollEnabled = true;
        return result;
    }

    private void attachProfileTab(final ScrollContainer profileTab) {
        final String title;
        // The tab title depends on whether the shown user is the viewer: _prflmine for the own
        // profile, _prfl otherwise.
        if (this.isOwnProfile()) {
            title = "_prflmine";
        } else {
            title = "_prfl";
        }
        this.profileRoot = attachNode(this.profileRoot, profileTab, title);
    }

    /**
     * Add new information row.
     *
     * @param label field name.
     * @param value field value.
     * @param wrapText wrapping flag of the value widget.
     * @param canBeFocused show the value as a text item.
     */
    private void addInfoRow(final Group infoPanel, final String label, final String value, final boolean wrapText, final boolean canBeFocused) {
        // The caller's canBeFocused flag reaches buildInfoRow as the choice between TextItem and
        // MarkupLabel.
        infoPanel.addChild(buildRow(label, value, null, true, wrapText, canBeFocused));
    }

    /**
     * A title that is already a widget is used as is. Any other object becomes a default-font
     * label in the value color via String.valueOf, so a null title shows the text null.
     */
    private static Widget toTextNode(final Object tab) {
        final Widget result;
        if (tab instanceof Widget) {
            result = (Widget) tab;
        } else {
            final MarkupLabel label = new MarkupLabel(String.valueOf(tab));
            label.setLayout(Resources.getFont(Fonts.defaultFont));
            label.textColor = Screen.valueColor;
            result = label;
        }

        return result;
    }

    private boolean isOwnProfile() {
        // Compares the shown user ID with UserProfile.getRewardedVideoId, the same ID that
        // getItems, onStatus and propagateRender compare against.
        return UserProfile.getRewardedVideoId() == this.userId;
    }

    /**
     * Fetch player profile to reload menu.
     */
    private void reloadProfile() {
        // The reply arrives in onStatus, which sets pendingRefresh so the next render rebuilds the
        // tabs.
        UserProfileService.requestProfile(userId, this);
    }

    //-- MenuModel implementation --//

    @Override
    public final int getCount(final Object unused) {
        return 1;
    }

    @Override
    public final Vector getItems(final int index, final Object screen) {
        // Builds the menu labels: edit and avatar entries for the viewer's own profile, and social
        // actions only for another user's loaded profile while its profile tab is selected.
        // Refresh is always added last.
        final Vector result = new Vector();
        boolean adminMode;
        // profile.deadline is used in this class as the shown user's ID, for the avatar, chat,
        // friend and ignore calls.
        if (this.profile.deadline.longValue() == UserProfile.getRewardedVideoId()) {
            adminMode = true;
        } else {
            adminMode = false;
        }

        // On the viewer's own profile the edit and avatar entries are offered.
        if (adminMode) {
            result.addElement("_editprfl");
            result.addElement("_changeavatar");
        }
        
        if (profile != null
                && menuView.selectedIndex == menuView.indexOfTab(this.profileRoot)
                && !adminMode)
        {
            result.addElement("_sendprivatemsg");
            // _addtofriends is left out when the two users are already mutual friends.
            if (!IMService.isMutualFriend(this.profile.deadline.longValue())){
                result.addElement("_addtofriends");
            }
            result.addElement("_whereisplaying");
            result.addElement("_giftjmto");
            result.addElement("_tofromignore");
        }
        result.addElement("_rfrsh");

        // ModelMenu.wrapItems turns the label strings into the menu items whose text execute later
        // compares.
        return ModelMenu.wrapItems(result);
    }

    //-- Commands --//
    
    @Override
    public void onFocusChange(final int message, final Widget sender, final Widget focused) {
        // Message 1 dispatches on the tag of the pressed widget. Message 2 refetches after a
        // tag-13 window returns, 8 closes this screen, 7 opens the options menu, and 12 may start
        // the statistics load.
        switch (message) {
        case 1:
            switch (focused.getTag()) {
            case 1:
                // Tags 1 and 3 open web pages built from ownerKey, for photos and game statistics
                // respectively.
                Shell.openUrl(Shell.buildUrl(ownerKey, Shell.photosUrlPattern), false);
                break;
            case 6:
                // Tag 6 is the _vipprogram button created in applyVipStatus; it opens window 43.
                WindowManager.showWindow(WindowManager.openWindow(43), true, WindowManager.defaultLevel, true);
                break;
            case 3:
                Shell.openUrl(Shell.buildUrl(ownerKey, Shell.gameStatsUrlPattern), false);
                break;
            case 4:
                // Tag 4 is the _changeavatar button. Android market builds pick from the gallery,
                // and other builds use SnapshotSourceLauncher.
                if (AppConfig.isAndroidMarket()) {
                    GalleryPhotoHelper.bindListener(this);
                } else {
                    new SnapshotSourceLauncher(this);
                }
                break;
            case 5:
                Shell.openUrl(AppConfig.getMarketUrl(), false);
                break;
            default:
            }
            break;

        case 2:
            if (focused.getTag() == 13) {
                final MenuWindow sink = (MenuWindow) focused;
                // A zero result code leaves the profile as it is; any other code refetches it.
                if (sink.resultCode != 0) {
                    reloadProfile();
                }
            }
            break;

        case 8:
            this.close2(0);
            break;

        case 7:
            // The options menu needs loaded profile data, so nothing opens before onStatus has
            // stored it.
            if (this.profile != null) {
                // This screen is the menu's model, so getItems supplies the entries and execute
                // handles the choice.
                final MenuWindow root = new ModelMenu(-55, this, profile);
                WindowManager.registerWindow(root, this);
                WindowManager.showWindow(root, false, 16, true);
            }
            break;

        case 12:
            if (hasStats()){
                // start loading statistics unless a load is already running
                final UserStatisticsTab loader = this.loadState;
                final long requestId = userId;
                final Grid grid = menu;
                // State 0 means no load is running. The request ID, the grid built in onChanged
                // and fresh result vectors must be set before setState(1).
                if (loader.state == 0) {
                    loader.requestId = requestId;
                    loader.statisticsSink = grid;
                    loader.playerStats = new Vector();
                    loader.ratings = new Vector();
                    loader.setState(1);
                }
            }
            break;
        }
    }

    @Override
    public final void onReject(final Class type, final boolean flag) {
    }

    @Override
    public final void onStart(final Class type) {
    }

    //-- GalleryPhotoListener implementation --//
    
    @Override
    public final void onPhotoPicked(final InputConnection connection) {
        // Reads the whole picked photo into memory, rejects it above 2,000,000 bytes, and
        // otherwise uploads it with PhotoSendListener handling the reply. Unlike the camera path
        // in uploadAvatar, there is no preview to confirm.
        try {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            InputStream is = null;
            try {
                is = connection.openInputStream();
                // Copies in 64-byte chunks until read returns 0 or -1.
                final byte[] buffer = new byte[0x40];
                int bufferSize = is.read(buffer);
                while (bufferSize > 0) {
                    os.write(buffer, 0, bufferSize);
                    bufferSize = is.read(buffer);
                }
            } finally {
                // The nested finally closes the connection even if closing the stream throws.
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    ((Connection) connection).close();
                }
            }

            final byte[] payload = os.toByteArray();
            // Over the limit, the too-big dialog is created under the settings lock and the method
            // returns without sending.
            if (payload.length > 2000000) {
                synchronized (SettingsStore.getLock()) {
                    WindowManager.createErrorDialog("_toobigimage", null);
                    return;
                }
            }
            Shell.getLogger().info(new StringBuffer("Sending avatar to server: ").append(payload.length).toString());
            ImageManager.sendProfile(new PhotoSendListener(this), payload, null);
        } catch (final Throwable e) {
            synchronized (SettingsStore.getLock()) {
                WindowManager.createErrorDialog("_toobigimage", null);
            }
            Shell.getLogger().error("Error set photo from gallery: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onStatus(final FileMetadata metadata, final int status) {
        // Status 1 stores the profile and defers the rebuild to the next propagateRender through
        // pendingRefresh. For the viewer's own profile, the cached gender is updated when the
        // server's type differs.
        if (status == 1) {
            this.profile = metadata;
            if (userId == UserProfile.getRewardedVideoId() && UserProfile.getGender() != this.profile.type) {
                UserProfile.setGender(this.profile.type);
            }
            pendingRefresh = true;
            
        } else {
            // Any other status shows a not-found dialog, and RefreshListener3 closes this screen
            // when that dialog reports message 2.
            UserProfileService.showProfileNotFound(status, metadata.name, new RefreshListener3(this));

        }
    }

    /**
     * Appends the VIP level row to infoPanel, plus the VIP program button and the current points
     * row for the own profile, then reloads the window. Nothing happens unless analyticsEnabled is
     * set, and everything runs under the settings lock.
     */
    final void applyVipStatus(final PlayerAction response) {
        if (!AppConfig.analyticsEnabled) return;
        synchronized (SettingsStore.getLock()) {
            final String vipMark;
            // Level 0 shows the localized _absent text instead of a level and date.
            if (response.level == 0) {
                vipMark = LocalizedStrings.getDefaultString("_absent");
            } else {
                // threshold of the VIP level
                int playerCount = AppConfig.noValue;
                // Looks up the points needed for the response's level. The last matching price
                // entry wins, and with no match or no prices the threshold stays
                // AppConfig.noValue.
                if (ClientHub.prices != null) {
                    for (int i = 0; i < ClientHub.prices.length; i++) {
                        if (ClientHub.prices[i].level.intValue() == response.level) {
                            playerCount = ClientHub.prices[i].requiredPoints.intValue();
                        }
                    }
                }
                // Reaching the threshold extends validity by one extra month.
                final boolean currentPeriod = response.points >= playerCount;

                // get next validity date
                final Calendar plus1Month = Calendar.getInstance();
                // first day of CURRENT month
                plus1Month.set(Calendar.DATE, 1);
                plus1Month.set(Calendar.HOUR, 0);
                plus1Month.set(Calendar.MINUTE, 0);
                plus1Month.set(Calendar.SECOND, 0);
                plus1Month.set(Calendar.MILLISECOND, 0);
                // plus 1 Month
                final int month = plus1Month.get(Calendar.MONTH);
                // The month is advanced by hand, so December rolls over to January of the next
                // year.
                if (month < Calendar.DECEMBER) {
                    plus1Month.set(Calendar.MONTH, (1 + month));
                } else {
                    plus1Month.set(Calendar.YEAR, 1 + plus1Month.get(Calendar.YEAR));
                    plus1Month.set(Calendar.MONTH, Calendar.JANUARY);
                }

                // add one month if status value achieved
                if (currentPeriod) {
                    final int monthNow = plus1Month.get(Calendar.MONTH);
                    if (monthNow < Calendar.DECEMBER) {
                        plus1Month.set(Calendar.MONTH, (1 + monthNow));
                    } else {
                        plus1Month.set(Calendar.YEAR, 1 + plus1Month.get(Calendar.YEAR));
                        plus1Month.set(Calendar.MONTH, Calendar.JANUARY);
                    }
                }
                // back to last day of current period
                final long deadline = plus1Month.getTime().getTime() - 86400000L;
                plus1Month.setTime(new Date(deadline));

                // format final string
                String monthText = "" + (1 + plus1Month.get(Calendar.MONTH));
                // Calendar months are zero-based, so 1 is added, and single digits are
                // zero-padded, giving 04 for April.
                if (monthText.length() == 1) {
                    monthText = "0".concat(String.valueOf(monthText));
                }
                // Produces the level followed, in parentheses, by the _till1 text and the date as
                // day.month.year.
                vipMark = new StringBuffer().append(response.level).append(" (")
                        .append(LocalizedStrings.getDefaultString("_till1 "))
                        .append(plus1Month.get(Calendar.DAY_OF_MONTH))
                        .append('.').append(monthText)
                        .append('.').append(plus1Month.get(Calendar.YEAR)).append(')').toString();
            }

            // Rows are appended to whatever propagateRender already placed in infoPanel, so the
            // VIP row comes after the registration date.
            this.addInfoRow(this.infoPanel, "_viplevel:", vipMark, false, false);
            final Widget increaseVipLevel;
            if (this.isOwnProfile()) {
                increaseVipLevel = GameMenu.createButton("_vipprogram", 6, 3);
                increaseVipLevel.childListener = this;
                this.infoPanel.addChild(increaseVipLevel);
                this.addInfoRow(this.infoPanel, "_currentjpp:", (new StringBuffer()).append(response.points).toString(), false, false);
            }
            // The window is reloaded here because, for another user, this runs after the
            // render-time rebuild once the ClientHub reply arrives.
            this.reload();
        }
    }

    @Override
    public final void execute(final MenuItem action, final Object sender) {
        // The item text is one of the label strings that getItems offered.
        final String commandLabel;
        commandLabel = action.text;

        if (commandLabel.equals("_editprfl")) {
            final ProfileForm form = new ProfileForm("_editprfl");
            WindowManager.registerWindow(form, this);
            WindowManager.showWindow(form, true, 16, true);

        } else if (commandLabel.equals("_addtofriends")) {
            // The friend, message and where-playing actions run only when ClientConnectionManager
            // allows a connection.
            if (ClientConnectionManager.checkConnectionAllowed() ) {
                IMService.setContactNameById(this.profile.deadline.longValue(), this.profile.name);
            }
            
        } else if (commandLabel.equals("_toignore")) {
            
        } else if (commandLabel.equals("_sendprivatemsg")) {
            if (ClientConnectionManager.checkConnectionAllowed() ) {
                ChatSender.sendMessage(IMService.idToJid(this.profile.deadline.longValue()), this.profile.name);
            }
            
        } else if (commandLabel.equals("_rfrsh")) {
            // Refresh refetches the profile and, when an avatar view exists, requests both the
            // avatar and the default avatar before reloading the view.
            this.reloadProfile();
            
            if (this.avatarView != null) {
                ImageManager.requestAvatar(this.userId);
                ImageManager.requestAvatarDefault(this.userId);
                this.avatarView.reload();
            }
        } else if (commandLabel.equals("_whereisplaying")) {
            if (ClientConnectionManager.checkConnectionAllowed() ) {
                GameServiceManager.requestPlayerTables(this.profile.deadline.longValue());
            }
            
        } else if (commandLabel.equals("_giftjmto")) {
            this.profile.deadline.longValue();
            GameMenu.showConfirm(true, this.profile.name, null);
            
        } else if (commandLabel.equals("_tofromignore")) {
            // Toggles the ignore state of the shown user without a connection check.
            IMService.toggleIgnore(this.profile.deadline.longValue(), this.profile.name);
            
        } else if (commandLabel.equals("_changeavatar")) {
            // The menu route always uses SnapshotSourceLauncher, unlike the tag-4 button, which
            // may pick from the gallery.
            new SnapshotSourceLauncher(this);

        }
    }

    //-- MenuWindow implementation --//

    @Override
    public final void onShow(boolean firstTime) {
        // The profile is requested only on the first show; later shows keep the loaded data until
        // a refresh.
        super.onShow(firstTime);
        if (firstTime) {
            UserProfileService.requestProfile(userId, this);
        }
    }

    /**
     * Update profile avatar after upload.
     */
    final void releaseAvatar() {
        // PhotoSendListener and AvatarUploadListener call this on success. Before the first
        // rebuild avatarView is null, and the call does nothing.
        if (avatarView != null) {
            avatarView.reload();
        }
    }

    @Override
    public final void uploadAvatar(final byte[] payload) {
        // let the user confirm the photo before uploading
        if (payload == null || payload.length <= 0) {
            return;
        }
        // The preview offers one _setavatarphoto command tagged 2, and AvatarSendListener uploads
        // these same bytes when it fires.
        final SnapshotScreen screen = new SnapshotScreen(payload, this, new String[]{"_setavatarphoto"}, new int[]{2}, new AvatarSendListener(this, payload));
        WindowManager.registerWindow(screen, null);
        WindowManager.showWindow(screen, true, WindowManager.defaultLevel, true);
    }

    @Override
    public final void applyValue(int value) {
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        return super.dispatchKeyUp(keyCode);
    }

    @Override
    public final void propagateRender(final int values) {
        // Rebuilds once per received profile: the flag is cleared first, the selection is
        // remembered, infoPanel is refilled, and both tabs are replaced.
        super.propagateRender(values);
        if (this.pendingRefresh) {
            this.pendingRefresh = false;

            // Keeps the current tab unless pendingSelection is set, and that value is used once.
            // With tab 1 selected and pendingSelection -1, tab 1 stays selected after the rebuild.
            int selection = this.menuView.selectedIndex;
            if (pendingSelection != -1) {
                selection = pendingSelection;
                pendingSelection = -1;
            }

            final FileMetadata profile = this.profile;
            UserProfileService.reset();

            final FixedPanel profilePanel = this.infoPanel;
            // a reloaded profile replaces the rows of the last one
            profilePanel.removeAllChildren();
            
            if (profile != null) {
                // The top row groups the avatar, the change-avatar button and the last-login line.
                // It is added only if at least one of them was created.
                FixedPanel fixedRow = new FixedPanel();

                if (AppConfig.isAvatarsEnabled()) {
                    this.avatarView = new AvatarView(profile.deadline.longValue(), false);
                    this.avatarView.setAlignment(3);
                    fixedRow.addChild(this.avatarView);

                    if (this.isOwnProfile()) {
                        // The button appears only on the own profile, with the camera enabled,
                        // available and ready, and on a small screen.
                        if (AppConfig.cameraEnabled && CameraSupport.isAvailable() && CameraSupport.isReady() && Shell.isSmallScreen()) {
                            final Widget changeAvatarButton = GameMenu.createButton("_changeavatar", 4, 3);
                            changeAvatarButton.childListener = this;
                            fixedRow.addChild(changeAvatarButton);
                        }
                    }
                }

                if (profile.updatedAt != null) {
                    final String lastSeenText = Helpers.formatDateTimeLabeled(profile.updatedAt.longValue(), "_atpretext");
                    TextItem lastSeen = new TextItem("_lastlogindate: ".concat(String.valueOf(lastSeenText)));
                    lastSeen.textColor = AppConfig.warnColor;
                    lastSeen.setLayout(Resources.getFont(Fonts.defaultFont));
                    lastSeen.setAlignment(1);
                    lastSeen.setMargins(0, 0, 0, 2);
                    fixedRow.addChild(lastSeen);
                }
                if (fixedRow.getChildCount() > 0) {
                    profilePanel.addChild(fixedRow);
                }

                // The nick row calls buildRow directly with wrapping off; the other rows go
                // through addInfoRow.
                profilePanel.addChild(buildRow("_nick:", profile.name, null, true, false, false));
                addInfoRow(profilePanel, "_abtme:", profile.parentKey, false, true);

                // profile.type indexes UserProfile.genderSuffixes, so it must lie within that
                // array.
                addInfoRow(profilePanel, "_gender:", UserProfile.genderSuffixes[profile.type], true, false);

                final String birthDayText;
                // A missing date becomes a null value and is shown like any empty value.
                if (profile.createdAt == null) {
                    birthDayText = null;
                } else {
                    birthDayText = Helpers.formatDateFull(profile.createdAt.longValue());
                }
                
                addInfoRow(profilePanel, "_bday:", birthDayText, false, false);

                addInfoRow(profilePanel, "_locality:", profile.owner, false, true);
                
                String joinText;
                if (profile.expiresAt != null){ // registration date
                    joinText = Helpers.formatDate(profile.expiresAt.longValue());
                } else {
                    joinText = null; 
                }
                addInfoRow(profilePanel, "_regdate:", joinText, false, false);
                // current vip status
                if (userId == UserProfile.getRewardedVideoId()) {
                    // The own VIP status is applied at once from UserProfile. For others, a
                    // ClientHub request is sent, and applyVipStatus runs when VipStatusListener2
                    // gets the reply.
                    applyVipStatus(UserProfile.getVipStatus());
                }else{
                    // player vip status
                    ClientHub.sendRequest(new VipStatusListener2(this), userId);
                }
            }
            // The profile tab is attached even when no profile is loaded. The statistics tab is
            // then recreated, and the remembered selection is applied last so it refers to the
            // rebuilt tabs.
            attachProfileTab(wrapNode(profilePanel));

            final ScrollContainer stats = this.onChanged();
            this.statsNode = attachNode(statsNode, stats, "_statistics");
            menuView.setSelectedIndex(selection);
        }
    }

    /**
     * Create the statistics grid wrapped into a scrolling tab.
     */
    protected ScrollContainer onChanged() {
        // The new grid is stored in menu, so a later statistics load started in onFocusChange
        // writes into the current tab.
        this.menu = new Grid(Grid.filled(1, -200),
                new int[]{-200, -201});

        return wrapNode(menu);
    }

    public final boolean hasStats() {
        // True while the statistics tab is selected; onFocusChange starts a load only then.
        final boolean result = menuView.isTabSelected(this.statsNode);
        return result;
    }
}
