/*
 * Poker-specific controller that plugs into GameController. It sets up table, board, card and
 * hotkey state, then answers the framework's factory calls for tables, screens, dialogs and menus.
 * createScreen maps window ids to screens, and createScreenItems fills their menus with items
 * whose command ids later reach handleCommand, which opens help, hotkey, ticket and rating windows
 * or defers to the superclass. openTable and createTable turn tournament details into a
 * TexasPokerTable plus a GameCanvas2 window keyed by table id plus 4096. Invite checks combine the
 * base rule with per-currency user settings.
 */
package app.ui;

import java.util.Vector;

public final class PokerMain extends GameController implements FocusListener {
    /**
     * Runs the static setup of tables, board renderer, card slots, tournament images and hotkeys
     * first, and registers the GameEventListener only after CardSlot.initSlots has run.
     */
    public PokerMain() {
        TableManager.init();
        BoardRenderer.init();
        CardSlot.initSlots();
        TournamentTable.loadImages();
        GameCanvas2.initHotkeys();
        SeatQueue.setListener(new GameEventListener(this));
    }

    /**
     * Helper that wraps a string in a MarkupLabel with the given text style and alignment.
     */
    public static MarkupLabel createLabel(String string, TextStyle style, int alignment) {
        MarkupLabel label = new MarkupLabel( string);
        label.setLayout( style);
        label.setAlignment( alignment);
        return label;
    }

    /**
     * Returns the value divided by 1000 only when it is at least 1000 and an exact multiple of
     * 1000, otherwise the plain number. For example, 5000 gives "5", 5500 gives "5500" and 999
     * gives "999". Negative values always fall through to String.valueOf.
     */
    public static String formatThousands(final long value) {
        if (value >= 1000L && value / 1000L * 1000L == value ) {
            return new StringBuffer().append( value / 1000L ).append( "" ).toString();
        }
        return String.valueOf( value );
    }

    /**
     * Builds the gift notice: sprite 66 and the "_giftatregistration" text in
     * AppConfig.alertColor, both with alignment 3, added in that order to a FixedPanel.
     */
    @Override
    public final Widget buildGiftMenu() {
        Group group = new FixedPanel();
        Widget sprite = new ImageWidget( Resources.getSprite( 66 ) );
        sprite.setAlignment( 3 );
        group.addChild( sprite );
        TextItem text = new TextItem( "_giftatregistration" );
        text.textColor = AppConfig.alertColor;
        text.setAlignment( 3 );
        group.addChild( text );
        return group;
    }

    /**
     * Fixed capability answers for the base controller: the lobby is shown, table creation is
     * allowed and chat is disabled.
     */
    @Override
    public final boolean isLobbyHidden() {
        return false;
    }

    @Override
    public final boolean canCreateTable() {
        return true;
    }

    @Override
    public final boolean isChatEnabled() {
        return false;
    }

    /**
     * For a sit-and-go roster it appends the buy-in as net stake plus rake, then the currency
     * label. For example, stake 110 with rake 10 gives ".\n _sitandgo: 100+10 ". When the roster
     * has no stake, nothing is added for it, so the result is just the closing ".\n\n". Other
     * rosters get the table suffix, the blind range and the currency label.
     */
    @Override
    public final String describeRecord(final TournamentDetails details) {
        StringBuffer buffer = new StringBuffer();
        TeamRoster roster = details.roster;
        if (TableKeys.isSitAndGo( roster )) {
            Integer value = GameParams.getStake( roster );
            if (value != null) {
                final long stake = value.longValue();
                // The "rake" option is cast to Long and unboxed, so it has to hold a Long whenever
                // the stake is set.
                final long rake = (Long) GameParams.getOptionValue( roster, "rake" );
                buffer.append( new StringBuffer( ".\n _sitandgo: " ).append( stake - rake ).append( "+" )
                        .append( rake ).append( " " ).append( PokerTable.currencyLabel( details.roster ) ).toString() );
            }
        } else {
            buffer.append( new StringBuffer( ".\n " ).append( TableKeys.tableSuffix( roster ) ).append( ": " )
                    .append( TableKeys.formatBlindRange( roster ) ).append( " " )
                    .append( PokerTable.currencyLabel( details.roster ) ).toString() );
        }
        return buffer.append( ".\n\n" ).toString();
    }

    /**
     * Option dialogs are AnimatedScreens built from the given text and flag, with a third argument
     * of 0.
     */
    @Override
    public final TimedDialog createOption(final String string, final boolean value) {
        return new AnimatedScreen( string, value, 0 );
    }

    /**
     * Creates the table through TableManager with no log sink, then finds or creates its
     * GameCanvas2 window. The window is shown unless a session restore is running, and
     * setGameState runs on every call, after setupGame when an existing canvas is reused.
     */
    @Override
    public final PokerTable openTable(final TournamentDetails details, final Metadata metadata) {
        TexasPokerTable table = (TexasPokerTable) TableManager.createTable( (LogSink) null, details, metadata );
        // Canvas window ids are the table id offset by 4096; for example, table 5 maps to window
        // 4101.
        int tableId = table.tableId + 4096;
        GameCanvas2 gameCanvas = (GameCanvas2) WindowManager.getWindowById( tableId );
        // An existing canvas is rebound to the new table with setupGame; otherwise WindowManager
        // creates the window under that id.
        if (gameCanvas == null) {
            gameCanvas = (GameCanvas2) WindowManager.getOrCreateWindow( tableId, tableId );
        } else {
            gameCanvas.setupGame( table );
        }
        if (!GameServiceManager.isRestoring()) {
            WindowManager.showWindow( gameCanvas, true, 16, false );
        }
        gameCanvas.setGameState( table );
        return table;
    }

    /**
     * Always builds a TexasPokerTable with first argument 2 from the details and metadata.
     */
    @Override
    public final PokerTable createTable(final LogSink sink, final int flags, final TournamentDetails details, final Metadata metadata) {
        PokerTable gameModule;
        try {
            gameModule = new TexasPokerTable( 2, details, metadata );
        } catch (Exception exception) {
            gameModule = null;
            exception.printStackTrace();
        }
        return gameModule;
    }

    /**
     * Builds the window for a screen id. The current table's id is checked before every fixed id
     * and yields a GameCanvas2 for that table. Otherwise the switch picks a dedicated screen, and
     * unknown ids fall back to the superclass.
     */
    @Override
    public final MenuWindow createScreen(final int id) {
        TexasPokerTable table = (TexasPokerTable) TableManager.getCurrentTable();
        MenuWindow window;
        if (id == TableManager.getCurrentTableId()) {
            PokerTable.logGame( "creating gameCanvas window..." );
            window = new GameCanvas2( table );
        } else {
            switch (id) {
                case 361: {
                    window = new InvitationsSettingsScreen();
                    break;
                }
                case 800: {
                    // Props screen sized from the stored screen width and height, bound to the
                    // current table.
                    int forcedWidth = SettingsStore.getScreenWidth();
                    int forcedHeight = SettingsStore.getScreenHeight();
                    window = new GamePropsScreen( forcedWidth, forcedHeight, "caption", table );
                    break;
                }
                // Hotkeys screen, opened by command 1104.
                case 1101: {
                    // The arrays are handed to HotkeysScreen before they are filled. Because it
                    // keeps these same array objects, the lists assigned below are the ones it
                    // reads back on event 7.
                    ListBox[] preflopLists = new ListBox[GameCanvas2.slotKeys.length];
                    ListBox[] postflopLists = new ListBox[GameCanvas2.hotKeys.length];
                    window = new HotkeysScreen( this, preflopLists, postflopLists );
                    // Outer layout has one column and five rows: title, preflop caption, preflop
                    // key grid, postflop caption and postflop key grid, in rows 0 to 4.
                    int[] columns = new int[]{-201};
                    int[] rows = new int[]{-201, -201, -201, -201, -201};
                    Grid grid = new Grid( columns, rows );
                    grid.enabled = false;
                    Widget markupLabel = new MarkupLabel( "_hotkeys" );
                    markupLabel.setAlignment( 3 );
                    grid.placeCell( markupLabel, 0, 0 );
                    grid.placeCell( new MarkupLabel( "_preflop" ), 0, 1 );
                    // Key grid: column 0 shows the key number and column 1 the action list. Row 0
                    // is the header, and key rows start at 1.
                    int[] keyColumns = new int[]{-201, -200};
                    int[] keyRows = new int[]{-201, -201, -201, -201};
                    Grid grid2 = new Grid( keyColumns, keyRows );
                    grid2.enabled = false;
                    Widget keyLabel = new MarkupLabel( "_key" );
                    keyLabel.setAlignment( 3 );
                    grid2.placeCell( keyLabel, 0, 0 );
                    grid2.placeCell( new MarkupLabel( "_action" ), 1, 0 );
                    String[] actionKeys = new String[]{"_hotkeypreflop0", "_hotkeypreflop1", "_hotkeypreflop2", "_hotkeypreflop3", "_hotkeypreflop4"};
                    for (int i = 0; i < GameCanvas2.slotKeys.length; i++) {
                        // Keys are labelled from 7 upward, so slot 0 shows "7" and slot 1 shows
                        // "8".
                        String number = new StringBuffer().append( "" ).append( i + 7 ).toString();
                        Widget numberLabel = new MarkupLabel( number );
                        numberLabel.setAlignment( 3 );
                        grid2.placeCell( numberLabel, 0, i + 1 );
                        preflopLists[i] = GameMenu.createChoiceList( actionKeys );
                        // Each list starts on the action currently stored for its slot and wraps
                        // around when cycled past either end.
                        preflopLists[i].setSelectedIndex( GameCanvas2.slotKeys[i] );
                        preflopLists[i].setCyclic( true );
                        grid2.placeCell( (Widget) preflopLists[i], 1, i + 1 );
                    }
                    grid2.setLocked( true );
                    grid.placeCell( (Widget) grid2, 0, 2 );
                    grid.placeCell( new MarkupLabel( "_postflop" ), 0, 3 );
                    // Postflop uses its own action keys and a new grid with the same layout, sized
                    // by GameCanvas2.hotKeys instead of slotKeys.
                    actionKeys = new String[]{"_hotkey0 _hotkeydown0", "_hotkey1 _hotkeydown1", "_hotkey2 _hotkeydown2", "_hotkey3 _hotkeydown3", "_hotkey4 _hotkeydown4"};
                    keyColumns = new int[]{-201, -200};
                    keyRows = new int[]{-201, -201, -201, -201};
                    grid2 = new Grid( keyColumns, keyRows );
                    grid2.enabled = false;
                    keyLabel = new MarkupLabel( "_key" );
                    keyLabel.setAlignment( 3 );
                    grid2.placeCell( keyLabel, 0, 0 );
                    grid2.placeCell( new MarkupLabel( "_action" ), 1, 0 );
                    for (int i2 = 0; i2 < GameCanvas2.hotKeys.length; i2++) {
                        String number = new StringBuffer().append( "" ).append( i2 + 7 ).toString();
                        Widget numberLabel = new MarkupLabel( number );
                        numberLabel.setAlignment( 3 );
                        grid2.placeCell( numberLabel, 0, i2 + 1 );
                        postflopLists[i2] = GameMenu.createChoiceList( actionKeys );
                        postflopLists[i2].setSelectedIndex( GameCanvas2.hotKeys[i2] );
                        postflopLists[i2].setCyclic( true );
                        grid2.placeCell( (Widget) postflopLists[i2], 1, i2 + 1 );
                    }
                    grid2.setLocked( true );
                    grid.placeCell( (Widget) grid2, 0, 4 );
                    grid.setAlignment( 17 );
                    GameMenu.getSoftKeys( -11 );
                    window.addItemWithLabel( grid, null, id, -11, true );
                    break;
                }
                // Both ids use a TableScreen2. Its menu group is stored on the screen and focused
                // before being added.
                case 1201:
                case 4095: {
                    TableScreen2 tableScreen2 = new TableScreen2( this );
                    window = tableScreen2;
                    GameMenu.getSoftKeys( -11 );
                    // Id 1201 adds a chips header panel on AppConfig.backColor and closes on
                    // select; id 4095 adds the group under the screen title instead.
                    if (id == 1201) {
                        FixedPanel fixedPanel = new FixedPanel();
                        fixedPanel.addChild( GameController.createHeader( new String[]{"chips"}, 0 ) );
                        fixedPanel.setTransparent( false );
                        fixedPanel.setBackgroundColor( AppConfig.backColor );
                        window.closeOnSelect = true;
                        Group menuConfig = createScreenItems( id );
                        tableScreen2.group = menuConfig;
                        GameMenu.setFocusedItem( window, menuConfig );
                        window.addItem( menuConfig, id, -11, fixedPanel, GameController.getScreenTitle( id ) );
                        window.lockBottom();
                    } else {
                        Group menuConfig;
                        menuConfig = createScreenItems( id );
                        tableScreen2.group = menuConfig;
                        GameMenu.setFocusedItem( window, menuConfig );
                        window.addItemWithLabel( menuConfig, GameController.getScreenTitle( id ), id, -11, true );
                        window.lockBottom();
                    }
                    // Both variants end up opaque, on the border color with the app highlight
                    // color.
                    window.setBackgroundColor( AppConfig.borderColor );
                    window.highlightColor = AppConfig.highlightColor;
                    window.setTransparent( false );
                    break;
                }
                // Tickets screen sized from the stored screen width and height, with no third
                // argument.
                case 1301: {
                    int forcedWidth = SettingsStore.getScreenWidth();
                    int forcedHeight = SettingsStore.getScreenHeight();
                    window = new TicketsScreen( forcedWidth, forcedHeight, null );
                    break;
                }
                case 220: {
                    // the table's message input, built as the table password's dialog: OK (7) sends the text to the table (frame 51)
                    TextBoxItem field = new TextBoxItem( "" );
                    field.setFocusable( true );
                    field.setLocked( false );
                    field.setHint( "_sendmsg" );
                    field.setWidthMatchParent( true );
                    window = new GameAction( this, SettingsStore.getWidth(), SettingsStore.getHeight(), "_sendmsg", field, table.tableInfo.id );
                    GameMenu.getSoftKeys( -11 );
                    FixedPanel panel = new FixedPanel();
                    panel.setMargins( GameConfig.paddingX, GameConfig.paddingY, GameConfig.paddingX, GameConfig.paddingY );
                    panel.addChild( field );
                    window.addItemWithLabel( panel, "_sendmsg", id, -11, false );
                    window.lockBoth();
                    break;
                }
                case 4094: {
                    SettingsStore.getScreenWidth();
                    SettingsStore.getScreenHeight();
                    window = new InGameMenu();
                    break;
                }
                // Ids not handled here are built by GameController.
                default: {
                    window = super.createScreen( id );
                    break;
                }
            }
        }
        // Every non-null window, including those from the superclass, gets this controller as its
        // childListener.
        if (window != null) {
            window.childListener = this;
        }
        return window;
    }

    /**
     * Scheduled screens show hand statistics for the given game type and game id.
     */
    @Override
    public final MenuWindow createScheduledScreen(final String gameType, final long gameId, final boolean primary) {
        return new HandStatisticsScreen( gameType, gameId, primary );
    }

    /**
     * Ignores every event.
     */
    @Override
    public final void onFocusChange(final int eventType, final Widget oldFocus, final Widget newFocus) {
    }

    /**
     * A table invite needs the base rule plus one of these: a jm game with "_allowinvitetojmgames"
     * on, a chips game with "_allowinvitetochipsgames" on, or a command game, which needs no
     * setting. Each setting falls back to its default held in InvitationsSettingsScreen. Because
     * of short-circuiting, a setting is read only when its game kind matches.
     */
    @Override
    public final boolean canInviteToTable(final long id, final TournamentDetails details) {
        boolean jmAllowed = false;
        boolean chipsAllowed = false;
        boolean commandAllowed = false;
        TeamRoster roster = details.roster;
        jmAllowed = GameParams.isJm( roster );
        final String gameType = GameParams.getGameType( roster );
        // The game type is compared as the exact string "chips".
        chipsAllowed = gameType.equals( "chips" );
        commandAllowed = GameParams.isCommand( roster );
        return super.canInviteToTable( id, details ) && (( jmAllowed && (( Boolean ) SettingsStore.getSettings().getValue( "_allowinvitetojmgames", InvitationsSettingsScreen.allowJmInvite )).booleanValue() ) || ( chipsAllowed && (( Boolean ) SettingsStore.getSettings().getValue( "_allowinvitetochipsgames", InvitationsSettingsScreen.allowChipsInvite )).booleanValue() ) || commandAllowed);
    }

    /**
     * Same scheme for tournaments, using the JagMoney and chips flags with the two tournament
     * settings. There is no command-game exception here, so a tournament that is neither kind gets
     * no invite.
     */
    @Override
    public final boolean canInviteToTournament(final long id, final Item2 item2) {
        boolean jmAllowed = false;
        boolean chipsAllowed = false;
        jmAllowed = TournamentHelper.isJagMoney( item2 );
        chipsAllowed = TournamentHelper.isChips( item2 );
        return super.canInviteToTournament( id, item2 ) && (( jmAllowed && (( Boolean ) SettingsStore.getSettings().getValue( "_allowinvitetojmtournaments", InvitationsSettingsScreen.allowJmTournamentInvite )).booleanValue() ) || ( chipsAllowed && (( Boolean ) SettingsStore.getSettings().getValue( "_allowinvitetochipstournaments", InvitationsSettingsScreen.allowChipsTournamentInvite )).booleanValue() ));
    }

    /**
     * Dialogs are InfoRows at screen size, with null as the third argument and the two ids passed
     * through.
     */
    @Override
    public final MenuWindow createDialog(final int i, final int id) {
        return new InfoRow( SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), null, i, id );
    }

    /**
     * Starts from the superclass's items for the id. Screen 1201 keeps those items and appends
     * entries; each other listed id clears the group and rebuilds it; any other id returns the
     * superclass's group unchanged. Each item carries the command id that handleCommand or the
     * superclass later receives.
     */
    @Override
    protected final Group createScreenItems(final int screenId) {
        Widget grid;
        Group mainMenu = super.createScreenItems( screenId );
        switch (screenId) {
            case 1201: {
                // The rate entry (1106) appears only when the market is enabled and the user is
                // not VIP. The share entry appears when FormFactory.isAllDigits() or
                // AppConfig.isAndroidMarket() is true.
                if (AppConfig.isMarketEnabled() && !UserProfile.isVip()) {
                    mainMenu.addChild( createItem( "_rateapp", (String) null, 1106 ) );
                }
                if (FormFactory.isAllDigits() || AppConfig.isAndroidMarket()) {
                    mainMenu.addChild( createItem( "_sharegame", (String) null, 6 ) );
                }
                mainMenu.addChild( createItem( "_getchipsfree", (String) null, 31 ) );
                break;
            }
            // In-game menu of the current table.
            case 4095: {
                mainMenu.removeAllChildren();
                // Tournament info (532) comes first, and only for tournament rosters. Leave game
                // (522) is handled by TableScreen2 itself rather than by handleCommand.
                if (GameParams.isTournament( TableManager.getCurrentTable().tableInfo.roster )) {
                    mainMenu.addChild( createItem( "_tournamentinfo", (String) null, 532 ) );
                }
                mainMenu.addChild( createItem( "_leavegame", (String) null, 522 ) );
                mainMenu.addChild( createItem( "_gameslist", (String) null, 524 ) );
                mainMenu.addChild( (Widget) createItemWithOptions( "", null, 506, TournamentService.isAvailable(), false ) );
                mainMenu.addChild( (Widget) createItem( "_mygames", (String) null, 511 ) );
                mainMenu.addChild( (Widget) createItem( "", (String) null, 22 ) );
                mainMenu.addChild( createItem( "_communictn", (String) null, 8 ) );
                mainMenu.addChild( createItem( "", (String) null, 3 ) );
                mainMenu.addChild( createItem( "_checkcon", (String) null, 525 ) );
                break;
            }
            // Settings menu; it includes the hotkeys entry (1104) and the help entries 1101 and
            // 1102.
            case 300: {
                mainMenu.removeAllChildren();
                mainMenu.addChild( (Widget) createItem( "_invitationssettings", (String) null, 531 ) );
                mainMenu.addChild( (Widget) createItem( "_chat", (String) null, 530 ) );
                mainMenu.addChild( (Widget) createItem( "_lng", (String) null, 14 ) );
                mainMenu.addChild( (Widget) createItem( "", (String) null, 15 ) );
                mainMenu.addChild( (Widget) createItem( "", (String) null, 16 ) );
                mainMenu.addChild( (Widget) createItem( "", (String) null, 17 ) );
                mainMenu.addChild( createItem( "_guistgscaption", (String) null, 19 ) );
                mainMenu.addChild( (Widget) createItem( "_hotkeys", (String) null, 1104 ) );
                // The entry for command 20 is added only when AppConfig.autoLogin is set.
                if (AppConfig.autoLogin) {
                    mainMenu.addChild( createItem( "", (String) null, 20 ) );
                }
                mainMenu.addChild( (Widget) createItem( "_combinations", (String) null, 1101 ) );
                mainMenu.addChild( (Widget) createItem( "_rules", (String) null, 1102 ) );
                mainMenu.addChild( (Widget) createItem( "_inetgame", (String) null, 32 ) );
                mainMenu.addChild( (Widget) createItem( "_vipprogram", (String) null, 30 ) );
                mainMenu.addChild( createItem( "", (String) null, 7 ) );
                break;
            }
            // Help menu with the same trailing five entries as the settings menu.
            case 400: {
                mainMenu.removeAllChildren();
                mainMenu.addChild( (Widget) createItem( "_combinations", (String) null, 1101 ) );
                mainMenu.addChild( (Widget) createItem( "_rules", (String) null, 1102 ) );
                mainMenu.addChild( (Widget) createItem( "_inetgame", (String) null, 32 ) );
                mainMenu.addChild( (Widget) createItem( "_vipprogram", (String) null, 30 ) );
                mainMenu.addChild( createItem( "", (String) null, 7 ) );
                break;
            }
            // Chips and money menu, including tickets (1107).
            case 115: {
                mainMenu.removeAllChildren();
                mainMenu.addChild( (Widget) createItem( "_refillchips", (String) null, 31 ) );
                mainMenu.addChild( createItem( "", (String) null, 24 ) );
                mainMenu.addChild( createItem( "_chips", (String) null, 45 ) );
                mainMenu.addChild( createItem( "_tickets", (String) null, 1107 ) );
                mainMenu.addChild( (Widget) createItem( "_myoperations", (String) null, 27 ) );
                mainMenu.addChild( (Widget) createItem( "_aboutjmcaption", (String) null, 29 ) );
                break;
            }
            case 113: {
                mainMenu.removeAllChildren();
                mainMenu.addChild( (Widget) createItem( "_chipsgm", (String) null, 508 ) );
                mainMenu.addChild( (Widget) createItemWithFlag( "", null, 507, true ) );
                mainMenu.addChild( (Widget) createItemWithFlag( "_teamgames", null, 512, true ) );
                mainMenu.addChild( (Widget) createItem( "_mygames", (String) null, 511 ) );
                mainMenu.addChild( createItem( "", (String) null, 22 ) );
                break;
            }
            // Game-list menu.
            case 110: {
                mainMenu.removeAllChildren();
                String toInstall = Settings2.getUpdateVersion();
                // Adds the update entry only when TextUtil2.compareVersions of the running version
                // against the stored update version is positive.
                if (TextUtil2.compareVersions( Shell.getVersion(), toInstall ) > 0) {
                    mainMenu.addChild( createItem( "_updatemidlet", (String) null, 529 ) );
                }
                mainMenu.addChild( createItem( "", (String) null, 504 ) );
                mainMenu.addChild( (Widget) createItem( "_cashtables", (String) null, 533 ) );
                mainMenu.addChild( (Widget) createItemWithOptions( "_sitandgo", null, 505, TournamentService.isAvailable(), true ) );
                mainMenu.addChild( (Widget) createItemWithOptions( "", null, 506, TournamentService.isAvailable(), true ) );
                mainMenu.addChild( (Widget) createItem( "_mygames", (String) null, 511 ) );
                break;
            }
            // Main menu.
            case 0: {
                mainMenu.removeAllChildren();
                mainMenu.addChild( createItem( "", (String) null, 504 ) );
                mainMenu.addChild( (Widget) createItem( "_cashtables", (String) null, 533 ) );
                mainMenu.addChild( (Widget) createItemWithOptions( "", null, 506, TournamentService.isAvailable(), false ) );
                // The entry for command 22 is cast to Grid and made opaque on
                // AppConfig.shadowColor, unlike the other entries.
                grid = (Grid) createItem( "", (String) null, 22 );
                grid.setTransparent( false );
                grid.setBackgroundColor( AppConfig.shadowColor );
                mainMenu.addChild( grid );
                mainMenu.addChild( (Widget) createItem( "_mygames", (String) null, 511 ) );
                // The VIP entry here uses command 48, not the 30 used in the settings and help
                // menus, and appears only when AppConfig.analyticsEnabled is set.
                if (AppConfig.analyticsEnabled) {
                    mainMenu.addChild( (Widget) createItem( "_vipprogram", (String) null, 48 ) );
                }
                mainMenu.addChild( createItem( "_communictn", "_communictndescr", 2 ) );
                mainMenu.addChild( createItem( "_players", "", 40 ) );
                // Command 21 is left out when AppConfig.isAndroidMarket() is true.
                if (!AppConfig.isAndroidMarket()) {
                    mainMenu.addChild( createItem( "", (String) null, 21 ) );
                }
                mainMenu.addChild( createItem( "", "_sttngsdescr", 3 ) );
                mainMenu.addChild( createItem( "", (String) null, 1105 ) );
                break;
            }
        }
        return mainMenu;
    }

    /**
     * Builds one TopPlayersScreen per game module, labelled with the module name, and passes value
     * into each one.
     */
    @Override
    public final void buildTopList(final int value) {
        final int gameModulesCount = TableManager.gameModules.length;
        TopPlayersScreen[] topPlayersScreens = new TopPlayersScreen[gameModulesCount];
        for (int j = 0; j < topPlayersScreens.length; j++) {
            topPlayersScreens[j] = new TopPlayersScreen( TableManager.gameModules[j].id, GameConfig.maxSeats, value );
            topPlayersScreens[j].label = TableManager.gameModules[j].name;
        }
        // A value of 1 selects the friends title; any other value selects the players title.
        final String titleKey = ( value == 1 ) ? "_topfriends" : "_topplayers";
        TopListWindow topListWindow;
        // One module gives the single-screen TopListWindow, several give the array form, and zero
        // modules show nothing.
        if (gameModulesCount == 1) {
            topListWindow = new TopListWindow( topPlayersScreens[0], titleKey );
        } else if (gameModulesCount > 1) {
            topListWindow = new TopListWindow( topPlayersScreens, titleKey );
        } else {
            topListWindow = null;
        }
        if (topListWindow != null) {
            WindowManager.registerWindow( topListWindow, null );
            WindowManager.showWindow( topListWindow, true, WindowManager.defaultLevel, true );
        }
    }

    /**
     * Handles this controller's own commands and returns true for them; every other command goes
     * to the superclass, whose result is returned.
     */
    @Override
    protected final boolean handleCommand(final int command) {
        boolean value = false;
        switch (command) {
            // Hand combinations help. It uses ten text items: the first holds _comb00 and _comb01,
            // and each following item holds one key up to _comb10. Each item is followed by an
            // empty MarkupLabel in font 1, all added to one FixedPanel shown in a HelpScreen.
            case 1101: {
                FixedPanel parent = new FixedPanel();
                TextStyle layout = Resources.getFont( 1 );
                TextItem text = new TextItem( "" );
                text.setText( "_comb00 \n _comb01 " );
                text.setAlignment( 20 );
                MarkupLabel label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb02 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb03 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb04 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb05 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb06 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb07 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb08 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb09 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                text = new TextItem( "" );
                text.setText( "\n _comb10 " );
                text.setAlignment( 20 );
                label = new MarkupLabel( "" );
                label.setLayout( layout );
                parent.addChild( text );
                parent.addChild( label );
                final MenuWindow window = new HelpScreen( "_combinations", parent );
                WindowManager.registerWindow( window, window.childListener );
                WindowManager.showWindow( window, true, WindowManager.defaultLevel, true );
                value = true;
                break;
            }
            // Rules help: the eleven rule keys, a line break, then the eight trade keys, passed as
            // one string.
            case 1102: {
                final String rules = "_rule00 _rule01 _rule02 _rule03 _rule04 _rule05 _rule06 _rule07 _rule08 _rule09 _rule10 \n _trade0 _trade1 _trade2 _trade3 _trade4 _trade5 _trade6 _trade7";
                final MenuWindow window2 = new HelpScreen( "_rules", rules );
                WindowManager.registerWindow( window2, window2.childListener );
                WindowManager.showWindow( window2, true, WindowManager.defaultLevel, true );
                value = true;
                break;
            }
            // Command 1104 opens window id 1101, which createScreen builds as the hotkeys screen.
            // Command 1101 is the combinations help above, so command ids and window ids are
            // separate spaces.
            case 1104: {
                WindowManager.getOrCreateWindow( 1101, 1101 );
                WindowManager.showWindowById( 1101, true, WindowManager.defaultLevel, true );
                value = true;
                break;
            }
            // Opens window id 1201, the TableScreen2 with the chips header that createScreen
            // builds.
            case 1105: {
                WindowManager.showWindow( WindowManager.openWindow( 1201 ), true, WindowManager.defaultLevel, true );
                value = true;
                break;
            }
            // The single "_ratenow" button carries result 1, which RateAppListener checks before
            // opening the market URL.
            case 1106: {
                WindowManager.createDialog9( "_rateapp", "_rateapptext", new String[]{"_ratenow"}, new int[]{1}, new RateAppListener( this ), -1, -1, -14, Screen.dialogColor );
                value = true;
                break;
            }
            // Opens window id 1301, the tickets screen built by createScreen.
            case 1107: {
                WindowManager.showWindow( WindowManager.openWindow( 1301 ), true, WindowManager.defaultLevel, true );
                value = true;
                break;
            }
            case 532: {
                // the in-game _tournamentinfo: the table's tournament, shown by ResponseForwarder in window 121
                TournamentService.subscribeTournament( TableManager.getCurrentTable().getTournamentId().longValue(), 0, Boolean.TRUE, ResponseForwarder.getInstance(), true );
                value = true;
                break;
            }
            default:
                value = super.handleCommand( command );
                break;
        }
        return value;
    }

    /**
     * Reuses window 106 while WindowManager still has it. Otherwise it builds a MyGamesScreen at
     * screen size and registers it before showing.
     */
    @Override
    public final void showMessageScreen() {
        MenuWindow window = WindowManager.getWindowById( 106 );
        if (window == null) {
            window = new MyGamesScreen( SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), null );
            WindowManager.registerWindow( window, window.childListener );
        }
        WindowManager.showWindow( window, true, WindowManager.defaultLevel, true );
    }

    /**
     * Maps menu command ids to icon indexes. AppConfig.noValue is only the starting value, because
     * every branch assigns; unknown ids get the superclass's icon. Commands 1101 and 1102 share
     * icon 9.
     */
    @Override
    public final int getIconId(final int commandId) {
        int index = AppConfig.noValue;
        switch (commandId) {
            case 533:
                index = 0;
                break;
            case 1105:
                index = 1;
                break;
            case 1101:
            case 1102:
                index = 9;
                break;
            case 1104:
                index = 18;
                break;
            case 1107:
                index = 47;
                break;
            case 1106:
                index = 39;
                break;
            case 22:
                index = 28;
                break;
            default:
                index = super.getIconId( commandId );
                break;
        }
        return index;
    }

    /**
     * Command-type games use the superclass's settings. Other games get four keys, all
     * "blindstype" with type 3, and three choices whose values and localized labels share indexes:
     * 0 is fish, 1 is regular and 2 is master.
     */
    @Override
    public final ComponentData createBlindsSettings() {
        ComponentData settings;
        if (TableManager.gameType.equals( "command" )) {
            settings = super.createBlindsSettings();
        } else {
            settings = new ComponentData();
            settings.keys = new String[4];
            settings.types = new int[4];
            for (int k = 0; k < 4; k++) {
                settings.keys[k] = "blindstype";
                settings.types[k] = 3;
            }
            settings.values.addElement( "fish" );
            settings.values.addElement( "regular" );
            settings.values.addElement( "master" );
            // Values are appended to the vector ComponentData already holds, while labels get a
            // new Vector here.
            settings.labels = new Vector<>();
            settings.labels.addElement( LocalizedStrings.getString( "_fish" ) );
            settings.labels.addElement( LocalizedStrings.getString( "_regular" ) );
            settings.labels.addElement( LocalizedStrings.getString( "_master" ) );
        }
        return settings;
    }

    /**
     * The title key is "_texaspoker", and the about screen is a TournamentInfoForm.
     */
    @Override
    public final String getTitleKey() {
        return "_texaspoker";
    }

    @Override
    public final MenuWindow createAboutScreen() {
        return new TournamentInfoForm();
    }
}
