/*
 * Keeps the client's list of open game tables and routes server responses and game events to them.
 * The handle*Response methods check the response code, where 1 means success. On failure they show
 * an error or an insufficient-funds dialog. On success they either dispatch an event straight to a
 * table or post a GameEvent to a shared queue. processEvents removes one queued event per call; it
 * handles list, invite, dialog and table-opening events itself and passes the rest to the table
 * whose server id matches. Open table ids can be stored in pendingTableIds and later re-entered
 * through GameServiceManager. The filter helpers build request parameters from the current game
 * type, the saved settings and the versioned stored filters.
 */
package app.ui;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static and the collections are created in init(), so init() must run before any
 * lookup; until then tables is null and findTableById would fail.
 */
public final class TableManager {

    /**
     * Read only by getTableListFilter while gameType is "command": 513 adds a player-nick filter,
     * 515 adds a games-started filter, and any other value adds nothing.
     */
    public static int teamGameListType;

    // Current game type (e.g. "jm", "chips", "ordinary", "command")
    public static String gameType;
    // Table filters handling
    public static Entry[] filters;
    // Current version of table's filters
    public static int tlfVersion = 1;

    // use synchronized on this object, to communicate with TM queue monitor
    static Thread queueThread = null;
    // whether the event queue is ready and processEvents() can be called
    private static boolean queueReady;
    /**
     * Server table ids (Long) whose enter response is answered with sendTableRequest instead of
     * opening a table; handleLeaveSpectatorResponse removes an id and then ignores that response.
     */
    public static Vector skippedTableIds;
    /**
     * Copied from GameConfig.gameModules in init().
     */
    public static StatusMessage2[] gameModules;

    /**
     * Server ids saved by storeOpenedTables and re-entered by comeUpToStoredTables, which then
     * sets the field to null; null means nothing is pending.
     */
    static Vector pendingTableIds;
    /**
     * Server id of the table that was selected when storeOpenedTables last ran.
     */
    static Long lastPlayedTableId;
    /**
     * InviteRequest records used by isDuplicateInvite to suppress repeated invitations; entries
     * older than ten minutes are pruned on each check.
     */
    static Vector inviteRequests;
    /**
     * Index into tables of the current table; removeTable keeps it at most size - 1, so it becomes
     * -1 when the last table goes.
     */
    private static int selectedTableIndex;

    /**
     * Local sequence number for the next new table, reset to 1 by init(); it is unrelated to the
     * server id in tableInfo.id.
     */
    private static int nextTableSeq;
    /**
     * PokerTable objects in the order they were added; the index stored in selectedTableIndex
     * refers to this Vector.
     */
    private static Vector tables;
    // Game event queue
    private static Vector eventQueue;
    /**
     * Filter entries keyed by requestId (autoboxed Integer), filled by handleTablesFilterResponse
     * and replaced with an empty table by storeOpenedTables.
     */
    private static Hashtable filterCache;
    /**
     * Set through setQueueCounter and used only as the key under which handleTablesFilterResponse
     * caches filter entries.
     */
    private static int requestId;

    /**
     * Linear search by server id; tables with no tableInfo or no id are skipped, and the first
     * match wins.
     */
    public static PokerTable findTableById(long tableId) {
        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = getTableAt(i);
            if (table.tableInfo != null && table.tableInfo.id != null) {
                if (table.tableInfo.id.longValue() == tableId) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * Creates a table window; an already opened table with the same id is
     * replaced at its position.
     * @param context
     * @param table
     * @param data
     */
    public static PokerTable createTable(LogSink context, TournamentDetails table, Metadata data) {
        // The window is created by the window factory, which must be a GameController.
        PokerTable pokerTable;
        // seq stays -1 when no open table has the same server id, which marks the table as new in
        // the branch below.
        int seq;
        int tableIndex;

        // The assignment inside the condition keeps the existing table so its sequence number and
        // position can be reused.
        if (table != null && table.id != null
                && (pokerTable = findTableById(table.id.longValue())) != null) {
            seq = pokerTable.tableId;
            tableIndex = tables.indexOf(pokerTable);
        } else {
            tableIndex = 0;
            seq = -1;
        }
        // The factory's table is always a new object; in the replace case it takes the old one's
        // slot, so the old PokerTable leaves the list without destroyTable2 running on it.
        pokerTable = ((GameController) WindowManager.getWindowFactory()).createTable(context,
                2, table, data);

        // Example: with nextTableSeq at 1, the first new table gets tableId 1 and is appended;
        // reopening that server id later keeps tableId 1 and the same index.
        if (seq == -1) {
            pokerTable.tableId = nextTableSeq++;
            tables.addElement(pokerTable);
        } else {
            pokerTable.tableId = seq;
            tables.setElementAt(pokerTable, tableIndex);
        }
        // Without session metadata the party id is left as the factory set it.
        if (data != null && data.sessionId != null) {
            pokerTable.setPartyId( data.sessionId.longValue());
        }
        // indexOf finds the new object in both branches, so the created or replaced table always
        // becomes current.
        setCurrentGame(tables.indexOf(pokerTable));
        return pokerTable;
    }

    /**
     * Matches by reference to the table's view, which lets window code find the model behind it;
     * returns null when no table owns that window.
     */
    public static PokerTable findTableByHandle(GameWindow handle) {
        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = (PokerTable) tables.elementAt(i);
            if (table.tableView == handle) {
                return table;
            }
        }
        return null;
    }

    /**
     * The Vectors must exist before notifyQueueReady can let processEvents poll, which is why the
     * queue is created first.
     */
    public static void init() {
        gameModules = GameConfig.gameModules;
        inviteRequests = new Vector();
        tables = new Vector();
        skippedTableIds = new Vector();
        eventQueue = new Vector();
        selectedTableIndex = 0;
        nextTableSeq = 1;
        // If no queue thread is registered yet this sets queueReady; otherwise it wakes the
        // threads waiting on queueThread.
        notifyQueueReady();
        filterCache = new Hashtable();

        // Falls back to AppConfig.filtersVersion when no version is saved; getTableListFilter uses
        // stored filters only while the saved value equals this one.
        tlfVersion =
                Settings2.getIntParam(
                GameConfig.gameFilterKey,
                "1.0.0",
                "tlfversion",
                AppConfig.filtersVersion);

        // gameType must be set before getTableListFilter or isRealMoneyGame run, because both call
        // methods on it.
        loadGameType();
        new WelcomeScreen();
    }

    /**
     * Positions outside 0..size-1 are logged and then ignored, so a stale index cannot become the
     * selection.
     */
    public static void setCurrentGame(int position) {
        PokerTable.logGame("TableManager.setCurrentGame(" + position + ")");
        if (position < 0 || position >= tables.size()) {
            return;
        }
        selectedTableIndex = position;

    }

    /**
     * Some arguments land in differently named fields: timeout goes to inviteId, cmd to comment,
     * threshold to senderId, accepted to timestamp, delay to count, handId to chips and adminCode
     * to message. The invite case in processEvents reads inviteId, comment and senderId.
     */
    public static void queueTableEvent(int eventType,
            Long tableHC,
            String msg,
            Integer position,
            Long tournamentId,
            TournamentDetails table,
            Metadata data,
            Attribute[] attributes,
            Account info,
            Integer timeout,
            String cmd,
            int delay,
            byte[] results,
            Long handId,
            FieldValue privateData,
            Long accepted,
            Integer bet,
            String adminCode,
            Long threshold,
            Integer balance,
            Integer state) {
        // The event is only queued here; processEvents handles it later, on whichever thread calls
        // it.
        GameEvent event = new GameEvent();
        event.type = eventType;
        event.tableId = tableHC;
        event.name = msg;
        event.tableInfo = info;
        event.placeNumber = position;
        event.handInfo = data;
        event.actions = attributes;
        event.data = results;
        event.inviteId = timeout;
        event.comment = cmd;
        event.count = delay;
        event.tournamentId = tournamentId;
        event.table = table;
        event.chips = handId;
        event.param = privateData;
        event.timestamp = accepted;
        event.bet = bet;
        event.message = adminCode;
        event.senderId = threshold;
        // The Integer balance is widened to the Long field, and a null balance stays null.
        event.balance = balance == null ? null : new Long(balance.longValue());
        event.state = state;
        postEvent(event);
    }

    /**
     * Does nothing when tableId is null. When the game module id is not 11, it sends the log
     * buffer as a message to the user's own account, closes the current table's window and asks
     * the server to re-enter the table given in tableId.
     */
    public static void onMoveError(Long tableId, ObjectRef error) {
        if (tableId != null) {
            PokerTable.logGameWarning("Move error #" + error.code + ": " + error.message);
            if (AppConfig.gameModuleId != 11) {
                String msg = "======= Exception auto generation =======\n"
                        + ((LogBuffer) Shell.getLog()).toString();
                IMService.sendToSelf(msg);
                // The window id comes from getCurrentTableId(), so the window closed is that of
                // the selected table, which may differ from tableId.
                WindowManager.destroyWindow(getCurrentTableId(), true);
                GameServiceManager.comeUpToTable(tableId, "_recovergame", true, null);
            }
        }
    }

    /**
     * When sitting, a join goes out with no seat or amount; otherwise the table is entered in
     * AppConfig.enterTableMode and the listener sees the reply.
     */
    public static void enterTable(Long tableHashCode, boolean playerToSit) {
        ComeUpListener comeUpListener = new ComeUpListener(tableHashCode);
        if (playerToSit) {
            GameServiceManager.sendTableJoin(tableHashCode, (Integer) null, (Long) null);
        } else {
            GameServiceManager.comeUpToTable(tableHashCode, AppConfig.enterTableMode, true, comeUpListener);
        }
    }

    /**
     * Persists the new type with enqueueWrite. The check compares references, so the write happens
     * unless the very same String object is passed.
     */
    public static void setGameType(String par) {
        if (gameType != par) {
            gameType = par;
            Settings2.enqueueWrite(GameConfig.gameParamsKey, "1.0.0", "gametype", gameType, true);
           }
    }

    /**
     * The total and currency word follow the money flag: true reads the JagMoney total, false the
     * chips total. table may be null, as handleTablesFilterResponse passes it.
     */
    public static void showInsufficientFunds(String message, PokerTable table, boolean money) {
        String[] buttons = {"_cshdsk"};
        int[] ids = {1};
        String moneytype = money ? "JagMoney" : "Chips";
        // Shows the free balance, as the main menu does: the total already leaves the reserved amount out.
        int total = money ? UserProfile.getTotalJm() : UserProfile.getTotalChips();
        String inaccount = "_inaccount: " + total + " " + moneytype;
        String msg = inaccount + "\n" + message;
        msg += "\n\n" + "<b>_refillaccount</b>";
        GameMenuListener listener = new GameMenuListener(money, table);

        // The dialog has one button, "_cshdsk" with id 1, whose press goes to the GameMenuListener
        // built above.
        WindowManager.createDialog9("_notenough " + moneytype, msg, buttons, ids, listener,
                -1,
                -1, -14, Screen.MESSAGE_DIALOG);
    }

    /**
     * Code 1 is the success code elsewhere, but here it shows the "player kicked" message; any
     * other code shows the error, titled as info when the code is 25.
     */
    public static void handleErrorResponse(ObjectRef error) {
        WindowManager.hideWaitDialog();
        if (error.code != 1) {
            // important notices are shown under "info" while regular errors are shown
            // under "err"
            String title = error.code == 25 ? "_info" : "_err";
            ((GameController) WindowManager.getWindowFactory()).showError(error, title, null);
        } else {
            MessageBox.show(LocalizedStrings.getDefaultString("_player _kicked"), false);
        }
    }

    /**
     * On failure the title is "_info" for code 22 and "_err" otherwise. On success, action 0 shows
     * nothing, 1 shows the "invisible on" text and any other value shows the "off" text.
     */
    public static void handleInvisibleMessage(ObjectRef error, int action) {
        WindowManager.hideWaitDialog();
        if (error.code != 1) {
            String title = error.code == 22 ? "_info" : "_err";
            ((GameController) WindowManager.getWindowFactory()).showError(error, title, null);
        } else {
            if (action != 0) {
                String info = action == 1 ? TextUtil2.formatPlaceholders("_invmsgtext",
                        new String[]{""}, true) : TextUtil2.formatPlaceholders("_invmsgtextoff", new String[]{}, true);
                synchronized (SettingsStore.getLock()) {
                    MessageBox.showInfo(info);
                }
            }
        }
    }

    /**
     * On success this drops the first pending buy-in request (type 34) from the table's own queue,
     * then sends the table a -2 event directly rather than through the shared queue.
     */
    public static void handleBuyinCancelResponse(ObjectRef error, Long tableHC) {
        if (error.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        } else {
            if (tableHC != null) {
                PokerTable table = findTableById(tableHC.longValue());
                if (table != null) {
                    // remove REQUEST_BUYIN from the table's event queue
                    Vector queue = table.eventQueue;
                    // The table's queue is locked while scanning so that no other thread adds to
                    // or removes from it during the index-based removal.
                    synchronized (queue) {
                        for (int i = 0; i < queue.size(); i++) {
                            GameEvent event = (GameEvent) queue.elementAt(i);
                            // Only the first match is removed; break also keeps i valid after
                            // removeElementAt shifts the later elements.
                            if (event.type == 34) {
                                queue.removeElementAt(i);
                                PokerTable.logGame("Removing REQUEST_BUYIN from queue by index " + i);
                                break;
                            }
                        }
                    }
                    GameEvent event = new GameEvent();
                    event.type = -2;
                    event.tableId = tableHC;
                    table.processTableEvent(event);
                }
            }
        }
    }

    /**
     * tableHC must be non-null, and the table is looked up before the code check; the error
     * branches read its fields, so the table must still be open.
     */
    public static void handleSitDownSpectatorResponse(ObjectRef error, Long tableHC, Integer seatToBeFree, Boolean pushCountdownTuning) {
        WindowManager.hideWaitDialog();
        PokerTable table = findTableById(tableHC.longValue());
        if (error.code != 1) {
            synchronized (SettingsStore.getLock()) {
                // Code 30 means not enough funds; JagMoney is chosen when the table's game type
                // key is "jm". The inner block takes the same lock again, which Java monitors
                // allow.
                if (error.code == 30) {
                    synchronized (SettingsStore.getLock()) {
                        boolean money = "jm".equals(
                                table.getGameTypeKey());
                        showInsufficientFunds(error.message, table, money);
                    }
                    return;
                }
            }
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
            // After another error, seat selection restarts when the table has no sit-down data.
            if (table.tableInfo.sitDownData == null) {
                table.startSelectPlace2();
            }
        } else {
            PokerTable.logGame("sitDownSpectatorResponse: table = " + table);
            // The -1 event has no case in processEvents, so it goes through dispatchToTable to the
            // table with this id, carrying the seat number and the flag in isFinal.
            GameEvent event = new GameEvent();
            event.type = -1;
            event.tableId = tableHC;
            event.placeNumber = seatToBeFree;
            event.isFinal = pushCountdownTuning;
            postEvent(event);
        }
    }

    /**
     * On failure the local seat is reset so that its active flag equals its waiting flag, and the
     * error is shown. On success a -10 event with the place and both flags is queued for the
     * table.
     */
    public static void handleChangeSitOutResponse(
            ObjectRef error,
            Long tableHC,
            Integer place,
            Boolean seatToSitDown, Boolean spectatorCommand) {
        WindowManager.hideWaitDialog();
        PokerTable table = findTableById(tableHC.longValue());
        if (error.code != 1) {
            // restore the previous seat state
            if (table != null) {
                // The seat is the player's own, found by table.placeNumber; a missing table or
                // seat just skips the reset.
                PlayerSeat seat = table.getPlace(table.placeNumber);
                if (seat != null) {
                    // After this assignment both arguments to onTableUpdate are the same value.
                    seat.isActive = seat.isWaiting;
                    ProfileInfo info = table.getPlaceInfo(seat.placeNumber);
                    table.tableView.onTableUpdate(seat.isWaiting, seat.isActive, info);
                }
            }
            synchronized (SettingsStore.getLock()) {
                ((GameController) WindowManager.getWindowFactory()).showError(error, "_errsitdownspectator", null);
            }
        } else {
            PokerTable.logGame("changeSitOutResponse: table = " + table);
            GameEvent event = new GameEvent();
            event.type = -10;
            event.tableId = tableHC;
            event.placeNumber = place;
            event.isFinal = seatToSitDown;
            event.isWinner = spectatorCommand;
            postEvent(event);
        }
    }

    /**
     * Window 109 and the wait dialog are closed before the code is checked, so they go away
     * whatever the result.
     */
    public static void handleSitOutResponse(ObjectRef error, Long tableHC, Long points, Boolean pushCountdownTuning) {
        WindowManager.destroyWindow(109, false);
        WindowManager.hideWaitDialog();
        if (error.code != 1) {
            // Code 30 gets the insufficient-funds dialog, with the currency chosen from the
            // table's game type key; the table must still be open.
            if (error.code == 30) {
                synchronized (SettingsStore.getLock()) {
                    PokerTable table = findTableById(tableHC.longValue());
                    boolean money = "jm".equals(
                            table.getGameTypeKey());
                    showInsufficientFunds(error.message, table, money);
                }
            } else {
                ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
            }
        } else {
            // On success a -9 event is queued with the points in balance and the flag in flag;
            // processEvents passes it on to the table.
            GameEvent event = new GameEvent();
            event.type = -9;
            event.tableId = tableHC;
            event.balance = points;
            event.flag = pushCountdownTuning;
            postEvent(event);
        }
    }

    /**
     * On success the filter parameter goes straight to the table as a type 30 event, without using
     * the queue.
     */
    public static void handleFilterResponse(ObjectRef error, Long tableHC, FieldValue param) {
        if (error.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        } else {
            GameEvent event = new GameEvent();
            event.type = 30;
            event.tableId = tableHC;
            event.param = param;
            // The event is dropped silently when tableHC is null or no open table has that id.
            dispatchToTable(event);
        }
    }

    /**
     * Everything runs under the settings lock: window 101 and the wait dialog close, then on
     * success the table with the same server id gets the new details.
     */
    public static void handleTableProfileUpdate(ObjectRef error, TournamentDetails table) {
        synchronized (SettingsStore.getLock()) {
            PokerTable.logGame(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            PokerTable.logGame(" PROFILE Updated ");
            PokerTable.logGame(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            WindowManager.hideWaitDialog();
            WindowManager.destroyWindow(101, true);
            if (error.code != 1) {
                ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
            } else {
                // table.id must be non-null on success.
                PokerTable pokerTable = TableManager.findTableById(table.id.longValue());
                if (pokerTable != null) {
                    pokerTable.setTableInfo(table);
                } else {
                    PokerTable.logGameWarning("handleUpdateTableProfileResponse(): Can't find table for profile updating!");
                }
            }
        }
    }

    /**
     * A table whose id is in skippedTableIds is not opened; sendTableRequest is sent for it
     * instead, whatever the response code.
     */
    public static void handleEnterTableResponse(ObjectRef p, TournamentDetails info, Metadata metaData) {
        // Vector.contains uses equals, so Long ids are compared by value.
        if (info != null && skippedTableIds.contains(info.id)) {
            PokerTable.logGame("SKIP ENTERING to the table " + info.id);
            GameServiceManager.sendTableRequest(info.id);
        } else {
            // Any code other than 1 is a failure and shows the error.
            if (p.code != 1) {
                WindowManager.hideWaitDialog();
                String errMsg = p.message;
                // While tables are being restored, a failed entry still counts as restored so that
                // the restore can finish; the message gains the "_rectabledel" line.
                if (GameServiceManager.isRestoring()) {
                    GameServiceManager.onTableRestored();
                    errMsg += "\n" + "_rectabledel";
                }
                ((GameController) WindowManager.getWindowFactory()).showError(p, null, errMsg);
            } else {
                // The -8 event makes processEvents open the table window, apply seat parameters
                // and show it.
                GameEvent event = new GameEvent();
                event.type = -8;
                event.table = info;
                event.metadata = metaData;
                postEvent(event);
            }
        }
    }

    /**
     * join and leave hold game module ids. If the current module id is in either, restore stops
     * with a log line; otherwise every open table is re-entered and then the stored tables.
     */
    public static void handleRestoreTablesResponse(ObjectRef p, int[] join, int[] leave) {
        if (p.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(p, null, null);
        } else {
            int gameModuleId = AppConfig.gameModuleId;
            // Example: with gameModuleId 5 and join {3, 5}, the second element matches, a warning
            // is logged and no table is touched.
            if (join != null) {
                for (int i = 0; i < join.length; ++i) {
                    if (join[i] == gameModuleId) {
                        PokerTable.logGameWarning("Can't restore tables on player authorization: gameModuleId = "
                                + gameModuleId + " is forbidden");
                        return;
                    }
                }
            }
            if (leave != null) {
                for (int i = 0; i < leave.length; ++i) {
                    if (leave[i] == gameModuleId) {
                        PokerTable.logGame("Can't restore tables on player authorization: gameModuleId = "
                                + gameModuleId + " is not started");
                        return;
                    }
                }
            }
            // leaveAllTables re-enters the open tables and counts each as restoring;
            // comeUpToStoredTables then enters any ids saved before, and clears the list.
            leaveAllTables();
            comeUpToStoredTables();
        }
    }

    /**
     * On success the filter version is saved before the filters are stored and opened, so the next
     * getTableListFilter call uses the stored filters.
     */
    public static void handleTableFiltersResponse(ObjectRef p, Entry[] fk, Integer keyCRC) {
        if (p.code != 1) {
            WindowManager.hideWaitDialog();
            ((GameController) WindowManager.getWindowFactory()).showError(p, null, null);
        } else {
            // keyCRC must be non-null on success, since intValue() is called on it.
            tlfVersion = keyCRC.intValue();
            Settings2.setInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", tlfVersion);
            WindowManager.getCurrentWindow();
            filters = fk;
            PokerTable.logGame(">>> Store table filters params...");
            GameController.storeFilters(fk);
            WindowManager.hideWaitDialog();
            // the list's "_tablesfilter" asked for them: the filter screen opens on them
            GameController.openFilters(fk);
        }
    }

    /**
     * Only a success with a table id does anything; info must then be non-null, and the array is
     * copied into a new Vector for the table.
     */
    public static void handlePlayersUpdate(ObjectRef p, Account[] info, Long tableHC) {
        if (p.code == 1 && tableHC != null) {
            PokerTable table = findTableById(tableHC.longValue());
            if (table != null) {
                // The Vector is sized from the array, so copying it does not make the Vector grow.
                Vector v = new Vector(info.length);
                for (int i = 0; i < info.length; ++i) {
                    v.addElement(info[i]);
                }
                table.setSeatedPlayers(v);
            }
        }
    }

    /**
     * On success a -7 event carries the tables to the MyGamesScreen window with id 106, if it is
     * open.
     */
    public static void handleTableListResponse(ObjectRef error, TournamentDetails[] typeSpecificListParams) {
        if (error.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        } else {
            GameEvent event = new GameEvent();
            event.type = -7;
            event.tables = typeSpecificListParams;
            postEvent(event);
        }
    }

    /**
     * On failure the error is shown and the table list window (id 8), if open, shows
     * "_gamenotavailable". On success the tables are queued as a -4 event for
     * TableListScreen.addTables.
     */
    public static void handleGameNotAvailable(ObjectRef p, TournamentDetails[] info, Integer tlfVersion) {
        if (p.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(p, null, null);
            TableListScreen win = (TableListScreen) WindowManager.getWindowById(8);
            if (win != null) {
                win.setInfoText("_gamenotavailable");
            }
        } else {
            GameEvent event = new GameEvent();
            event.type = -4;
            event.tables = info;
            if (tlfVersion != null) {
                // The parameter has the same name as the static field, so the field is named
                // through the class; a null parameter keeps the stored version.
                TableManager.tlfVersion = tlfVersion;
                Settings2.setInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
            }
            postEvent(event);
        }
    }

    /**
     * Show game invitation dialog
     * @param sender table the invitation refers to (may be null)
     * @param sndName name of player whose send game invitation
     * @param msg optional comment
     */
    private static void showInviteDialog(TournamentDetails sender, String sndName, String msg, Integer seatIndex) {
        // Text is built as: sender name and intro (or a system intro), then the table's title or
        // description, optionally the comment, then the closing key.
        StringBuffer sb = new StringBuffer();
        // A team game is detected from the sender table's roster; with no table it is never a team
        // game.
        boolean teamGame = sender != null ? GameParams.isCommand(sender.roster) : false;
        if (sndName != null) {
            sb.append(sndName);
            sb.append(teamGame ? " _invreqmsgstartteam " : " _invreqmsgstart");
        } else {
            sb.append("_invreqsystemmsgstart");
        }

        // The comment is only used for non-team tables; team invites show the title key and the
        // table title instead.
        if (sender != null) {
            if (teamGame) {
                sb.append(((GameController) WindowManager.getWindowFactory()).getTitleKey());
                sb.append("\n" + sender.title);
                sb.append('\n');
            } else {
                sb.append(((GameController) WindowManager.getWindowFactory()).describeRecord(sender));
                if (msg != null) {
                    sb.append(msg);
                    sb.append('\n');
                }
            }
        } else {
            sb.append("\n");
        }
        sb.append("_invreqmsgend");


        // define invite dialog buttons
        InviteDialogListener listener = new InviteDialogListener(seatIndex);
        // The button ids follow the array order: 1 is yes, 2 is no, and 3 to 6 are the four
        // decline reasons.
        String buttonTexts[] = {
            "_yes",
            "_no",
            "_invdeclinebusy",
            "_invdeclinealreadyplaying",
            "_invdeclinegottago",
            "_invdeclinemaybelater"
        };
        int buttonIds[] = {
            1,
            2,
            3,
            4,
            5,
            6
        };
        // Each of the six texts becomes an ActionButton whose content is a TextItem with the
        // dialog button colour.
        ActionButton[] buttons = new ActionButton[6];
        for (int i = 0; i < 6; i++) {
            TextItem bi = new TextItem(buttonTexts[i]);
            bi.textColor = Screen.BUTTON_TEXT;

            // The decline buttons (index 2 and up) use the small text style, so only yes and no
            // appear full size.
            if (i >= 2) {
                bi.setLayout(TextStyle.getSmall());
            }

            ActionButton button = new ActionButton();
            button.setId(buttonIds[i]);
            button.setContent(bi, -1, -2, true);
            buttons[i] = button;
        }
        DialogForm form = WindowManager.createListDialog("_invinfidialogcaption", sb.toString(), buttons, listener,
                Screen.INVITE_DIALOG);
        form.setAlignment(3);
        // The dialog closes after 10 minutes (600000 ms) and ignores presses for its first second.
        form.timeoutCounter = 10 * 60000;
        form.timeoutMillis = 1000L;
        WindowManager.showWindow(form, false, 16, true);
    }

    /**
     * Null info is ignored; otherwise its id is used to enter.
     */
    public static void enterTableByInfo(TournamentDetails info, boolean playerToSit) {
        if (info != null) {
            enterTable(info.id, playerToSit);
        }
    }

    /**
     * Passes the batch's version field as the table id and always enters without sitting.
     */
    public static void enterTableFromInfo(SyncBatch info) {
        if (info != null) {
            enterTable(info.version, false);
        }
    }

    /**
     * Calls the table's processTableEvent on the calling thread; events with a null id or for a
     * table that is not open are dropped.
     */
    private static void dispatchToTable(GameEvent event) {
        if (event.tableId != null) {
            PokerTable table = findTableById(event.tableId.longValue());
            if (table != null) {
                table.processTableEvent(event);
            }
        }
    }

    /**
     * Handle response with table filter parameters
     * @param fk received filter entries
     * @param p response status
     * @param state filter dialog state
     */
    public static void handleTablesFilterResponse(
            Entry[] fk, ObjectRef p, int state) {
        // out stays null when the user has to pick values, which selects the dialog branch at the
        // end.
        FieldValue[] out = null;
        if (p.code != 1) {
            WindowManager.hideWaitDialog();
            if (p.code != 30) {
                ((GameController) WindowManager.getWindowFactory()).showError(p, null, null);
                return;
            } else if (p.code == 30) {
                synchronized (SettingsStore.getLock()) {
                    boolean money = "jm".equals(gameType);
                    showInsufficientFunds(p.message, null, money);
                    return;
                }
            }
        }
        // Results for states 2 and 3 are not cached; for any other state the entries are stored
        // under the current requestId, replacing any earlier entry with that key.
        if (state != 2 && state !=
                3) {
            filterCache.put(requestId, fk);
        }
        WindowManager.hideWaitDialog();
        // An empty list sends an empty parameter array at once.
        if (fk.length != 0) {
            Vector e = new Vector();
            // an enabled and visible parameter needs the filter dialog
            boolean interactable = false;
            // The scan stops at the first parameter that is both enabled and visible. Until then
            // each parameter is copied as a fixed value.
            for (int i = 0; i < fk.length; i++) {
                ParamInfo info = fk[i].param;
                // enabled counts as false when null, and hidden counts as false (visible) when
                // null.
                boolean enabled = ((info.enabled != null &&
                        info.enabled.booleanValue() == true) ? true : false);
                boolean visible = ((info.hidden == null ||
                        info.hidden.booleanValue() == false) ? true : false);
                if (visible && enabled) {
                    Shell.getLog().log("found user interractable parameter: " +
                            info.name + ": enabled = " + enabled + " visible = " +
                            visible);
                    interactable = true;
                    break;
                } else {
                    e.addElement(new FieldValue(info.name, info.value, info.dataType, null, null));
                }
            }
            // Example: two parameters, the first hidden and the second disabled, means none is
            // interactable; both values go to requestMatchingTable and no dialog opens. If the
            // second were enabled and visible, the filter dialog would open in state 2.
            if (!interactable) {
                out = new FieldValue[e.size()];
                for (int i = 0; i < out.length; i++) {
                    out[i] = (FieldValue) e.elementAt(i);
                }
            }
        } else {
            out = new FieldValue[0];
        }
        // out is null only when a parameter needs the user, so a match request or the dialog is
        // chosen here, never both.
        if (out != null) {
            GameServiceManager.requestMatchingTable(Integer.valueOf(AppConfig.gameModuleId), out);
        } else {
            GameController.showFilterDialog(fk, 2, state);
        }
    }

    /**
     * Returns true if the same sender already invited to the same table within the last ten
     * minutes. Calling it also records the invite or renews its timestamp, so the caller should
     * check it only after all other checks.
     */
    private static boolean isDuplicateInvite(long creatorHC, String msg, TournamentDetails finalTable) {
        // remove invites older than 10m
        final int TTL = 1000 * 60 * 10;

        boolean alreadyExists = false;
        Vector remove = new Vector();
        for (int i = 0; i < inviteRequests.size(); i++) {
            InviteRequest record = (InviteRequest) inviteRequests.elementAt(i);
            // Age is the current time minus the record's timestamp; records older than 600000 ms
            // are collected first and removed after the loop, so the loop does not walk a Vector
            // it is changing.
            long diff = System.currentTimeMillis() - record.timestamp;
            if (diff > TTL) {
                // mark for removal
                remove.addElement(record);
            }
        }

        // remove stale ones
        for (int i = 0; i < remove.size(); i++) {
            InviteRequest record = (InviteRequest) remove.elementAt(i);
            inviteRequests.removeElement(record);
        }

        // Invites with no table use id -1, so one sender's table-less invites count as duplicates
        // of each other.
        long finalTableId = -1;
        if (finalTable != null) {
            finalTableId = finalTable.id.longValue();
        }

        // check the message cache
        for (int i = 0; i < inviteRequests.size(); i++) {
            InviteRequest record = (InviteRequest) inviteRequests.elementAt(i);

            // Matching needs both the table id and the sender id; the first match has its
            // timestamp reset, which starts a new ten-minute window.
            if (finalTableId == record.tableId) {
                if (creatorHC == record.senderId) {
                    alreadyExists = true;
                    // renew the TTL
                    record.timestamp = System.currentTimeMillis();
                    break;
                }
            }
        }

        // add new invite for tracking
        if (!alreadyExists) {
            InviteRequest request =
                    new InviteRequest(creatorHC, msg, finalTableId,
                    System.currentTimeMillis());
            inviteRequests.addElement(request);
        }

        return alreadyExists;
    }

    /**
     * Unsubscribes from the table's tournament if it has one, then drops the table from the list;
     * the window is not closed here, which destroyTable2 does.
     */
    public static boolean removeTable(PokerTable table) {
        PokerTable.logGame("removing table " + table);

        // The second argument to unsubscribeTournament is the same 2 that createTable passes to
        // the window factory.
        Long tournamentId = table.getTournamentId();
        if (tournamentId != null) {
            TournamentService.unsubscribeTournament(tournamentId.longValue(),
                2,
                    null);
        }

        boolean b = tables.removeElement(table);
        if (b) {
            // Example: with three tables and index 2, removing any one leaves two tables, so the
            // index becomes 1; removing the last table makes it -1.
            if (selectedTableIndex > tables.size() - 1) {
                selectedTableIndex = tables.size() - 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up by the local sequence number that createTable assigned, not by server id.
     */
    public static PokerTable getTableByGameId(int gameID) {

        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = getTableAt(i);
            if (table.tableId == gameID) {
                return table;
            }
        }

        return null;
    }

    /**
     * Matches on the tournament id and returns only the first table; getTablesByTableId returns
     * all of them.
     */
    public static PokerTable getTableByTableId(long tableId) {

        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = getTableAt(i);
            Long tableHC = table.getTournamentId();

            if (tableHC != null && tableHC.longValue() == tableId) {
                return table;
            }
        }

        return null;
    }

    /**
     * Without a saved value the first entry of GameConfig.gameTypes is used.
     */
    public static void loadGameType() {
        String name =
                Settings2.getString(GameConfig.gameParamsKey, "1.0.0", "gametype",
                GameConfig.gameTypes[0]);
        gameType = name;
    }

    /**
     * error may be null. The table ids are stored before anything is destroyed, since
     * storeOpenedTables reads the current table and the list.
     */
    public static void closeAllTables(ObjectRef error) {
        if (error != null) {
            if (error.code != 1) {
                ((GameController) WindowManager.getWindowFactory()).showError(error, "_info", null);
            }
        }

        // Saves ids for resumeTables, clears the filter cache and refreshes the list window.
        storeOpenedTables();
        int total = tables.size();
        // The loop runs backwards because destroyTable2 removes from the Vector; going forward
        // would skip every table after a removed one.
        for (int i = total - 1; i >= 0; i--) {
            PokerTable pokerTable = getTableAt(i);
            destroyTable2(pokerTable);
        }
        WindowManager.closeAllWindows();
    }

    /**
     * The error rides in the event's pot field and reaches the table at once as a -6 event; no
     * table means nothing happens.
     */
    public static void handleTableError(ObjectRef error, Long tableHC) {
        PokerTable table = null;
        GameEvent event = new GameEvent();
        event.type = -6;
        event.pot = error;
        event.tableId = tableHC;
        if (tableHC != null) {
            table = findTableById(tableHC.longValue());
        }
        if (table != null) {
            table.processTableEvent(event);
        }
    }

    /**
     * On success the -5 event makes processEvents close window 101; the table itself is opened
     * when its enter response comes.
     */
    public static void handleCreateTableResponse(ObjectRef p, TournamentDetails table) {
        if (p.code != 1) {
            WindowManager.hideWaitDialog();
            ((GameController) WindowManager.getWindowFactory()).showError(p, "_errcreatetable", null);
        } else {
            GameEvent event = new GameEvent();
            event.type = -5;
            event.table = table;
            postEvent(event);
        }
    }

    /**
     * Appends under the queue's own lock; pollEvent takes the same lock, so adding and removing
     * never overlap.
     */
    private static void postEvent(GameEvent event) {
        Vector out = eventQueue;
        synchronized (out) {
            out.addElement(event);
        }
    }

    /**
     * Removes the table and closes its window.
     * @param table
     */
    public static void destroyTable2(PokerTable table) {
        // Accepts null, which case 2 of processEvents relies on. Removal comes before closing the
        // window, so a table whose tableView is null throws only after it has left the list.
        PokerTable.logGame("destroyTable(): table = " + table);
        if (table != null) {
            removeTable(table);
            WindowManager.destroyWindow(table.tableView.getTag(), true);
        }
    }

    /**
     * Collects every open table whose tournament id matches; the result is empty when none do.
     */
    public static Vector getTablesByTableId(long tableId) {
        Vector list = new Vector();
        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = getTableAt(i);
            Long tableHC = table.getTournamentId();

            if (tableHC != null) {
                if (tableHC.longValue() == tableId) {
                    list.addElement(table);
                }
            }
        }

        return list;
    }

    /**
     * Returns null when there are no tables or the index is out of range, because getTableAt
     * checks bounds.
     */
    public static PokerTable getCurrentTable() {
        return tables != null && tables.size() != 0 ? getTableAt(selectedTableIndex) : null;
    }

    /**
     * Out-of-range indexes, including -1, give null instead of an exception.
     */
    public static PokerTable getTableAt(int index) {
        return index >= 0 && index < tables.size() ? (PokerTable) tables.elementAt(
                index) : null;
    }

    /**
     * Codes 1 and 24 are both silent; every other code shows the error.
     */
    public static void handleLeaveTableError(ObjectRef error) {
        WindowManager.hideWaitDialog();
        if (error.code != 1 &&
                error.code != 24) {
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        }
    }

    /**
     * If the id was in skippedTableIds it is removed and the response is otherwise ignored;
     * removeElement returns false when the id was not there, and only then is the code checked.
     */
    public static void handleLeaveSpectatorResponse(ObjectRef error, Long tableHC) {
        // Pairs with handleEnterTableResponse: a skipped table was never opened here, so there is
        // nothing to close.
        if (!skippedTableIds.removeElement(tableHC)) {
            if (error.code != 1) {
                ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
            } else {
                GameEvent event = new GameEvent();
                event.type = -3;
                event.tableId = tableHC;
                postEvent(event);
            }
        }
    }

    /**
     * Sets the key under which the next filter response is cached.
     */
    public static void setQueueCounter(int param) {
        requestId = param;
    }

    /**
     * Code 1 does nothing; other codes close the wait dialog and show the error.
     */
    public static void handleGenericError(ObjectRef error) {
        if (error.code != 1) {
            WindowManager.hideWaitDialog();
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        }
    }

    /**
     * The -11 event goes to the table even after an error is shown, so the table sees the closing
     * in both cases.
     */
    public static void handleClosedTable(ObjectRef error, Long tableHC) {
        WindowManager.hideWaitDialog();
        if (error.code != 1) {
            ((GameController) WindowManager.getWindowFactory()).showError(error, null, null);
        }
        GameEvent event = new GameEvent();
        event.type = -11;
        event.tableId = tableHC;
        event.pot = error;
        dispatchToTable(event);
    }

    /**
     * gameType must be non-null; "jm" and "chips" count as money games and every other value does
     * not.
     */
    public static boolean isRealMoneyGame() {
        return gameType.equals("jm") || gameType.equals(
                "chips");
    }

    /**
     * Builds up current tables filter.
     */
    public static FieldValue[] getTableListFilter() {
        // Parameter order: money type, cash/free type, team filter, blinds tab value, then the
        // stored filters.
        Vector params = new Vector();
        // "ordinary" sends no gamemoney parameter; every other game type sends its own name.
        if (!"ordinary".equals(gameType)) {
            RequestValues rv = new RequestValues();
            rv.stringValue = gameType;
            params.addElement(new FieldValue("gamemoney", rv, 3, null, null));
        }

        RequestValues typev = new RequestValues();
        // Example: "chips" gives gamemoney=chips and gametype=CASH; "ordinary" gives only
        // gametype=FREE.
        if ("jm".equals(gameType) || "chips".equals(gameType)) {
            typev.stringValue = "CASH";
        } else {
            typev.stringValue = "FREE";
        }
        params.addElement(new FieldValue("gametype", typev, 3, null, null));
        PokerTable.logGame("getTableListFilter: selectedGameType = " +
                gameType + " teamGameListType = " + teamGameListType);
        // Team filters only apply when the game type is "command".
        if (gameType.equals(
                "command")) {
            switch (teamGameListType) {
                case 513:
                    // set player nickname filter
                    RequestValues nick = new RequestValues();
                    nick.stringValue = UserProfile.getNick();
                    params.addElement(new FieldValue("playernick", nick, 3, null, null));
                    break;

                case 515:
                    // set started games filter
                    RequestValues started = new RequestValues();
                    started.boolValue = Boolean.TRUE;
                    params.addElement(new FieldValue("gamestarted", started, 4, null, null));
                    break;

                default:
                    break;
            }
        }
        ComponentData headData = ((GameController) WindowManager.getWindowFactory()).createBlindsSettings();
        // The saved tab index picks the value, its key and its type from the blinds settings, and
        // must be within range of all three.
        int value = Settings2.getIntParam(GameConfig.gameParamsKey, "1.0.0", "tabselectedindex", 0);

        PokerTable.logGame("===========> getTablesFilter: tabIndex = " + value);

        // No blinds settings means no blinds parameter.
        if (headData != null) {
            headData.selected = headData.values.elementAt(value);
            RequestValues rv = new RequestValues();
            // The type code picks which RequestValues field gets the value: 1 Long, 2 Integer, 3
            // String, 4 Boolean; any other code leaves the value empty but still adds the
            // parameter.
            switch (headData.types[value]) {
                case 1:
                    rv.longValue = (Long) headData.selected;
                    break;

                case 2:
                    rv.intValue = (Integer) headData.selected;
                    break;

                case 3:
                    rv.stringValue = (String) headData.selected;
                    break;

                case 4:
                    rv.boolValue = (Boolean) headData.selected;
                    break;

                default:
                    break;
            }
            params.addElement(new FieldValue(headData.keys[value], rv, headData.types[value], null, null));
        }
        // Stored filters are used only while the saved version equals tlfVersion; after a version
        // change they are ignored until new ones are saved.
        if (Settings2.getIntParam(GameConfig.gameFilterKey,
                "1.0.0", "tlfversion", 0) == tlfVersion) {
              String key = getFiltersKey();
              byte[] data = Settings2.getBytes(GameConfig.gameFilterKey,
                  "1.0.0", key, (byte[]) null);
              if (data != null) {
                  FieldList list = new FieldList();
                  // A decode error is logged and the loop below still runs over whatever fields
                  // the list holds.
                  try {
                      list.mergeFrom(data);
                  } catch (IOException ioex) {
                      PokerTable.logGameWarning("getTablesFilter(): can't decode filter!");
                      ioex.printStackTrace();
                  }
                  for (int i = 0; i < list.fields.length; i++) {
                      params.addElement(list.fields[i]);
                  }
              }
          }
        // The Vector is copied into an array the same size as the parameter list.
        FieldValue[] outputParams = new FieldValue[params.size()];
        for (int i = 0; i < params.size(); i++) {
            outputParams[i] = (FieldValue) params.elementAt(i);
        }
        return outputParams;
    }

    /**
     * Example: gameType "jm" gives "keys_jm", so each game type keeps its own stored filters.
     */
    public static String getFiltersKey() {
        return "keys_" + gameType;
    }

    /**
     * Returns -1 with no current table, otherwise tableId + 0x1000; for tableId 3 that is 4099.
     * onMoveError passes this value to destroyWindow.
     */
    public static int getCurrentTableId() {
        return getCurrentTable() == null ? -1 : getCurrentTable().tableId + 0x1000;
    }

    /**
     * Returns the live Vector, so callers see later changes and any change they make affects this
     * class.
     */
    public static Vector getTables() {
        return tables;
    }

    /**
     * Handles at most one event per call and does nothing until the queue is marked ready, so a
     * caller has to keep calling it to drain the queue.
     */
    public static void processEvents() {
        // queueReady is set only by notifyQueueReady when no queue thread is registered.
        if (queueReady) {
            PokerTable specatorTable;
            // Events come out oldest first.
            GameEvent event = pollEvent();
            if (null != event) {
                PokerTable.logGame("===========> TableManager event: " + event.type);
                switch (event.type) {
                    // Entering a table: the waiting windows close, the quick-game progress ends,
                    // and the factory opens the table window from the entry details and metadata.
                    case -8:
                        PokerTable.logGame("==================================> comeUpSpectatorResponse");
                        WindowManager.destroyWindow(101, false);
                        WindowManager.hideWaitDialog();
                        endQuickGameProgress();
                        specatorTable = ((GameController) WindowManager.getWindowFactory()).openTable(event.
                                table, event.metadata);
                        PokerTable.logGame("---------------------------------> initUserStatus()");
                        // A spectator with no seat and no sit-down data is put into seat
                        // selection.
                        if (specatorTable.placeNumber == -1 &&
                                specatorTable.tableInfo.sitDownData == null) {
                            specatorTable.startSelectPlace2();
                        }
                        // Seat i in places uses event.table.rounds[i]; seats that are missing or
                        // have no name, and entries with no parameters, are skipped.
                        for (int i = 0; i < specatorTable.places.size(); i++) {
                            final PlayerSeat seat = (PlayerSeat) specatorTable.places.elementAt(
                                    i);
                            if (seat == null || seat.isNameEmpty()) {
                                continue;
                            }
                            // set parameters for each users
                            final FieldValue[] attrs = event.table.rounds[i].parameters;
                            if (attrs == null) {
                                continue;
                            }
                            for (int j = 0; j < attrs.length; j++) {
                                specatorTable.applyPlaceParameter(Integer.valueOf(seat.placeNumber), attrs[j]);
                            }
                        }
                        // A missing buy-in wheel flag counts as false.
                        Boolean buyInWheelOnSitDown = event.table.buyInWheel;
                        if (buyInWheelOnSitDown != null) {
                            specatorTable.buyInWheelOnSitDown = buyInWheelOnSitDown.booleanValue();
                        } else {
                            specatorTable.buyInWheelOnSitDown = false;
                        }
                        // The table password is kept only when the roster says "protected" access.
                        String access = GameParams.getStringParam(
                                event.table.roster, "access");
                        if (access != null) {
                            if (access.equals("protected")) {
                                specatorTable.password =
                                        GameParams.getStringParam(event.
                                        table.roster, "password");
                            }
                        }
                        // The game type is taken from the first opened table only when none is set
                        // yet.
                        if (gameType == null) {
                            gameType = specatorTable.getGameTypeKey();
                        }
                        // While restoring, each opened table counts as restored; once the count
                        // says restoring has ended, the last played table is shown instead of this
                        // one.
                        if (GameServiceManager.isRestoring()) {
                            GameServiceManager.onTableRestored();

                            if (!GameServiceManager.isRestoring()) {
                                Long lastTable = GameServiceManager.getLastPlayedTable();
                                if (lastTable != null) {
                                    PokerTable pok = findTableById(lastTable.longValue());
                                    if (pok != null) {
                                        // Repaint is turned on just for showing the last played
                                        // table and then turned off again.
                                        pok.tableView.suppressRepaint = false;
                                        WindowManager.showWindow(pok.tableView, true, 16, false);
                                        pok.tableView.suppressRepaint = true;
                                    } else {
                                        PokerTable.logGameWarning("Last played table not found: " + lastTable);
                                    }
                                } else {
                                    PokerTable.logGameWarning("Last played table hash code is null");
                                }
                            } else {
                                // While tables are still being restored, this table is shown with
                                // repaint turned on.
                                specatorTable.tableView.suppressRepaint = false;
                                WindowManager.showWindow(specatorTable.tableView, true, 16, false);
                            }
                        } else {
                            WindowManager.showWindow(specatorTable.tableView, true, 16, false);
                        }
                        // With auto sit-down on, a wait dialog with the sit-down amount is shown;
                        // autoSitDownAmount must then be non-null.
                        if (specatorTable.tableInfo.autoSitDown != null
                                && specatorTable.tableInfo.autoSitDown.booleanValue() == true) {
                            specatorTable.tableView.showWaitDialog(specatorTable.tableInfo.autoSitDownAmount.longValue(),
                                null,
                                "_recovergame",
                                null);
                            break;
                        }
                        PokerTable.logGame("Skipping table.autoSitDown()");
                        break;

                    // Results of a table list request go to the MyGamesScreen window (id 106) if
                    // it is open; otherwise they are dropped.
                    case -7: {
                        MyGamesScreen searchWindow = (MyGamesScreen) WindowManager.getWindowById(106);
                        if (searchWindow != null) {
                            searchWindow.addTables(event.tables);
                        }
                        break;
                    }

                    // Leaving as a spectator: while tables are being restored the table is kept;
                    // otherwise it is destroyed.
                    case -3:
                        specatorTable = findTableById(event.tableId.
                                longValue());
                        PokerTable.logGame("leaveSpectatorResponse(): table = " + specatorTable);
                        if (!GameServiceManager.isRestoring()) {
                            // Taken before the destroy, so it is true if any table was open at
                            // that point.
                            boolean tablesChanged = !tables.isEmpty();
                            destroyTable2(specatorTable);
                            // If the profile is pending reset and the last table has just closed,
                            // the registration prompt appears.
                            if (UserProfile.isPendingReset() && tables.isEmpty()) {
                                if (tablesChanged) {
                                    GameMenu.showLeaveTableRegistrationRequired((FocusListener) null);
                                }
                            }
                        }
                        break;

                    case -5:
                        WindowManager.destroyWindow(101, false);
                        break;

                    // Tables for an available game go to the table list.
                    case -4:
                        TableListScreen.addTables(event.tables);
                        break;

                    // findTableById may give null here, which destroyTable2 accepts.
                    case 2:
                        destroyTable2(findTableById(event.tableId.longValue()));
                        break;

                    // Both invite types go through the same path; the duplicate check runs only
                    // when the factory allows the invite, so refused invites are not recorded.
                    case 21:
                    case 37:
                        // senderId must be non-null for these events.
                        if (((GameController) WindowManager.getWindowFactory()).canInviteToTable(
                                event.senderId.longValue(), event.table)
                                && !isDuplicateInvite(event.senderId.longValue(), event.name, event.table)) {
                            FxMoves.vibrate();
                            showInviteDialog(event.table, event.name, event.comment, event.inviteId);
                            break;
                        }
                        // Invites that are not allowed or are duplicates get an automatic
                        // "_invdeclinenotallowed" reply sent to inviteId.
                        GameServiceManager.sendTableMessage(event.inviteId, Boolean.TRUE, "_invdeclinenotallowed", false);
                        break;

                    // Creating the GameModuleStarter is the whole action here, followed by a
                    // notice.
                    case 32:
                        new GameModuleStarter();
                        MessageBox.showNotice("_gamemodulestarted");
                        break;

                    // The game module stopped: open table ids are saved for resumeTables before
                    // every window closes.
                    case 33:
                        storeOpenedTables();
                        WindowManager.closeAllWindows();
                        WindowManager.createDialog("_info", "_gamemodulestopped", null);
                        break;

                    // The password dialog for a protected table opens as window 107 and carries
                    // the table id, so its listener knows which table to enter.
                    case 36: {
                        // ask for the password of a protected table
                        WindowManager.hideWaitDialog();
                        GameController dialogManager = (GameController) WindowManager.getWindowFactory();
                        Long tableHC = event.tableId;
                        TextBoxItem field = new TextBoxItem("");
                        ((Widget) field).setFocusable(true);
                        field.setLocked(false);
                        ((Widget) field).setAlignment(17);
                        field.setMode(65536);
                        field.setHint("_eterpass");
                        // sized as the other dialogs' fields: measured on its empty text it takes no taps
                        ((Widget) field).setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
                        // The dialog uses the full screen size and the field defined above.
                        PasswordDialog dialog = new PasswordDialog(dialogManager, SettingsStore.getWidth(),
                                SettingsStore.getHeight(), "_eterpass", field, tableHC);
                        GameMenu.getSoftKeys(-11);
                        FixedPanel panel = new FixedPanel();
                        panel.setMargins(GameConfig.paddingX, GameConfig.paddingY, GameConfig.paddingX,
                                GameConfig.paddingY);
                        panel.addChild(field);
                        dialog.addItemWithLabel(panel, "_eterpass", 107, -11, false);
                        dialog.lockBoth();
                        panel.setClipped(true);
                        // The dialog is registered first and then shown by its id.
                        WindowManager.registerWindow(dialog, dialog.childListener);
                        WindowManager.showWindowById(107, false, 16, true);
                        break;
                    }

                    // Quick game found no table: the progress ends and an info dialog opens; a
                    // profile pending reset gets the guest text and a register button with id 3.
                    case 41: {
                        WindowManager.hideWaitDialog();
                        endQuickGameProgress();
                        // The guest and normal cases differ in the text, the buttons and the
                        // soft-key value passed below (-14 or -11).
                        String text = UserProfile.isPendingReset() ? "_quickgamenotfoundforguest" : "_quickgamenotfound";
                        String[] buttonTexts;
                        int[] buttonIds;
                        if (UserProfile.isPendingReset()) {
                            buttonTexts = new String[]{"_doregister"};
                            buttonIds = new int[]{3};
                        } else {
                            buttonIds = null;
                            buttonTexts = null;
                        }
                        WindowManager.createDialog9("_info", text, buttonTexts, buttonIds, new LeaveTableListener(),
                                1, 2, UserProfile.isPendingReset() ? -14 : -11, Screen.MESSAGE_DIALOG);
                        break;
                    }

                    // A table created on the server is added to the open list window (id 8) unless
                    // that window already holds its id.
                    case 100:
                        TournamentDetails tableInfo = event.
                                table;
                        TableListScreen win = (TableListScreen) WindowManager.getWindowById(
                                8);
                        if (win != null) {
                            // If the window's list has not been built yet, the event is logged and
                            // dropped.
                            if (win.tables == null) {
                                TableListScreen.logInfo(
                                        "Warning: attemp to add table before tables list creation!");
                                break;
                            }
                            TableListScreen.logInfo(
                                    "==========> onTableCreated(" + event.tableId + ")");
                            // The duplicate check stops the same table appearing twice when
                            // creation is reported more than once.
                            if (!win.hasTable(event.tableId)) {
                                win.tables.addElement(tableInfo);
                                win.updateTable(tableInfo);
                            } else {
                                TableListScreen.logInfo(
                                        "Table with hashcode " + event.tableId +
                                        " already exists - skipping.");
                            }
                        }
                        break;

                    // The list window removes the destroyed table by id, if the window is open.
                    case 101:
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        if (win != null) {
                            win.onTableDestroyed2(event.tableId);
                        }
                        break;

                    // A place was taken: the list row's count in minPlayers drops by one, but not
                    // below 0.
                    case 102:
                        event.placeNumber.intValue();
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        if (win != null) {
                            TournamentDetails item = TableListScreen.findTable(
                                    win.tables, event.tableId);
                            if (item != null) {
                                // Free places are clamped to the range 0..maxPlayers, so a count
                                // of 0 stays 0. The row is refreshed only when the value actually
                                // changes.
                                int value = item.minPlayers.intValue() - 1;
                                if (value < 0) {
                                    value = 0;
                                }
                                if (item.minPlayers.intValue() != value) {
                                    item.minPlayers = value;
                                    win.updateTable(item);
                                }
                            } else {
                                TableListScreen.logInfo("onPlaceBusy(): unknown table with hashcode " + event.tableId);
                            }
                        }
                        break;

                    // A place came free: the count rises by one, capped at maxPlayers.
                    case 103:
                        event.placeNumber.intValue();
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        TournamentDetails item;
                        if (win != null) {
                            item = TableListScreen.findTable(
                                    win.tables, event.tableId);
                            if (item != null) {
                                // Example: with a count of 4 and maxPlayers 4 the value stays 4,
                                // so nothing changes and updateTable is skipped; with a count of 3
                                // it becomes 4 and the row is redrawn.
                                int value = item.minPlayers.intValue() + 1;
                                if (value > item.maxPlayers.intValue()) {
                                    value = item.maxPlayers.intValue();
                                }
                                if (item.minPlayers.intValue() != value) {
                                    item.minPlayers = value;
                                    win.updateTable(item);
                                }
                            } else {
                                TableListScreen.logWarning(
                                        "onPlaceEmpty(): unknown table " + event.tableId);
                            }
                        }
                        break;

                    // 104 marks the table as running in the list and 105 as not running.
                    case 104:
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        if (win != null) {
                            win.updateRunningStatus(event.
                                    tableId, Boolean.TRUE);
                        }
                        break;

                    case 105:
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        if (win != null) {
                            win.updateRunningStatus(event.
                                    tableId, Boolean.FALSE);
                        }
                        break;

                    // Owner change: the row is redrawn only when the new owner name differs, nulls
                    // included.
                    case 106:
                        win = (TableListScreen) WindowManager.getWindowById(8);
                        if (win != null) {
                            item = TableListScreen.findTable(
                                    win.tables, event.tableId);
                            if (item != null) {
                                if (!TextUtil.equalsNullSafe((Object) item.owner, (Object) event.name)) {
                                    item.owner = event.name;
                                    win.updateTable(item);
                                }
                            } else {
                                TableListScreen.logInfo("onOwnerChanged(): unknown table with hashcode " + event.tableId);
                            }
                        }
                        break;

                    // Every other type, including the -1, -9 and -10 events posted by the sit and
                    // sit-out handlers, goes to the matching open table.
                    default:
                        dispatchToTable(event);
                }
            }
        }
    }

    /** The quick game's "_matchingtable" progress ends, found or not (result 1: no cancel goes out). */
    static void endQuickGameProgress() {
        // Does nothing if the progress window is not open.
        MenuWindow progress = WindowManager.getWindowById(AppConfig.quickGameWindowId);
        if (progress != null) progress.close2(1);
    }

    /**
     * Always returns null.
     */
    public static Entry[] getDefaultFilters() {
        return null;
    }

    /**
     * With no queue thread registered, this sets the flag that processEvents checks. Otherwise it
     * wakes the threads waiting on queueThread and leaves the flag as it was.
     */
    static void notifyQueueReady() {
        PokerTable.logGame("TM.setQueueReady: true");
        // notifyAll may only be called while holding the lock of queueThread, hence the
        // synchronized block.
        if (queueThread != null) {
            synchronized (queueThread) {
                queueThread.notifyAll();
            }
        } else {
            queueReady = true;
        }
    }

    /**
     * Re-enters the tables saved by storeOpenedTables.
     */
    static void resumeTables() {
        comeUpToStoredTables();
    }

    /**
     * Each saved id is re-entered without a listener. The list is then set to null, so a second
     * call does nothing until ids are stored again.
     */
    private static void comeUpToStoredTables() {
        if (null != pendingTableIds) {
            for (int i = 0; i < pendingTableIds.size(); i++) {
                Long putTableHC = (Long) pendingTableIds.elementAt(i);
                PokerTable.logGame("try come up to table with id " + putTableHC);
                GameServiceManager.comeUpToTable(putTableHC,
                        null, false, null);
            }
            // Clearing after the loop means a failed entry is not retried from this list.
            pendingTableIds = null;
        }
    }

    /**
     * Saves the server id of every open table and the current table's id. When no table is open,
     * the pending ids stay as they were; the list window is refreshed and the cached filters are
     * cleared in either case.
     */
    private static void storeOpenedTables() {

        Vector tablesToStore = tables;

        // Each stored table needs a tableInfo; the current table is non-null whenever the list is
        // non-empty and the selection is in range.
        if (tablesToStore != null && tablesToStore.size() > 0) {
            pendingTableIds = new Vector(tablesToStore.size());
            for (int i = 0; i < tablesToStore.size(); i++) {
                PokerTable table = (PokerTable) tablesToStore.elementAt(i);
                pendingTableIds.addElement(table.tableInfo.id);
                PokerTable.logGame("handleGameModuleStopping(): stored table " +
                        table.tableInfo.id);
            }
            // remember current table id
            lastPlayedTableId = getCurrentTable().tableInfo.id;

            PokerTable.logGame("saveOpenedTables(): current table = " + lastPlayedTableId);
        }

        // clear list
        TableListScreen win = (TableListScreen) WindowManager.getWindowById(8);
        if (win != null) {
            win.onChanged();
        }
        // A new Hashtable replaces the cache, so later filter responses start with nothing cached.
        filterCache = new Hashtable();
        filters = null;
    }

    /**
     * Takes the oldest event under the queue lock, or null when the queue is empty; removeElement
     * drops the element that was just read.
     */
    private static GameEvent pollEvent() {
        Vector queue = eventQueue;
        GameEvent out;
        synchronized (queue) {
            if (queue.size() == 0) {
                out = null;
            } else {
                out = (GameEvent) queue.firstElement();
                queue.removeElement(out);
            }
        }
        return out;
    }

    /**
     * Asks the server to re-enter each open table that has tableInfo, counting each with
     * addRestoringTable first so the -8 handling in processEvents can tell when restoring ends.
     */
    private static void leaveAllTables() {
        // Re-enter all current tables
        Vector leftTables = new Vector();
        // passwords of protected tables
        Hashtable filterHash = new Hashtable();
        // Ids are collected before any request goes out, so the requests work from a fixed copy of
        // the open tables.
        for (int i = 0; i < tables.size(); i++) {
            PokerTable table = getTableAt(i);
            if (table.tableInfo != null) {
                leftTables.addElement(table.tableInfo.id);
                if (table.password != null) {
                    filterHash.put(table.tableInfo.id, table.password);
                }
                // One restoring count per table that will be re-entered; each entry response,
                // success or failure, calls onTableRestored once.
                GameServiceManager.addRestoringTable();
            }
        }
        // Each collected id is re-entered without an enter mode or listener, in the order the
        // tables were open.
        for (int i = 0; i < leftTables.size(); i++) {
            Long tableHC = (Long) leftTables.elementAt(i);
            filterHash.get(tableHC);
            GameServiceManager.comeUpToTable(tableHC, null, false, null);
        }
    }
}
