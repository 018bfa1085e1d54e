/*
 * Singleton bridge between the UI and game service 2. Static sender methods encode requests as
 * numbered fields and pass them to the MessageCodec as typed frames, and the listener callbacks
 * receive decoded responses, mostly forwarding them to TableManager. register() hooks the single
 * instance into the platform, and onInit then creates the codec; most senders transmit only once
 * connected (set by onAuthSuccess) and authenticated (set by an auth response with code 1) both
 * hold. Some requests pair with a one-shot listener kept in pendingHandlers under its listener
 * class: bindHandler admits at most one per class, the matching response callback removes it, and
 * onReset rejects any still pending. waitForService lets a sender block briefly for the auth
 * response, which onAuthResponse signals through the instance monitor.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GameServiceManager implements GameServiceListener, AuthListener, ServiceStateListener, ServiceInitListener {
    /**
     * Class objects for the listener interfaces, resolved by classForName on first use and cached
     * here; each one is the key of its slot in pendingHandlers. glClass holds PlayerListener3,
     * gmClass ActionsListener, giClass GameScreenListener, gkClass TableArrayListener and gjClass
     * PotListener.
     */
    static Class glClass;
    static Class gmClass;
    static Class giClass;
    static Class gkClass;
    static Class gjClass;
    /**
     * Created by the static initializer and used by every static method; its monitor also carries
     * the auth-response signal from onAuthResponse to waitForService.
     */
    private static GameServiceManager instance;
    /**
     * Created in onInit and registered as service 2; most senders reach it only after
     * waitForService or bindHandler has found the service ready.
     */
    private static MessageCodec gameService;
    /**
     * Last nonzero table id given to requestPlayerTables, reused when it is called with 0; starts
     * at 0.
     */
    private static long tableId;
    /**
     * Id of the table open at the last onReset, returned by getLastPlayedTable; null until a reset
     * finds a current table with table info.
     */
    private static Long userId;
    /**
     * Set only by an auth response with code 1; cleared by any other response code and by
     * onAuthRejected.
     */
    private boolean authenticated;
    /**
     * Set by onAuthSuccess and cleared by onAuthError; together with authenticated it makes up
     * isServiceActive.
     */
    private boolean connected;
    /**
     * True once service 2 is reported available and false after onServiceUnavailable(2); it gates
     * the auth request in onAuthSuccess and the binds made with b false.
     */
    private boolean available;
    /**
     * At most one pending listener per listener class, each a one-shot callback for a response; it
     * is read and changed under SettingsStore.getLock().
     */
    private Hashtable pendingHandlers;
    /**
     * addRestoringTable and onTableRestored move this counter up and down, and onReset sets it back
     * to 0.
     */
    private static int reconnectRequests;

    /**
     * Returns one of the shared Boolean constants, so the result is never null.
     */
    private static Boolean boxBoolean(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy lookups
     * need no try block.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Takes the pending listener for a class out of the map and returns it, or null if none is
     * pending. Each response callback therefore delivers to at most one listener and frees the
     * slot for the next bind.
     */
    private Listener2 removeHandler(Class handlerClass) {
        Listener2 listener;
        synchronized (SettingsStore.getLock()) {
            listener = (Listener2) this.pendingHandlers.remove(handlerClass);
        }
        return listener;
    }

    static {
        instance = new GameServiceManager();
        tableId = 0L;
        GameServiceManager.reconnectRequests = 0;
    }

    /**
     * All three flags start false, so senders refuse until connection, authentication and
     * availability have each been reported.
     */
    public GameServiceManager() {
        this.authenticated = false;
        this.connected = false;
        this.available = false;
        this.pendingHandlers = new Hashtable();
    }

    /**
     * Hooks the singleton to the platform state, auth and init callbacks; the codec itself is
     * created later, in onInit.
     */
    public static void register() {
        Platform.registerStateListener(GameServiceManager.instance);
        AuthManager.addListener(GameServiceManager.instance);
        Platform.registerInitListener((ServiceInitListener)GameServiceManager.instance);
    }

    public static void requestPlayerTables(final long n) {
        // A zero id keeps the stored one, so requestPlayerTables(42) followed by
        // requestPlayerTables(0) asks about table 42 both times; AppConfig.fontSize goes as the
        // second value.
        if (n != 0L) {
            GameServiceManager.tableId = n;
        }
        // This shares the PotListener slot with requestPlayedGames, so a second request while one is
        // pending is rejected.
        notifyPlayedGames(new PlayerTablesHandler(), GameServiceManager.tableId, AppConfig.fontSize);
    }

    /** Frame 39, an invitation to a table: 2 the table id (b), 3 the invitee's user id (value); answered by 40. */
    public static void sendTableEvent(final long value, final Long b) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final Long value2 = new Long(value);
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (b != null) {
                instance.writeInt64(2, b);
            }
            instance.writeInt64(3, value2);
            gameService.sendFrame(39, instance.toByteArray());
        }
    }

    /**
     * Frame 55 with optional field 1. The sending dialog appears only once the service is ready;
     * on failure the main menu is refreshed and "_gamenotavailable" is logged.
     */
    public static void sendTableAction(final Integer n) {
        if (waitForService()) {
            WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            gameService.sendFrame(55, instance.toByteArray());
        }
        else {
            WindowManager.refreshMainMenu();
            WindowManager.logMessage("_gamenotavailable");
        }
    }

    /**
     * Frame 53 with optional fields 1 (int), 2 (bool) and 3 (string). When b2 is true the sending
     * dialog is shown before the service check, so it appears even when the check then fails and
     * nothing is sent.
     */
    public static void sendTableMessage(final Integer n, final Boolean b, final String s, final boolean b2) {
        if (b2) {
            WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        }
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            if (b != null) {
                instance.writeBool(2, b);
            }
            if (s != null) {
                instance.writeString(3, s);
            }
            gameService.sendFrame(53, instance.toByteArray());
        }
    }

    /**
     * Frame 13: optional field 1 and, if given, the roster's own encoding nested as field 2. The
     * dialog is shown first, whatever the service state.
     */
    public static void sendSeatRequest(final Integer n, final TeamRoster teamRoster) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            if (teamRoster != null) {
                instance.writeByteArray(2, teamRoster.toByteArray());
            }
            gameService.sendFrame(13, instance.toByteArray());
        }
    }

    /**
     * With a listener, this binds it to the ActionsListener slot without waiting or showing a dialog, and
     * sends only if the bind succeeds. Without one, it shows the dialog, waits for the service and
     * reports failure to the user.
     */
    public static void handleGmResponse(final Integer n, final ActionsListener actionsListener) {
        if (actionsListener != null) {
            final GameServiceManager instance = GameServiceManager.instance;
            Class class1;
            if (GameServiceManager.gmClass == null) {
                class1 = (GameServiceManager.gmClass = classForName("app.ui.ActionsListener"));
            }
            else {
                class1 = GameServiceManager.gmClass;
            }
            // The bind needs an active service and no other ActionsListener listener pending. A rejected
            // listener is told through detach(clazz, false).
            if (instance.bindHandler(class1, actionsListener, true)) {
                GameServiceManager.gameService.sendStatus(n);
            }
        }
        else {
            WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
            if (waitForService()) {
                GameServiceManager.gameService.sendStatus(n);
            }
            else {
                WindowManager.refreshMainMenu();
                WindowManager.logMessage("_gamenotavailable");
            }
        }
    }

    /**
     * Frame 31 with optional field 1 and one repeated field 2 entry per FieldValue, in array
     * order; an empty array adds nothing. Failure is reported as in sendTableAction.
     */
    public static void sendTableSettings(final Integer n, final FieldValue[] array) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            if (array != null) {
                for (int i = 0; i < array.length; ++i) {
                    instance.writeByteArray(2, array[i].toByteArray());
                }
            }
            gameService.sendFrame(31, instance.toByteArray());
        }
        else {
            WindowManager.refreshMainMenu();
            WindowManager.logMessage("_gamenotavailable");
        }
    }

    /**
     * Frame 27 carrying only optional field 1, with no dialog and no failure report.
     */
    public static void sendStartGame(final Long n) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            gameService.sendFrame(27, instance.toByteArray());
        }
    }

    /**
     * Frame 29. Field 1 is an unsigned int left out when n2 is 0, since a primitive cannot be
     * null; field 2 is the optional id.
     */
    public static void sendTableSeat(final Long n, final int n2) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n2 != 0) {
                instance.writeUInt32(1, n2);
            }
            if (n != null) {
                instance.writeInt64(2, n);
            }
            gameService.sendFrame(29, instance.toByteArray());
        }
    }

    /**
     * Frame 49: fields 1 and 2 only when non-null, field 3 always written from b.
     */
    public static void sendTableStatus(final Long n, final Integer n2, final Boolean b) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            if (n2 != null) {
                instance.writeInt32(2, n2);
            }
            instance.writeBool(3, b);
            gameService.sendFrame(49, instance.toByteArray());
        }
    }

    /**
     * Frame 23 with three optional fields; the dialog is shown before the service check.
     */
    public static void sendTableJoin(final Long n, final Integer n2, final Long n3) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            if (n2 != null) {
                instance.writeInt32(2, n2);
            }
            if (n3 != null) {
                instance.writeInt64(3, n3);
            }
            gameService.sendFrame(23, instance.toByteArray());
        }
    }

    /**
     * Frame 45; field 1 is optional, but field 2 is always written from n2.
     */
    public static void sendTableLeave(final Long n, final Long n2) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            instance.writeInt64(2, n2);
            gameService.sendFrame(45, instance.toByteArray());
        }
    }

    /**
     * Frame 51: optional id as field 1 and optional text as field 2.
     */
    public static void sendChatMessage(final Long n, final String s) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            if (s != null) {
                instance.writeString(2, s);
            }
            gameService.sendFrame(51, instance.toByteArray());
        }
    }

    /**
     * Frame 19 with optional field 1. Where other senders use the fixed sending text, here the
     * caller supplies the dialog text and its FocusListener, and b decides whether the dialog is
     * shown at all.
     */
    public static void comeUpToTable(final Long n, final String s, final boolean b, final FocusListener focusListener) {
        if (b) {
            WindowManager.showTimedDialogDefault(s, focusListener);
        }
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            gameService.sendFrame(19, instance.toByteArray());
        }
    }

    /**
     * Frame 47; fieldValue must be non-null, because its encoding is always taken for field 2.
     */
    public static void sendTableOption(final Long n, final FieldValue fieldValue) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            instance.writeByteArray(2, fieldValue.toByteArray());
            gameService.sendFrame(47, instance.toByteArray());
        }
    }

    /** Frame 15, the owner's settings of a table: 1 the table id; answered by 16, the settings form (mode 2). */
    public static void requestTableSettings(final Long n) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            // Field 1 is written unconditionally here, unlike in most senders.
            instance.writeInt64(1, n);
            GameServiceManager.gameService.sendFrame(15, instance.toByteArray());
        }
    }

    /**
     * Frame 17, built like sendSeatRequest but with a long id in field 1 instead of an int.
     */
    public static void sendTableSeatChange(final Long n, final TeamRoster teamRoster) {
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            if (teamRoster != null) {
                instance.writeByteArray(2, teamRoster.toByteArray());
            }
            gameService.sendFrame(17, instance.toByteArray());
        }
    }

    public static void handleGlResponse(final Long n, final PlayerListener3 playerListener3) {
        final GameServiceManager instance = GameServiceManager.instance;
        Class class1;
        if (GameServiceManager.glClass == null) {
            class1 = (GameServiceManager.glClass = classForName("app.ui.PlayerListener3"));
        }
        else {
            class1 = GameServiceManager.glClass;
        }
        // Unlike most senders, this does not wait for the service. The bind itself needs an active
        // service and a free PlayerListener3 slot, and the frame is sent only when the bind succeeds.
        if (instance.bindHandler(class1, playerListener3, true)) {
            final MessageCodec gameService = GameServiceManager.gameService;
            // The three flags are fixed constants and boxBoolean never returns null, so fields 2,
            // 3 and 4 always go out as false, true, true; only field 1 varies.
            final Boolean boolean1 = boxBoolean(false);
            final Boolean boolean2 = boxBoolean(true);
            final Boolean boolean3 = boxBoolean(true);
            final CodedOutputWriter instance2 = CodedOutputWriter.newInstance();
            instance2.writeInt64(1, n);
            if (boolean1 != null) {
                instance2.writeBool(2, boolean1);
            }
            if (boolean2 != null) {
                instance2.writeBool(3, boolean2);
            }
            if (boolean3 != null) {
                instance2.writeBool(4, boolean3);
            }
            gameService.sendFrame(11, instance2.toByteArray());
        }
    }

    /**
     * Same as sendTableDataTo with a null third argument.
     */
    public static void sendTableData(final Long n, final byte[] array) {
        sendTableDataTo(n, array, null);
    }

    /**
     * Unlike the frame senders, this leaves the record encoding to the codec's sendPayloadRecord.
     */
    public static void sendTableDataTo(final Long n, final byte[] array, final Long n2) {
        if (waitForService()) {
            GameServiceManager.gameService.sendPayloadRecord(n, array, n2);
        }
    }

    /**
     * Binds a GameScreenListener without sending anything. The bind passes false, so it needs a
     * live client connection and service availability rather than authentication; onStop later
     * drops the listener without calling onReject.
     */
    public static void addStatusHandler(final GameScreenListener gameScreenListener) {
        final GameServiceManager instance = GameServiceManager.instance;
        Class class1;
        if (GameServiceManager.giClass == null) {
            class1 = (GameServiceManager.giClass = classForName("app.ui.GameScreenListener"));
        }
        else {
            class1 = GameServiceManager.giClass;
        }
        instance.bindHandler(class1, gameScreenListener, false);
    }

    /**
     * Shared by requestPlayerTables and requestPlayedGames. The PotListener is bound only if the
     * service is active and no PotListener is pending, and the request goes out through the
     * codec's sendIdAndCount. onTablesResponse later removes whichever handler is pending and
     * hands it the result.
     */
    private static void notifyPlayedGames(final PotListener potListener, final Long n, final Integer n2) {
        final GameServiceManager instance = GameServiceManager.instance;
        Class class1;
        if (GameServiceManager.gjClass == null) {
            class1 = (GameServiceManager.gjClass = classForName("app.ui.PotListener"));
        }
        else {
            class1 = GameServiceManager.gjClass;
        }
        if (instance.bindHandler(class1, potListener, true)) {
            GameServiceManager.gameService.sendIdAndCount(n, n2);
        }
    }

    /**
     * Binds with false, so it needs connection and availability rather than authentication. On
     * success it sends frame 77 with AppConfig.fontSize as field 1; onTableBroadcast later takes
     * the listener out and passes it the accounts.
     */
    public static void registerTablesHandler(final TableArrayListener tableArrayListener) {
        final GameServiceManager instance = GameServiceManager.instance;
        Class class1;
        if (GameServiceManager.gkClass == null) {
            class1 = (GameServiceManager.gkClass = classForName("app.ui.TableArrayListener"));
        }
        else {
            class1 = GameServiceManager.gkClass;
        }
        if (instance.bindHandler(class1, tableArrayListener, false)) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final Integer fontSize = AppConfig.fontSize;
            final CodedOutputWriter instance2 = CodedOutputWriter.newInstance();
            instance2.writeInt32(1, fontSize);
            gameService.sendFrame(77, instance2.toByteArray());
        }
    }

    // Registers the handler for its operation class unless one is already pending; rejected handlers are told so.
    private boolean bindHandler(final Class clazz, final Listener2 listener2, final boolean b) {
        boolean b2 = false;
        synchronized (SettingsStore.getLock()) {
            // A listener that does not implement clazz only gets a warning logged: it is neither
            // started nor rejected, and false is returned.
            if (clazz.isAssignableFrom(listener2.getClass())) {
                // b picks the readiness test: true needs connected and authenticated, false needs
                // ClientConnectionManager.isConnected() and availability. For example, a bind with
                // b true while connected but not yet authenticated calls onReject(clazz, false)
                // and returns false, and so does any bind while a listener of the same class is
                // pending.
                if (((b && isServiceActive()) || (!b && ClientConnectionManager.isConnected() && this.available)) && !this.hasHandler(clazz)) {
                    this.pendingHandlers.put(clazz, listener2);
                    // onStart runs while the lock is still held and the listener is already in the
                    // map.
                    listener2.onStart(clazz);
                    b2 = true;
                }
                else {
                    listener2.onReject(clazz, false);
                }
            }
            else {
                Shell.getLogger().warn("Operation handler is not instance of the operation class (opCl=" + clazz + " opHandlerClass=" + listener2.getClass());
            }
        }
        return b2;
    }

    /**
     * Frame 9 with optional field 1, one field 3 entry per FieldValue, field 4 always false and
     * optional field 5; fields 2 and 6 are never written because their locals are null. Returns
     * true only when the frame was handed to the codec.
     */
    public static boolean requestTablesList(final Integer n, final FieldValue[] array, final Boolean b) {
        boolean b2 = false;
        PokerTable.logGame("tablesListRequest()");
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final Integer n2 = null;
            Boolean b3 = false;
            final String[] array2 = null;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            if (n2 != null) {
                instance.writeInt32(2, n2);
            }
            if (array != null) {
                for (int i = 0; i < array.length; ++i) {
                    instance.writeByteArray(3, array[i].toByteArray());
                }
            }
            if (b3 != null) {
                instance.writeBool(4, b3);
            }
            if (b != null) {
                instance.writeBool(5, b);
            }
            if (array2 != null) {
                for (int j = 0; j < array2.length; ++j) {
                    instance.writeString(6, array2[j]);
                }
            }
            gameService.sendFrame(9, instance.toByteArray());
            b2 = true;
        }
        else {
            WindowManager.logMessage("_gamenotavailable");
        }
        return b2;
    }

    /**
     * Returns the table id that onReset saved in userId, or null if none was saved.
     */
    public static Long getLastPlayedTable() {
        return GameServiceManager.userId;
    }

    /**
     * Binds a PlayedGamesHandler and sends UserProfile.getRewardedVideoId() as the id with n as
     * the second value; it is rejected while a requestPlayerTables call is still pending.
     */
    public static void requestPlayedGames(final int n) {
        notifyPlayedGames(new PlayedGamesHandler(), new Long(UserProfile.getRewardedVideoId()), n);
    }

    /**
     * Frame 59 with optional field 1; QuickGameJoin sends it with AppConfig.fontSize when its
     * screen is dismissed with result code 0.
     */
    public static void sendTableStart(final Integer n) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            gameService.sendFrame(59, instance.toByteArray());
        }
    }

    /**
     * array must be non-null, since it is scanned before its null check. The first entry named
     * gametype sets TableManager.gameType; settings are then flushed and the QuickGameJoin
     * progress screen is shown before frame 57 goes out with optional field 1 and one field 2
     * entry per FieldValue.
     */
    public static void requestMatchingTable(final Integer n, final FieldValue[] array) {
        if (waitForService()) {
            FieldValue fieldValue = null;
            for (int i = 0; i < array.length; ++i) {
                if (array[i].name.equals("gametype")) {
                    fieldValue = array[i];
                    break;
                }
            }
            if (fieldValue != null) {
                TableManager.gameType = fieldValue.value.stringValue;
            }
            SettingsStore.flush();
            final int screenId = AppConfig.quickGameWindowId;
            final TableScreen window = new QuickGameJoin(screenId, "_matchingtable");
            window.setId(screenId);
            window.panel.setIndeterminate(false);
            WindowManager.registerWindow(window, null);
            WindowManager.showWindow(window, false, 0, true);
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt32(1, n);
            }
            if (array != null) {
                for (int j = 0; j < array.length; ++j) {
                    instance.writeByteArray(2, array[j].toByteArray());
                }
            }
            gameService.sendFrame(57, instance.toByteArray());
        }
    }

    /**
     * Frame 21 with optional field 1.
     */
    public static void sendTableRequest(final Long n) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            gameService.sendFrame(21, instance.toByteArray());
        }
    }

    /**
     * Frame 41: n always goes in field 3 and n2 in field 2 only when non-null; the request is
     * logged before the dialog is shown.
     */
    public static void kickUser(final Long n, final Long n2) {
        Shell.getLogger().info("kick user request: " + n + " " + n2);
        WindowManager.showTimedDialogDefault(AppConfig.sendingSuffix, null);
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n2 != null) {
                instance.writeInt64(2, n2);
            }
            instance.writeInt64(3, n);
            gameService.sendFrame(41, instance.toByteArray());
        }
    }

    /**
     * Frame 1 with field 1 taken from array[0] only, whatever the array length; both callers pass
     * a one-element array holding AppConfig.fontSize. It is sent without any readiness check;
     * onServiceAvailable and onAuthSuccess call it.
     */
    private static void sendAuthRequest(final int[] array) {
        final MessageCodec gameService = GameServiceManager.gameService;
        final CodedOutputWriter instance = CodedOutputWriter.newInstance();
        for (int i = 0; i <= 0; ++i) {
            instance.writeInt32(1, array[i]);
        }
        gameService.sendFrame(1, instance.toByteArray());
    }

    /**
     * Callers hold SettingsStore.getLock() around this check.
     */
    private boolean hasHandler(final Class key) {
        return this.pendingHandlers.containsKey(key);
    }

    /**
     * Frame 25 with optional field 1.
     */
    public static void sendLeaveGame(final Long n) {
        if (waitForService()) {
            final MessageCodec gameService = GameServiceManager.gameService;
            final CodedOutputWriter instance = CodedOutputWriter.newInstance();
            if (n != null) {
                instance.writeInt64(1, n);
            }
            gameService.sendFrame(25, instance.toByteArray());
        }
    }

    /**
     * True while addRestoringTable calls outnumber onTableRestored calls since the last onReset; a
     * count of zero or below reads as not restoring.
     */
    public static boolean isRestoring() {
        return GameServiceManager.reconnectRequests > 0;
    }

    public static void onTableRestored() {
        PokerTable.logGame("CompleteReconnectRequest: " + GameServiceManager.reconnectRequests);
        --GameServiceManager.reconnectRequests;
    }

    /**
     * Shows the server message through WindowManager; a response with a null message shows
     * nothing.
     */
    public static void showServiceError(final ObjectRef objectRef) {
        if (objectRef.message != null) {
            WindowManager.logMessage(objectRef.message);
        }
    }

    public static void addRestoringTable() {
        ++GameServiceManager.reconnectRequests;
        PokerTable.logGame("increaseReconnectRequests: " + GameServiceManager.reconnectRequests);
    }

    /**
     * Frame 8 with an empty body; the call is logged first, and nothing is sent if the service is
     * not ready.
     */
    public static void unsubscribeTables() {
        PokerTable.logGame("tablesEventsUnsubscribe()");
        if (waitForService()) {
            GameServiceManager.gameService.sendFrame(8, CodedOutputWriter.newInstance().toByteArray());
        }
    }

    // Waits briefly for the auth response before giving up on the service.
    private static boolean waitForService() {
        // If the service is already active this returns at once. Otherwise it waits once, for at
        // most 300 ms, on the instance monitor that onAuthResponse notifies: a code 1 response at
        // 100 ms returns true right away, while one at 400 ms comes too late and this returns
        // false. The wait is not repeated, and an interruption or other exception just ends it.
        if (!isServiceActive()) {
            PokerTable.logGame("GameServiceManager.isServiceActive() - waiting");
            try {
                synchronized (GameServiceManager.instance) {
                    GameServiceManager.instance.wait(300L);
                }
            }
            catch (Exception ex) {}
            if (isServiceActive()) {
                PokerTable.logGame("GameServiceManager.isServiceActive() - service became available");
                return true;
            }
            PokerTable.logGameWarning("GameServiceManager.isServiceActive() - false!");
            return false;
        }
        return true;
    }

    /**
     * Requires both flags; available is not checked here, which is why bindHandler uses a separate
     * test for b false.
     */
    private static boolean isServiceActive() {
        return GameServiceManager.instance.connected && GameServiceManager.instance.authenticated;
    }

    /**
     * Clears only connected; authenticated keeps its value, but isServiceActive is false either
     * way.
     */
    @Override
    public final void onAuthError(final int n) {
        PokerTable.logGame("game service: user not autentificated ");
        this.connected = false;
    }

    /**
     * Passes all 21 values unchanged and in the same order to TableManager.queueTableEvent.
     */
    @Override
    public final void onTableUpdate(final int n, final Long n2, final String s, final Integer n3, final Long n4, final TournamentDetails tournamentDetails, final Metadata metadata, final Attribute[] array, final Account seatedPlayer, final Integer n5, final String s2, final int n6, final byte[] array2, final Long n7, final FieldValue fieldValue, final Long n8, final Integer n9, final String s3, final Long n10, final Integer n11, final Integer n12) {
        TableManager.queueTableEvent(n, n2, s, n3, n4, tournamentDetails, metadata, array, seatedPlayer, n5, s2, n6, array2, n7, fieldValue, n8, n9, s3, n10, n11, n12);
    }

    /**
     * Tables are closed with the rejection details before authenticated is cleared.
     */
    @Override
    public final void onAuthRejected(final ObjectRef objectRef) {
        TableManager.closeAllTables(objectRef);
        this.authenticated = false;
    }

    @Override
    public final void onIntEvent(final ObjectRef objectRef, final int n) {
        TableManager.handleInvisibleMessage(objectRef, n);
    }

    @Override
    public final void onLongEvent(final ObjectRef objectRef, final Long n) {
        TableManager.handleTableError(objectRef, n);
    }

    @Override
    public final void onTableState(final ObjectRef objectRef, final Long n, final Integer n2, final Boolean b) {
        TableManager.handleSitDownSpectatorResponse(objectRef, n, n2, b);
    }

    @Override
    public final void onTableStateFlags(final ObjectRef objectRef, final Long n, final Integer n2, final Boolean b, final Boolean b2) {
        TableManager.handleChangeSitOutResponse(objectRef, n, n2, b, b2);
    }

    @Override
    public final void onTableLong(final ObjectRef objectRef, final Long n, final Long n2, final Boolean b) {
        TableManager.handleSitOutResponse(objectRef, n, n2, b);
    }

    @Override
    public final void onTableOption(final ObjectRef objectRef, final Long n, final FieldValue fieldValue) {
        TableManager.handleFilterResponse(objectRef, n, fieldValue);
    }

    @Override
    public final void onTableInfo(final ObjectRef objectRef, final Account[] array, final Long n) {
        TableManager.handlePlayersUpdate(objectRef, array, n);
    }

    @Override
    public final void onSeatEvent(final ObjectRef objectRef, final TournamentDetails tournamentDetails) {
        Class class1;
        if (GameServiceManager.glClass == null) {
            class1 = (GameServiceManager.glClass = classForName("app.ui.PlayerListener3"));
        }
        else {
            class1 = GameServiceManager.glClass;
        }
        // Any response on this slot consumes the pending PlayerListener3 listener. With none pending, the
        // event is dropped.
        final PlayerListener3 playerListener3 = (PlayerListener3)this.removeHandler(class1);
        if (playerListener3 != null) {
            playerListener3.onTableChanged(objectRef, tournamentDetails);
        }
    }

    @Override
    public final void onSeatDetail(final ObjectRef objectRef, final TournamentDetails tournamentDetails, final Metadata metadata) {
        TableManager.handleEnterTableResponse(objectRef, tournamentDetails, metadata);
    }

    /**
     * Code 1 is the only value that authenticates; any other code clears the flag. The
     * restore-tables handling runs next, and notifyAll comes last, so a sender woken in
     * waitForService sees the new flag.
     */
    @Override
    public final void onAuthResponse(final ObjectRef objectRef, final int[] array, final int[] array2) {
        PokerTable.logGame("gameService auth response: result = " + objectRef.code + " msg = " + objectRef.message);
        if (objectRef.code == 1) {
            this.authenticated = true;
        }
        else {
            this.authenticated = false;
        }
        TableManager.handleRestoreTablesResponse(objectRef, array, array2);
        synchronized (GameServiceManager.instance) {
            GameServiceManager.instance.notifyAll();
        }
    }

    /**
     * Passes the entries with kind 2; onPlayersUpdate uses 1 and onPlayerRemoved uses 3 for the
     * same TableManager handler.
     */
    @Override
    public final void onPlayerList(final ObjectRef objectRef, final Entry[] array) {
        TableManager.handleTablesFilterResponse(array, objectRef, 2);
    }

    @Override
    public final void onTableListResponse(final ObjectRef objectRef, final TournamentDetails[] array) {
        PokerTable.logGame("TableListResponse");
        TableManager.handleGameNotAvailable(objectRef, array, null);
    }

    /**
     * Delivers to whichever PotListener is pending, from requestPlayerTables or
     * requestPlayedGames, and frees the slot; with none pending, the response is dropped.
     */
    @Override
    public final void onTablesResponse(final ObjectRef objectRef, final TournamentDetails[] array, final Long n) {
        Class class1;
        if (GameServiceManager.gjClass == null) {
            class1 = (GameServiceManager.gjClass = classForName("app.ui.PotListener"));
        }
        else {
            class1 = GameServiceManager.gjClass;
        }
        final PotListener potListener = (PotListener)this.removeHandler(class1);
        if (potListener != null) {
            potListener.onPlayedGames(objectRef, array, n);
        }
    }

    /**
     * Sets available when id 2 appears in the list and stops scanning there; if the id is absent
     * the flag keeps its value. Unlike onServiceAvailable, this sends no auth request.
     */
    @Override
    public final void onServicesAvailable(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            PokerTable.logGame("availableServicesList - " + array[i]);
            if (array[i] == 2) {
                this.available = true;
                break;
            }
        }
    }

    @Override
    public final void onPlayersUpdate(Entry[] array, final ObjectRef objectRef) {
        WindowManager.getWindowFactory();
        if (false) {
            final Entry[] tournamentTypes = null;
            final Entry[] array2 = new Entry[tournamentTypes.length + array.length];
            int n = 0;
            for (int i = 0; i < tournamentTypes.length; ++i) {
                array2[n++] = tournamentTypes[i];
            }
            for (int j = 0; j < array.length; ++j) {
                array2[n++] = array[j];
            }
            array = array2;
        }
        // Kind 1 selects the players-update case of the shared filter handler.
        TableManager.handleTablesFilterResponse(array, objectRef, 1);
    }

    @Override
    public final void onTableBroadcast(final Account[] array) {
        Class class1;
        if (GameServiceManager.gkClass == null) {
            class1 = (GameServiceManager.gkClass = classForName("app.ui.TableArrayListener"));
        }
        else {
            class1 = GameServiceManager.gkClass;
        }
        // With no pending TableArrayListener listener, the broadcast is dropped.
        final TableArrayListener tableArrayListener = (TableArrayListener)this.removeHandler(class1);
        if (tableArrayListener != null) {
            tableArrayListener.onPlayersResponse(array);
        }
    }

    @Override
    public final void onLeaveResponse(final ObjectRef objectRef) {
        TableManager.handleLeaveTableError(objectRef);
    }

    @Override
    public final void onCancelResponse(final ObjectRef objectRef, final Long n) {
        TableManager.handleLeaveSpectatorResponse(objectRef, n);
    }

    @Override
    public final void onSeatLeft(final ObjectRef objectRef, final TournamentDetails tournamentDetails) {
        TableManager.handleCreateTableResponse(objectRef, tournamentDetails);
    }

    @Override
    public final void onPlayerRemoved(final ObjectRef objectRef, Entry[] array) {
        WindowManager.getWindowFactory();
        if (false) {
            final Entry[] tournamentTypes = null;
            final Entry[] array2 = new Entry[tournamentTypes.length + array.length];
            int n = 0;
            for (int i = 0; i < tournamentTypes.length; ++i) {
                array2[n++] = tournamentTypes[i];
            }
            for (int j = 0; j < array.length; ++j) {
                array2[n++] = array[j];
            }
            array = array2;
        }
        // Kind 3 selects the player-removed case of the shared filter handler.
        TableManager.handleTablesFilterResponse(array, objectRef, 3);
    }

    /**
     * A pending ActionsListener, bound by handleGmResponse, takes the entries and frees its slot;
     * otherwise the entries go to TableManager with kind 1.
     */
    @Override
    public final void onGmPlayers(final Entry[] array, final ObjectRef objectRef) {
        Class class1;
        if (GameServiceManager.gmClass == null) {
            class1 = (GameServiceManager.gmClass = classForName("app.ui.ActionsListener"));
        }
        else {
            class1 = GameServiceManager.gmClass;
        }
        final ActionsListener actionsListener = (ActionsListener)this.removeHandler(class1);
        if (actionsListener != null) {
            actionsListener.applyFilters(array);
        }
        else {
            TableManager.handleTableFiltersResponse(objectRef, array, 1);
        }
    }

    /**
     * Id 2 is the one onInit registers the codec under. Becoming available sends the auth request
     * at once, without checking connected.
     */
    @Override
    public final void onServiceAvailable(final int n) {
        if (n == 2) {
            PokerTable.logGame("Game Service becomes available");
            this.available = true;
            sendAuthRequest(new int[] { AppConfig.fontSize });
        }
    }

    @Override
    public final void onStatusUpdate(final ObjectRef objectRef) {
        TableManager.handleGenericError(objectRef);
    }

    @Override
    public final void onUserUpdate(final ObjectRef objectRef, final Long n) {
        TableManager.handleBuyinCancelResponse(objectRef, n);
    }

    @Override
    public final void onSeatUpdate(final ObjectRef objectRef, final TournamentDetails tournamentDetails) {
        TableManager.handleTableProfileUpdate(objectRef, tournamentDetails);
    }

    /**
     * Only the availability flag drops; connected and authenticated keep their values, so
     * isServiceActive can still be true.
     */
    @Override
    public final void onServiceUnavailable(final int n) {
        if (n == 2) {
            PokerTable.logGame("Game Service becomes unavailable");
            this.available = false;
        }
    }

    @Override
    public final void onUserLeft(final ObjectRef objectRef, final Long n) {
        TableManager.onMoveError(n, objectRef);
    }

    @Override
    public final void onTableEnd(final ObjectRef objectRef, final Long n) {
        TableManager.handleClosedTable(objectRef, n);
    }

    @Override
    public final void onJoinResponse(final ObjectRef objectRef, final Long n) {
        new Integer((int)n.longValue());
        TableManager.handleErrorResponse(objectRef);
    }

    @Override
    public final void onAckCountsRead() {
        // Kind 64 carries nothing the client uses.
    }

    /**
     * Marks the connection up and sends the auth request only if service 2 is already available;
     * otherwise the request is left to onServiceAvailable.
     */
    @Override
    public final void onAuthSuccess() {
        this.connected = true;
        if (this.available) {
            PokerTable.logGame("sending auth request in game service ");
            sendAuthRequest(new int[] { AppConfig.fontSize });
        }
        else {
            PokerTable.logGameWarning("Game Service is not available - can't send autorization");
        }
    }

    /**
     * Unregisters the codec, saves the current table's id for getLastPlayedTable, zeroes the
     * reconnect counter and rejects every pending listener with onReject(clazz, true), where
     * bindHandler's refusals pass false. The connection and auth flags are not changed here.
     */
    @Override
    public final void onReset() {
        Platform.unregisterService(GameServiceManager.gameService);
        final PokerTable currentTable = TableManager.getCurrentTable();
        if (currentTable != null && currentTable.tableInfo != null) {
            GameServiceManager.userId = currentTable.tableInfo.id;
        }
        GameServiceManager.reconnectRequests = 0;
        synchronized (SettingsStore.getLock()) {
            final Enumeration<Class> keys = this.pendingHandlers.keys();
            while (keys.hasMoreElements()) {
                final Class clazz = keys.nextElement();
                synchronized (SettingsStore.getLock()) {
                    if (this.hasHandler(clazz)) {
                        final Listener2 listener2 = (Listener2)this.pendingHandlers.remove(clazz);
                        if (listener2 != null) {
                            listener2.onReject(clazz, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the codec with this instance as its listener and registers it as service 2, the id
     * the availability callbacks test for.
     */
    @Override
    public final void onInit() {
        GameServiceManager.gameService = new MessageCodec(Platform.getTransport(), this);
        Platform.registerService(2, GameServiceManager.gameService);
    }

    /**
     * Drops any pending GameScreenListener from addStatusHandler without calling onReject on it.
     */
    @Override
    public final void onStop() {
        Class class1;
        if (GameServiceManager.giClass == null) {
            class1 = (GameServiceManager.giClass = classForName("app.ui.GameScreenListener"));
        }
        else {
            class1 = GameServiceManager.giClass;
        }
        this.removeHandler(class1);
    }

}
