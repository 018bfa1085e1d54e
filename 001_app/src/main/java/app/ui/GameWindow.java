/*
 * Abstract window for one poker table: a table area drawn by the subclass sits beside a strip
 * holding a button grid and either the game chat or a popup panel. A state field drives subclass
 * hooks through setState, and state 3 marks a queued screen on show. Screens are queued, then
 * shown one per frame from propagateRender, each registered with ActionDispatcher, which restores
 * the earlier state when the screen reports focus type 2. propagateRender also ticks a countdown
 * overlay, swipes and number-pad keys switch tables, open menus or press buttons, and onDismissed
 * releases the chat room, the cached id and the table.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.ogury.OguryBridge;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameWindow extends MenuWindow implements MouseListener, Painter
{
    private static final Rectangle DEFAULT_BOUNDS =
        new Rectangle(0, 0, 1, 1);
    /**
     * -1 until the constructor enters 0; after that one of 0 to 3, changed through setState except
     * when ActionDispatcher restores it directly.
     */
    int state;
    GameStateListener gameView;
    /**
     * State held before entering 3, written back by ActionDispatcher once the queued screen
     * reports focus type 2.
     */
    int previousState;
    /**
     * Flips on every entry into state 0 and is reset by state 2, choosing between the toggled hook
     * and the other entry hooks.
     */
    private boolean toggled;
    /**
     * True while the countdown overlay is up; touch forwarding, onSenderAction and onKey are
     * skipped meanwhile.
     */
    public boolean timerRunning;
    /**
     * Countdown remaining in milliseconds, lowered in steps of at least one second by
     * propagateRender.
     */
    private long timeLeftMs;
    /**
     * Text key whose placeholder receives the formatted remaining time.
     */
    private String messageTemplate;
    private Group popupPanel;
    private Group tableArea;
    private ChatRoomView chatPanel;
    private Grid mainLayout;
    private ActionDispatcher actionDispatcher;
    private int windowId;
    /**
     * Key codes parallel to buttons: a key equal to buttonIds[i] presses or releases buttons[i].
     */
    private int[] buttonIds;
    private KeyListener currentHandler;
    /**
     * First-in, first-out list of screens waiting to be shown while no other queued screen is up.
     */
    private Vector pendingScreens;
    private TextItem timerLabel;
    private Group timerContainer;
    /**
     * Frame time gathered since the last countdown step; cleared after each step of at least 1000
     * ms.
     */
    private int elapsedMs;
    private PendingScreen currentScreen;
    /**
     * Set when a drag reaches the bottom strip of the chat; a release there opens message input.
     */
    private boolean pendingTouch;
    private ActionButton[] buttons;
    /** While true, repaintRegion invalidates nothing; TableManager lifts it around showWindow on a restore. */
    public boolean suppressRepaint;
    public GameWindow()
    {
        super(SettingsStore.getScreenWidth(), SettingsStore.getScreenHeight(), "_gamename");
        state = -1;
        toggled = false;
        timerRunning = false;
        timeLeftMs = 0;
        previousState = -1;
        actionDispatcher = new ActionDispatcher(this);
        buttonIds = null;
        currentHandler = null;
        pendingScreens = new Vector();
        timerLabel = null;
        timerContainer = null;
        elapsedMs = 0;
        currentScreen = null;
        pendingTouch = false;
        setMargins(0, 0, 0, 0);
        setBackground((FrameImage)null);
        // Probes upward from -1000 until a free id is found, so each game window registers
        // gameView, its soft key bar, under a distinct id: the window's soft key id.
        windowId = -1000;
        while (SettingsStore.getCached(windowId) != null)
        {
            windowId++;
        }

        // The soft key bar is cached under the probed id; onDismissed frees that id again.
        gameView = new GameStateListener(this);
        gameView.setTag(windowId);
        gameView.setAttached(false);
        SettingsStore.putCached(gameView, windowId, 0);
        setVisible(true);
        // The root grid holds the table area in its first cell and mainLayout in its second;
        // mainLayout in turn holds the button grid in its first cell and the chat or popup panel
        // in its second.
        Grid root = new Grid(new int[]{-200}, new int[]{-201, -200});
        root.wrap = true;
        root.setBackgroundColor(GameConfig.colorLobby);
        root.setTransparent(false);
        Grid mainPanel = new Grid(new int[]{-200}, new int[]{0, -200});
        mainPanel.setAlignment(33);
        mainPanel.setWidthSpec(SettingsStore.getScreenWidth());
        mainPanel.setHeightSpec(-1);
        mainPanel.wrap = true;
        mainLayout = mainPanel;
        chatPanel = new ChatRoomView(null, false);
        chatPanel.scroller.verticalScroller.setWidthSpec(4);
        chatPanel.addKeyListener(this);
        chatPanel.setHeaderVisible(false);
        chatPanel.setTheme(Resources.getFont(GameConfig.defaultCurrency));
        chatPanel.showTimestamps = false;
        chatPanel.showRoomEvents = false;
        if (GameConfig.chatEnabled)
        {
            chatPanel.setBackground(Resources.getSprite(ContextHolder.CHAT_ICON));
        }

        chatPanel.highlightColor = GameConfig.alertColor2;
        chatPanel.systemColor = GameConfig.alertLinkColor;
        chatPanel.normalColor = GameConfig.colorDealer;
        setChatTitle(Resources.getFont(Fonts.FONT_TEXT));
        ChatRoom2 room = IMService.getOrCreateGameRoom(TableManager.getCurrentTable());
        // A window cannot be built without a chat room for the current table; construction fails
        // instead.
        if (room == null)
        {
            throw new IllegalStateException("game chat is null");
        }

        chatPanel.setRoom(room);
        chatPanel.setMargins(GameConfig.bigBlindMult, GameConfig.blindStep, GameConfig.anteMult, GameConfig.buyInSteps);
        chatPanel.setAlignment(33);
        chatPanel.painter = this;
        // Chat and popup panels share one width: screen width minus twice GameConfig.bankrollStep.
        chatPanel.setWidthSpec(getChatWidth());
        chatPanel.setWidthMatchParent(false);
        chatPanel.setHeightMatchParent(true);
        popupPanel = new Group();
        popupPanel.setWidthSpec(getChatWidth());
        popupPanel.setHeightMatchParent(true);
        popupPanel.setAlignment(1);
        // With no content, showPanel puts the chat panel in the second cell of mainLayout.
        showPanel((Widget)null, (KeyListener)null);
        setChatTitle(Resources.getFont(Fonts.FONT_TEXT));
        tableArea = new Group();
        tableArea.setLayoutSpec(GameConfig.screenWidth, GameConfig.screenHeight);
        tableArea.painter = this;
        tableArea.setAlignment(1);
        root.placeCell(tableArea, 0, 0);
        root.placeCell(mainLayout, 0, 1);
        addItemWithLabel(root, title, 4096, windowId, true);
        // From the initial -1 this runs enterDefaultState, since toggled is false and the previous
        // state is not 2, then sets toggled.
        setState(0);
        // If a table is already bound to this window, a tournament start countdown may be shown at
        // once.
        PokerTable game = TableManager.findTableByHandle(this);
        if (game != null)
        {
            checkTournamentStart(game);
        }

    }

    /**
     * The prefix is dropped on small screens: joinText("3.", "_start") gives "3._start" normally
     * and "_start" on a small screen.
     */
    public static String joinText(String text1, String text2)
    {
        String text = !Shell.isSmallScreen() ? "" + text1 : "";
        text = text + text2;
        return text;
    }

    /**
     * Static so ActionDispatcher can clear the shown screen; returns the value it stored.
     */
    static PendingScreen setCurrentScreen(GameWindow owner, PendingScreen screen)
    {
        owner.currentScreen = screen;
        return screen;
    }

    private static void showScreenById(int screenId, boolean keepOpen, int layer, boolean modal)
    {
        MenuWindow screen = WindowManager.openWindow(screenId);
        WindowManager.showWindow(screen, keepOpen, layer, modal);
    }

    private void setContent(Widget content, boolean clearButtons)
    {
        // Clearing also drops the button array and key ids, so indexOfButtonId then finds nothing.
        if (clearButtons)
        {
            mainLayout.placeCell((Widget)null, 0, 0);
            buttons = null;
            buttonIds = null;
        }

        mainLayout.placeCell(content, 0, 0);
        // The first cell is sized to GameConfig.cardBackSize while it holds content and collapses
        // to 0 when empty.
        mainLayout.setColumnState(content != null ? GameConfig.cardBackSize : 0, 0);
        requestLayout();
    }

    private void enqueueScreen(MenuWindow screen, boolean keepOpen, int layer, boolean modal)
    {
        // The entry takes its id from the screen's tag, which removePendingScreen later matches
        // on.
        PendingScreen pending = new PendingScreen(screen, keepOpen, layer, modal);
        pendingScreens.addElement(pending);
    }

    private void updateTimerText()
    {
        // Does nothing before showWaitDialog has built the label or after cancelTimer dropped it.
        if (timerLabel != null)
        {
            String text = TextUtil2.formatPlaceholders(messageTemplate, new String[]{Helpers.formatDuration(timeLeftMs)}, true);
            timerLabel.setText(text);
        }

    }

    private void showPanel(Widget panelContent, KeyListener keyListener)
    {
        // The old key listener is removed before the new one is added, so only one panel listener
        // is registered at a time.
        if (currentHandler != null)
        {
            removeStateListener(currentHandler);
        }

        currentHandler = keyListener;
        addStateListener(currentHandler);
        popupPanel.removeAllChildren();
        // Content goes into the popup panel, which takes the chat's cell; null brings the chat
        // back.
        if (panelContent != null)
        {
            popupPanel.addChild(panelContent);
            mainLayout.placeCell(popupPanel, 0, 1);
        }
        else
        {
            mainLayout.placeCell(chatPanel, 0, 1);
        }

        requestLayout();
    }

    private void setChatTitle(TextStyle style)
    {
        chatPanel.setLayout(style);
    }

    private static void switchTable(boolean forward)
    {
        // Indexes wrap around both ways. With three tables, forward from index 2 gives 0 and
        // backward from 0 gives (0 - 1 + 3) % 3 = 2; a current table missing from the list (index
        // -1) goes to 0 forward or 1 backward.
        Vector tables = TableManager.getTables();
        if (!tables.isEmpty())
        {
            int currentIndex = tables.indexOf(TableManager.getCurrentTable());
            int nextIndex;
            if (forward)
            {
                nextIndex = (currentIndex + 1) % tables.size();
            }
            else
            {
                nextIndex = (currentIndex - 1 + tables.size()) % tables.size();
            }

            // With one table the next index equals the current one, so only a log line is written.
            if (currentIndex != nextIndex)
            {
                PokerTable.logGame("switch to table #" + nextIndex);
                TableManager.setCurrentGame(nextIndex);
                // Forward and backward switches show the new table's window with layers 16 and 32
                // respectively.
                WindowManager.showWindowById(TableManager.getCurrentTableId(), true, forward ? 16 : 32, false);
            }
            else
            {
                PokerTable.logGame("Only one table - no switch: " + tables.size());
            }
        }

    }

    private boolean chooseSize(int touchX, int touchY)
    {
        // True only for points inside the chat panel that lie within Screen.BOTTOM_MARGIN of its
        // bottom edge.
        return chatPanel.containsPoint(touchX, touchY) && touchY >= chatPanel.bounds.getBottom() - Screen.BOTTOM_MARGIN;
    }

    private static int getChatWidth()
    {
        return SettingsStore.getScreenWidth() - GameConfig.bankrollStep * 2;
    }

    static void openTableMenu()
    {
        // Opens the roster view while presence is online, otherwise the optional game menu screen.
        if (IMService.isPresenceOnline())
        {
            RosterWindow.onChanged();
        }
        else
        {
            GameMenu.showOptionalScreen();
        }

    }

    private static void openMessageInput()
    {
        showScreenById(220, true, 16, false);
    }

    private void setState(int newState)
    {
        // Re-entering the current state runs no hook and leaves toggled unchanged.
        if (state != newState)
        {
            int prevState = state;
            state = newState;
            switch(state)
            {
                case 0:
                    // Trace: 0, 1, 0 runs the default hook, then the wait hook, then the toggled
                    // hook; 0, 2, 0 runs default, exit, then rejoin, because state 2 clears
                    // toggled.
                    if (toggled)
                    {
                        enterToggledState();
                    }
                    else if (prevState == 2)
                    {
                        enterRejoinState();
                    }
                    else
                    {
                        enterDefaultState();
                    }

                    toggled ^= true;
                    break;
                case 1:
                    enterWaitState();
                    break;
                case 2:
                    toggled = false;
                    exitState();
                    break;
                case 3:
                    // State 3 runs no hook; it only saves the state to return to, which
                    // ActionDispatcher assigns back without calling setState.
                    previousState = prevState;
            }

        }
    }

    private int indexOfButtonId(int buttonId)
    {
        // Linear search; returns -1 when no ids are set or none matches.
        if (buttonIds != null)
        {
            for (int i = 0; i < buttonIds.length; i++)
            {
                if (buttonId == buttonIds[i])
                {
                    return i;
                }
            }
        }

        return -1;
    }

    public final DialogForm createDialog(String title, String description, String[] buttons, int[] buttonIds, int gap, int offset)
    {
        // The dialog reports to actionDispatcher, so its focus type 2 ends state 3 like any queued
        // screen.
        DialogForm dialog = WindowManager.createDialog9(title, description, buttons, buttonIds, actionDispatcher, 1004, 1005, -10, gap);
        dialog.setAlignment(dialog.alignment | 1 | 2);
        dialog.setOrigin(0, 0);
        dialog.timeoutCounter = offset;
        return dialog;
    }

    public final void repaintRegion(int x, int y, int width, int height)
    {
        // x and y are relative to the table area and are shifted to screen coordinates. Nothing is
        // invalidated while the window is hidden or repaints are suppressed.
        if (isShown() && !suppressRepaint)
        {
            SettingsStore.invalidate(tableArea.getOffsetXFrom(null) + tableArea.bounds.getLeft() + x, tableArea.getOffsetYFrom((Widget)null) + tableArea.bounds.getTop() + y, width, height);
        }

    }

    @Override
    public final void onFocusChange(int focusType, Widget previousFocus, Widget newFocus)
    {
        // newFocus must be non-null, since its tag is read for the log line before any other
        // check.
        PokerTable.logGame(">>>>>>>>>>>>>>>>> GameWindow.onAction(actionId): " + focusType + " sender.id = " + newFocus.getTag());
        // The subclass hook sees every event except while the countdown runs; the handling below
        // runs either way.
        if (!timerRunning)
        {
            onSenderAction(focusType, previousFocus, newFocus);
        }

        switch(focusType)
        {
            case 1:
                // For focus type 1 the sender's tag picks the action: 10 opens the game menu, 11
                // the add-on dialog, 12 the rebuy dialog.
                switch(newFocus.getTag())
                {
                    case 10:
                        GameController.showMenu();
                        break;
                    case 11:
                        PokerTable game = TableManager.findTableByHandle(this);
                        RebuyScreen dlg = new RebuyScreen();
                        dlg.rebuyState = 3;
                        dlg.table = game;
                        dlg.title = "_addon";
                        // Expects a tournament table with addonstack and addoncash parameters;
                        // their hints fill the message and the cash value sets the price.
                        TournamentData td = dlg.table.getTournamentData();
                        dlg.currency = TournamentHelper.getFeeCashName(td.info);
                        FieldValue addonStack = TournamentHelper.findParam(td, "addonstack");
                        FieldValue addonCash = TournamentHelper.findParam(td, "addoncash");
                        String value1 = addonStack.hint;
                        String value2 = addonCash.hint + TournamentHelper.getCurrencySuffixDefault(td.info);
                        long interval = dlg.table.getTournamentData().getRemainingTime();
                        int action = 2;
                        String message = "_addondealtext";
                        dlg.messageText = TextUtil2.formatPlaceholders("_addondealtext", new String[]{value1, value2}, true);
                        String buttonText = "_makeaddonbtnlabel";
                        int actionFinal = 0;
                        // actionFinal is the shortfall in the fee currency: with an add-on price
                        // of 500, 300 held and 50 blocked it is 500 - 300 - 50 = 150, so a refill
                        // is offered. For a currency other than jm or chips it stays 0.
                        int max = addonCash.value.intValue.intValue();
                        if ("jm".equals(dlg.currency))
                        {
                            actionFinal = max - UserProfile.getTotalJm() - UserProfile.getBlockedJm();
                        }
                        else if ("chips".equals(dlg.currency))
                        {
                            actionFinal = max - UserProfile.getTotalChips() - UserProfile.getBlockedChips();
                        }

                        // not enough money for the add-on: offer a refill instead
                        if (actionFinal > 0)
                        {
                            String cur = TournamentHelper.currencySuffix(td.info, true);
                            message = TextUtil2.formatPlaceholders("_rebuynotenoughmoney", new String[]{cur, String.valueOf(actionFinal), cur}, true);
                            buttonText = "_refill";
                            // Action 3 replaces the add-on action 2 and the dialog is made
                            // non-interactive.
                            action = 3;
                            dlg.interactive = false;
                        }

                        dlg.showDialog(message, value1, value2, new String[]{buttonText}, new int[]{action}, new Long(interval));
                        // Queued rather than shown, so it appears from propagateRender once no
                        // other queued screen is up.
                        showOrQueueScreen(dlg, false, AppConfig.noValue, true, true);
                        break;
                    case 12:
                        openTableDialog();
                }

                return;
            case 7:
                // Focus type 7 opens screen 4094 modally on layer 32; type 8 opens screen 4095 on
                // layer 16, which onShow destroys again.
                showScreenById(4094, false, 32, true);
                return;
            case 8:
                showScreenById(4095, true, 16, true);
            default:
        }
    }

    public final void showWaitDialog(long durationMs, String title, String message, Widget customContent)
    {
        // Starts the countdown from durationMs; propagateRender lowers it and removes the overlay
        // once it falls below zero.
        messageTemplate = message;
        timerRunning = true;
        timeLeftMs = durationMs;
        elapsedMs = 0;
        TextStyle titleFont = Resources.getFont(Fonts.FONT_TITLE);
        timerContainer = new Group();
        timerContainer.setClipped(true);
        timerContainer.setMatchParent(true);
        timerContainer.clearRedrawPending();
        timerContainer.setBackground(Resources.getSprite(ContextHolder.SPRITE_DIALOG_BG));
        FixedPanel panel = new FixedPanel();
        panel.setBackground(Resources.getSprite(ContextHolder.SPRITE_FRAME));
        panel.setAlignment(3);
        panel.setAllMargins(GameConfig.cardsPerRow);
        if (!TextUtil.isEmpty(title))
        {
            TextItem titleItem = new TextItem(title, TextStyle.getMedium(), false);
            titleItem.setAlignment(3);
            titleItem.textColor = Screen.TEXT_COLOR;
            // The title row is at least two title-font lines high.
            titleItem.minHeight = titleFont.getLineHeight() * 2;
            panel.addChild(titleItem);
        }

        timerLabel = new TextItem("", TextStyle.getMedium(), false);
        timerLabel.setAlignment(3);
        timerLabel.setLayout(titleFont);
        updateTimerText();
        panel.addChild(timerLabel);
        timerContainer.addChild(panel);
        // Inserted as the table area's first child; cancelTimer removes it again.
        tableArea.addChildAt(timerContainer, 0);
        // Extra content joins the panel under the timer label and triggers a new layout.
        if (customContent != null)
        {
            panel.addChild(customContent);
            requestLayout();
        }

    }

    public void showStatus(String text)
    {
        ChatRoom room = chatPanel.room;
        if (room != null)
        {
            room.addSystemMessage(text);
        }

    }

    public final void addTableItem(AvatarView item)
    {
        // An item already in the table area is not added twice.
        if (tableArea.indexOfChild(item) == AppConfig.noValue)
        {
            tableArea.addChild(item);
        }

    }

    public final void checkTournamentStart(PokerTable game)
    {
        TournamentData td = game.getTournamentData();
        if (td != null)
        {
            Item2 info = td.info;
            // Tournament kind 1 locks the table for a break before the start check.
            if (info.kind == 1)
            {
                TournamentHelper.lockTableForBreak(game);
            }

            if (info.startDelay != null)
            {
                Long startTimestamp = (Long)TournamentService.sharedTable.get(info.id);
                if (startTimestamp != null)
                {
                    // Remaining time is start timestamp plus delay minus now; start 10000, delay
                    // 60000 and now 40000 leave 30000 ms. Nothing is shown without a recorded
                    // start or once it has passed.
                    long remaining = startTimestamp + info.startDelay - System.currentTimeMillis();
                    if (remaining > 0)
                    {
                        showWaitDialog(remaining, info.name, "_tournamentwillstart", (Widget)null);
                    }
                }
            }
        }

    }

    @Override
    public final void paint(Widget widget, Graphics g)
    {
        if (widget.isVisibleOnClip(g))
        {
            if (widget == chatPanel)
            {
                // A fallback fill is drawn only when the chat has no background sprite.
                if (chatPanel.getBackground() == null)
                {
                    ClipUtil.drawBackground(g, widget.bounds, GameConfig.defaultPanelColor, GameConfig.blackColor);
                }

                widget.onDraw(g);
            }
            else if (widget == tableArea)
            {
                // Draw order for the table area: paintContent in table-area coordinates, then the
                // widget's own children, then paintOverlay on top; each translated pass restores
                // clip and translation in a finally block even if painting throws.
                ClipUtil.saveClip(g);
                int origTx = g.getTranslateX();
                int origTy = g.getTranslateY();
                Rectangle aBounds = tableArea.bounds;
                int left = aBounds.getLeft();
                int top = aBounds.getTop();

                try
                {
                    g.translate(left, top);
                    paintContent(g);
                }
                finally
                {
                    // Translates by the difference to the saved origin, returning to it however
                    // far paintContent moved the translation.
                    g.translate(origTx - g.getTranslateX(), origTy - g.getTranslateY());
                    ClipUtil.restoreClip(g);

                    try
                    {
                        widget.onDraw(g);
                    }
                    finally
                    {
                        ClipUtil.saveClip(g);

                        try
                        {
                            g.translate(left, top);
                            paintOverlay(g);
                        }
                        finally
                        {
                            g.translate(origTx - g.getTranslateX(), origTy - g.getTranslateY());
                            ClipUtil.restoreClip(g);
                        }
                    }
                }
            }

        }
    }

    public final void setPanel(Widget panelContent, KeyListener keyListener)
    {
        showPanel(panelContent, keyListener);
    }

    @Override
    public final void onPressed(Widget widget, MouseEvent e)
    {
    }

    @Override
    public final void onDragged(Widget widget, MouseEvent e, boolean inside)
    {
        // Only a drag inside the chat's bottom strip arms pendingTouch; onReleased and onHidden
        // consume it.
        if (widget == chatPanel && chooseSize(e.translatedX, e.translatedY))
        {
            pendingTouch = true;
        }

    }

    public final void showOrQueueScreen(MenuWindow screenContent, boolean keepOpen, int layer, boolean modal, boolean deferFlag)
    {
        // Deferred screens wait in the queue; others are registered with actionDispatcher and
        // shown at once, without entering state 3.
        if (deferFlag)
        {
            enqueueScreen(screenContent, keepOpen, layer, modal);
        }
        else
        {
            WindowManager.registerWindow(screenContent, actionDispatcher);
            WindowManager.showWindow(screenContent, keepOpen, layer, modal);
        }

    }

    public final void setChatTheme(TextStyle style)
    {
        chatPanel.setTheme(style);
    }

    public final void setChatSource(ChatRoom2 chatRoom)
    {
        chatPanel.setRoom(chatRoom);
    }

    @Override
    public final void onShow(boolean isVisible)
    {
        if (isVisible)
        {
            // On show, the chat is bound again to the room of the table this window belongs to.
            PokerTable game = TableManager.findTableByHandle(this);
            if (game != null)
            {
                ChatRoom2 room = IMService.getOrCreateGameRoom(game);
                if (room != null)
                {
                    setChatSource(room);
                }
            }
        }

        TableListScreen tableListScreen = (TableListScreen)WindowManager.getWindowById(8);
        // Only an expired table list refresh timer is reset, to GameConfig.reconnectTimeoutMs.
        if (tableListScreen != null && tableListScreen.refreshTimer <= 0)
        {
            tableListScreen.refreshTimer = GameConfig.reconnectTimeoutMs;
        }

        // Tournament list 114 is notified if open, otherwise 119.
        TournamentListScreen tournamentListScreen = (TournamentListScreen)WindowManager.getWindowById(114);
        if (tournamentListScreen != null)
        {
            tournamentListScreen.onGameWindowShow();
        }
        else
        {
            tournamentListScreen = (TournamentListScreen)WindowManager.getWindowById(119);
            if (tournamentListScreen != null)
            {
                tournamentListScreen.onGameWindowShow();
            }
        }

        WindowManager.getWindowById(121);
        // Screen 4095, opened by focus type 8, is closed whenever this window's visibility
        // changes.
        WindowManager.destroyWindow(4095, false);
    }

    public void onTableUpdate(boolean firstFlag, boolean secondFlag, ProfileInfo profile)
    {
    }

    public final void setButtons(Object[] contentDefs, int[] actionValues, int[] ids)
    {
        // ids must have an entry for each content definition, since buttonIds[i] is read for every
        // non-null button.
        createButtons(contentDefs, actionValues, ids);
        if (buttons != null)
        {
            for (int i = 0; i < buttons.length; i++)
            {
                // Buttons with a nonzero key id start selected; createButtons leaves all
                // unselected.
                if (buttons[i] != null && buttonIds[i] != 0)
                {
                    buttons[i].setSelected(true);
                }
            }
        }

    }

    @Override
    public final boolean coversScreen(MouseEvent event)
    {
        if (!timerRunning)
        {
            // Only x is shifted into table-area coordinates; y is passed unchanged. The copy goes
            // to onTouchPressed, then the event continues to the superclass.
            int tableLeft = tableArea.bounds.getLeft();
            MouseEvent aLocal = new MouseEvent();
            aLocal.set(event.translatedX - tableLeft, event.translatedY, event.dx, event.dy, 3, System.currentTimeMillis());
            onTouchPressed(aLocal);
        }

        return super.coversScreen(event);
    }

    @Override
    public final boolean dispatchKeyDown(int keyCode)
    {
        return SettingsStore.dispatchKeyDown(this, this, keyCode);
    }

    @Override
    public final void applyValue(int value)
    {
    }

    public void onSenderAction(int focusType, Widget previousFocus, Widget newFocus)
    {
    }

    @Override
    public final void onExited(Widget widget)
    {
    }

    @Override
    public final void onReleased(Widget widget, MouseEvent e)
    {
        if (widget == chatPanel)
        {
            // Message input opens only when both the drag and the release lie in the chat's bottom
            // strip.
            if (pendingTouch && chooseSize(e.translatedX, e.translatedY))
            {
                openMessageInput();
            }

            pendingTouch = false;
        }

    }

    @Override
    public final void setTransparent(boolean transparent)
    {
    }

    public final void createButtons(Object[] contentDefs, int[] actionValues, int[] ids)
    {
        // Null or empty definitions clear the strip and forget the buttons and key ids.
        if (contentDefs != null && contentDefs.length != 0)
        {
            int count = contentDefs.length;
            // Cells alternate with buttons on odd indexes: two definitions give 5 cells with
            // buttons at 1 and 3.
            int[] rowIds = Grid.repeatArray(count * 2 + 1, new int[]{-200, -201});
            int[] colIds = new int[]{-200};
            Grid buttonGrid = new Grid(rowIds, colIds);
            buttonGrid.wrap = true;
            buttons = new ActionButton[count];
            TextStyle font = Resources.getFont(Fonts.FONT_TITLE);

            for (int i = 0; i < count; i++)
            {
                ActionButton button = null;
                // A String becomes a new labelled button, an ActionButton is used as is, null
                // leaves a gap as wide as the separator sprite, and any other type throws.
                if (contentDefs[i] instanceof String)
                {
                    button = new ActionButton((String)contentDefs[i]);
                    ((MarkupLabel)button.child).textColor = GameConfig.colorCardFace;
                    GameController.register(button);
                    button.child.setLayout(font);
                }
                else if (contentDefs[i] instanceof ActionButton)
                {
                    button = (ActionButton)contentDefs[i];
                }
                else if (contentDefs[i] != null)
                {
                    throw new IllegalArgumentException("Invalid type of button #" + i);
                }

                if (button != null)
                {
                    if (actionValues != null)
                    {
                        // actionValues, when given, must be as long as contentDefs; each value
                        // becomes the button's tag.
                        button.setTag(actionValues[i]);
                    }

                    button.setAlignment(3);
                    button.childListener = this;
                    // Every button starts locked, hidden and unselected; setButtons selects those
                    // with a key id.
                    button.lock();
                    button.setVisible(false);
                    button.setSelected(false);
                }
                else
                {
                    int w = Resources.getSprite(ContextHolder.SPRITE_SEPARATOR).getCellWidth();
                    buttonGrid.setRowState(w, i * 2 + 1);
                }

                buttonGrid.placeCell(button, i * 2 + 1, 0);
                buttons[i] = button;
            }

            buttonIds = ids;
            setContent(buttonGrid, false);
        }
        else
        {
            setContent((Widget)null, true);
        }

    }

    @Override
    public final boolean onPointerPressed(MouseEvent event)
    {
        if (!timerRunning)
        {
            int tableLeft = tableArea.bounds.getLeft();
            MouseEvent aLocal = new MouseEvent();
            aLocal.set(event.translatedX - tableLeft, event.translatedY, event.dx, event.dy, 6, System.currentTimeMillis());
        }

        // a vertical swipe switches tables, a horizontal one opens the menu or the buy-in screen
        int currentY = event.translatedY + event.dy;
        // downY is the press position: the current global y minus the event's global-to-translated
        // offset. With swipe height 800, a vertical move beyond 200 pixels switches tables, a
        // downward move going forward.
        int downY = MouseEvent.currentY - (event.y - event.translatedY);
        int deltaY = currentY - downY;
        if (Math.abs(deltaY) > SettingsStore.getSwipeHeight() / 4)
        {
            event.updateLastWithDelta();
            switchTable(deltaY > 0);
            return true;
        }
        else
        {
            int deltaX = event.translatedX + event.dx - event.getCurrentAdjustedX();
            // A horizontal move beyond a third of the screen width counts as a swipe: leftward
            // opens the table menu, rightward the buy-in screen when the profile allows.
            if (Math.abs(deltaX) > SettingsStore.getScreenWidth() / 3)
            {
                event.updateLastWithDelta();
                if (deltaX < 0)
                {
                    openTableMenu();
                }
                else if (UserProfile.canProceed())
                {
                    MenuWindow buyInScreen = BuyInScreen.create(TableManager.findTableByHandle(this));
                    showOrQueueScreen(buyInScreen, true, 16, false, false);
                }

                return true;
            }
            else
            {
                return super.onPointerPressed(event);
            }
        }
    }

    public final void onHidden(Widget parent)
    {
        // Hiding the chat cancels an armed message-input touch.
        if (parent == chatPanel)
        {
            pendingTouch = false;
        }

    }

    public abstract void paintContent(Graphics g);

    @Override
    public final boolean dispatchKeyUp(int keyCode)
    {
        boolean handled = true;
        // Keys bound to buttons win over the fixed keys; the fixed codes are the number-pad '0'
        // (48), '#' (35) and '*' (42), so showStartButton's id 51 is key '3' and leaveTable's 50
        // is key '2'.
        int index = indexOfButtonId(keyCode);
        if (index != -1)
        {
            if (buttons[index] != null)
            {
                buttons[index].onPress();
            }
        }
        else if (keyCode == 48)
        {
            openMessageInput();
        }
        else if (keyCode == 35)
        {
            openTableMenu();
        }
        else
        {
            // '*' switches forward and still falls through to onKey and the default dispatch,
            // unlike '0' and '#'.
            if (keyCode == 42)
            {
                switchTable(true);
            }

            if (!timerRunning)
            {
                onKey(keyCode);
            }

            handled = SettingsStore.dispatchKeyUp(this, this, keyCode);
        }

        return handled;
    }

    public boolean onTouchPressed(MouseEvent event)
    {
        return false;
    }

    @Override
    public final void propagateRender(int elapsed)
    {
        int i;
        PendingScreen pending;
        // Only entries given a positive remainingTime expire; the index steps back after a removal
        // so the next entry is not skipped.
        for (i = 0; i < pendingScreens.size(); i++)
        {
            pending = (PendingScreen)pendingScreens.elementAt(i);
            if (pending.remainingTime > 0)
            {
                pending.remainingTime -= elapsed;
                if (pending.remainingTime <= 0)
                {
                    pendingScreens.removeElement(pending);
                    i--;
                }
            }
        }

        // updateState and the countdown run only in states 0 and 3.
        if (state == 0 || state == 3)
        {
            updateState();
            if (timerRunning)
            {
                elapsedMs += elapsed;
                // Subtracts the whole gathered time, not exactly 1000: frames of 600 and 500 ms
                // lower it by 1100. The overlay closes only once the time drops below zero.
                if (elapsedMs >= 1000)
                {
                    timeLeftMs -= elapsedMs;
                    elapsedMs = 0;
                    if (timeLeftMs >= 0)
                    {
                        updateTimerText();
                    }
                    else
                    {
                        cancelTimer();
                    }
                }
            }
        }

        // A queued screen is shown only while none is up, the window is visible and the settings
        // store is idle; at most one per frame.
        if (!pendingScreens.isEmpty() && state != 3 && isShown() && !SettingsStore.isBusy() && state != 3 && !pendingScreens.isEmpty())
        {
            // Entering 3 first saves the current state so ActionDispatcher can return to it.
            setState(3);
            pending = (PendingScreen)pendingScreens.firstElement();
            MenuWindow screen;
            if (pending.content != null)
            {
                screen = pending.content;
            }
            else
            {
                // An entry without a screen object is opened by its id.
                screen = WindowManager.openWindow(pending.contentId);
            }

            currentScreen = pending;
            pendingScreens.removeElement(pending);
            WindowManager.registerWindow(screen, actionDispatcher);
            WindowManager.showWindow(screen, pending.keepOpen, pending.layer, pending.modal);
        }

        super.propagateRender(elapsed);
    }

    public void paintOverlay(Graphics g)
    {
    }

    public boolean onTouchReleased(MouseEvent event)
    {
        return false;
    }

    public final void onChanged()
    {
        createButtons((Object[])null, (int[])null, (int[])null);
    }

    @Override
    public final boolean onPointerMoved(MouseEvent event)
    {
        if (!timerRunning)
        {
            int tableLeft = tableArea.bounds.getLeft();
            MouseEvent aLocal = new MouseEvent();
            aLocal.set(event.translatedX - tableLeft, event.translatedY, event.dx, event.dy, 4, System.currentTimeMillis());
            // Pointer moves reach onTouchReleased as a translated copy while the countdown is off.
            onTouchReleased(aLocal);
        }

        return super.onPointerMoved(event);
    }

    public final void showStartButton()
    {
        createButtons((Object[])null, (int[])null, (int[])null);
        // Clears the strip, then shows one start button with action 1 bound to key code 51.
        setButtons(new Object[]{joinText("3.", "_start")}, new int[]{1}, new int[]{51});
    }

    public final boolean removePendingScreen(int id)
    {
        boolean removed = false;

        // Removes only the first entry whose id matches and reports whether one was removed.
        for (int i = 0; i < pendingScreens.size(); i++)
        {
            PendingScreen pending = (PendingScreen)pendingScreens.elementAt(i);
            if (pending.contentId == id)
            {
                removed = pendingScreens.removeElement(pending);
                break;
            }
        }

        return removed;
    }

    public final void leaveTable()
    {
        createButtons((Object[])null, (int[])null, (int[])null);
        // The leave button carries action 10, the tag onFocusChange maps to the game menu, and key
        // code 50.
        setButtons(new Object[]{joinText("2.", "_leavetable")}, new int[]{10}, new int[]{50});
    }

    protected boolean onKey(int keyCode)
    {
        return false;
    }

    @Override
    public final void onDismissed()
    {
        // Frees the soft key id probed in the constructor, so a later window can take it.
        SettingsStore.freeScreen(windowId);
        IMService.leaveRoom(chatPanel.room);
        chatPanel.clear();
        // The window's tag minus 4096 is looked up as the game id.
        PokerTable game = TableManager.getTableByGameId(getTag() - 4096);
        if (game != null)
        {
            // A failed request is only logged; the table is removed either way.
            try
            {
                GameServiceManager.sendTableRequest(game.tableInfo.id);
            }
            catch (Exception e)
            {
                PokerTable.logGameWarning("Error sending leaveSpectatorRequest(): " + e.toString());
            }

            TableManager.removeTable(game);
        }

        // When the last table closes, an interstitial is shown if the ad bridge exists and ads are
        // not removed.
        if (TableManager.getTables().isEmpty())
        {
            OguryBridge oguryBridge = OguryHolder.getBridge();
            if (oguryBridge != null && !AdsService.isAdsRemoved())
            {
                oguryBridge.showInterstitial();
            }
        }

    }

    @Override
    public final boolean dispatchKeyRepeat(int keyCode)
    {
        boolean handled = false;
        int index = indexOfButtonId(keyCode);
        // A bound key's repeat releases its button and counts as handled, even when that slot is a
        // gap.
        if (index != -1)
        {
            if (buttons[index] != null)
            {
                buttons[index].onRelease();
            }

            handled = true;
        }
        else
        {
            handled = SettingsStore.dispatchKeyRelease(this, this, keyCode);
        }

        return handled;
    }

    @Override
    public final void onClosing()
    {
        active = false;
    }

    /**
     * Subclass hooks run by setState: default, rejoin (after state 2) and toggled on entry into 0,
     * exitState on 2, enterWaitState on 1; updateState runs each frame in states 0 and 3.
     */
    protected abstract void enterDefaultState();

    protected abstract void enterRejoinState();

    protected abstract void exitState();

    protected abstract void enterWaitState();

    protected abstract void enterToggledState();

    protected abstract void updateState();

    public final int getWindowId()
    {
        return windowId;
    }

    public final ChildContainer getTableArea()
    {
        return tableArea;
    }

    @Override
    public final void onUpdate()
    {
        active = true;
    }

    public final void refreshTableArea()
    {
        // Invalidates the whole table area, offset to screen coordinates, only while shown.
        if (isShown())
        {
            SettingsStore.invalidate(tableArea.bounds, tableArea.getOffsetXFrom(null), tableArea.getOffsetYFrom((Widget)null));
        }

    }

    public final void cancelTimer()
    {
        timerRunning = false;
        // Can be called with no overlay up; the flag is cleared either way.
        if (timerContainer != null)
        {
            tableArea.removeChild(timerContainer);
            timerContainer = null;
            timerLabel = null;
        }

    }

    public final void openTableDialog()
    {
        PokerTable game = TableManager.findTableByHandle(this);
        RebuyScreen dlg = new RebuyScreen();
        dlg.startRebuy(game, null);
        // The rebuy dialog is queued like the add-on dialog.
        showOrQueueScreen(dlg, false, AppConfig.noValue, true, true);
    }
}
