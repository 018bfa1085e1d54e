/*
 * Runs the app's one-time startup and holds the global state the UI reads: the MIDlet, logger,
 * canvas, splash timing and initialization flag. init sets up the settings store in three stages,
 * migrates stored server settings when their version is behind, shows the GameCanvas, gives the
 * widget classes their skins, starts the services, and finally opens either the language chooser
 * or the start screen. Any failure there starts a StartupThread instead. GameCanvas reads
 * isSplashVisible, getLogoImage and isInitialized while painting. shutdown disconnects, flushes
 * queued settings writes and clears the flag.
 */
package app.ui;

import com.valvoro.client.j2me.ShellMIDlet;
import com.valvoro.client.j2me.services.invitation.google.GoogleInvitationHelper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main UI shell: initializes the game UI, navigation, and core views.
 */
public final class Shell {

    /**
     * The patterns use %1% and %2%, which buildUrl fills from the array {baseUrl, userId}.
     * rulesUrl and gameUrl are concatenated once at class load, so a later change to baseUrl does
     * not reach them.
     */
    public static String baseUrl = "http://portal.example";
    public static String remindUrlPattern = "%1%/password/remind?login=%2%";
    public static String rulesUrl = new StringBuffer().append(baseUrl).append("/rules").toString();
    public static String gameStatsUrlPattern = "%1%/user/%2%/gamestatistics";

    private static String freeMemoryText;
    private static long freeMemoryAtStart;
    private static FrameImage logoImage;
    private static Thread splashThread;

    static ShellMIDlet midlet;
    static LogSink logger;

    private static boolean initialized = false;
    static boolean running = true;
    static boolean testFlag = false;

    /**
     * Negative means the splash has not been drawn yet, which keeps isSplashVisible true.
     */
    private static long splashStartTime = -1;
    private static boolean splashDone = false;
    private static boolean debugRepaint = false;

    /**
     * 0 means normal display, and any other value animates mainPanel from frame 0.
     * enableDisplayFlag ORs in 4, so 0 becomes 4. pauseScreen sets exactly 2, and resumeScreen
     * returns to 0, which stops the animation and detaches the panel.
     */
    private static final int FLAG_FULLSCREEN = 0;
    private static final int FLAG_PAUSED = 2;
    private static final int FLAG_REPAINT = 4;
    private static int screenFlags = FLAG_FULLSCREEN;

    private static AnimatedImageItem mainPanel;

    public static String photosUrlPattern = "%1%/user/%2%/photo/all";
    public static String gameUrl = new StringBuffer().append(baseUrl).append("/game").toString();

    static StringBuffer debugLog = new StringBuffer();

    static int initCount = 0;

    static Canvas canvas;

    static long setStartTime(long value) {
        splashStartTime = value;
        return value;
    }

    public static String buildUrl(String userId, String prefix) {
        return TextUtil2.formatPlaceholders(prefix, new String[] {baseUrl, userId}, true);
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    static FrameImage setLogoImage(FrameImage image) {
        logoImage = image;
        return image;
    }

    private static void applyScreenFlags(int value) {
        synchronized (SettingsStore.lock()) {
            // Only a real change acts. mainPanel must already exist, and it is created near the
            // end of init.
            if (screenFlags != value) {
                screenFlags = value;
                if (screenFlags != 0) {
                    mainPanel.showFrame(0);
                    mainPanel.setAnimating(true);
                } else {
                    mainPanel.setAnimating(false);
                    mainPanel.setAttached(false);
                }
            }
        }
    }

    // =========================================================
    //   Lifecycle
    // =========================================================

    /** Initialize the shell with the given MIDlet reference. */
    public static void init(ShellMIDlet midlet) {
        Runtime runtime = Runtime.getRuntime();
        // Collects garbage first, so the free-memory figure taken at startup is not reduced by
        // collectable objects.
        runtime.gc();
        freeMemoryAtStart = Runtime.getRuntime().freeMemory();
        freeMemoryText = String.valueOf(freeMemoryAtStart);
        logger = new LogBuffer();

        if (AppConfig.crashReportsEnabled) {
            SettingsImporter.importSettings();
        }

        // Runs after the logger is replaced and memory is sampled, so a repeated call still does
        // those steps before returning.
        if (initialized) return;
        Shell.midlet = midlet;

        try {
            if (Screen.TEST_CRASH_MODE) {
                TraceConfig.init();
                TraceConfig.setListener(new ConsoleTrace());
                try {
                    throw new RuntimeException("Mine test RuntimeException");
                } catch (Exception e) {}
            }

            // Initialize settings
            Settings2.init();
            // SettingsStore.init runs three times as more parts exist: first with no canvas, then with
            // the canvas, and finally with the game sprite and window handler.
            SettingsStore.init(null, midlet, null, logger, Settings2.getBaseStore(), null);

            // Version check
            SettingsStore2 store = Settings2.getBaseStore();
            // A store without the key yields 0. The migration below rewrites the server settings
            // only if they differ, then records the new version so it runs once per raise of
            // AppConfig.defaultIndex.
            Integer versionObj = (Integer) store.getProperty("key_rms_settings_modify_version", Integer.valueOf(0));
            RmsSettingsLog.log(new StringBuffer("Current/desired modify version: ")
                    .append(versionObj).append(" / ").append(AppConfig.defaultIndex).toString());

            if (versionObj.intValue() < AppConfig.defaultIndex) {
                RmsSettingsLog.log("modifying rms settings");
                if (!AppConfig.serverHost.equals(Settings2.getServer())
                        || !AppConfig.serverPort.equals(Settings2.getPort())) {
                    RmsSettingsLog.log("server settings has been changed");
                    Settings2.setServer(AppConfig.serverHost);
                    Settings2.setPort(AppConfig.serverPort);
                }
                RmsSettingsLog.log("rms settings modification has been done");
                store.setProperty("key_rms_settings_modify_version", Integer.valueOf(AppConfig.defaultIndex));
            } else {
                RmsSettingsLog.log("skipping rms settings modification");
            }

            // Create canvas and start display
            canvas = new GameCanvas();
            canvas.setFullScreenMode(true);
            // The canvas is made current before the second SettingsStore.init, which passes the
            // canvas in.
            Display.getDisplay(Shell.midlet).setCurrent(canvas);
            SettingsStore.init(canvas, midlet, null, logger, Settings2.getBaseStore(), null);

            // Start splash thread
            splashThread = new SplashThread(AppConfig.threadName);
            splashThread.start();

            // Wait for splash
            synchronized (SettingsStore.lock()) {
                logoImage = null;
                if (logoImage != null) {
                    SettingsStore.lock().wait();
                } else {
                    logger.debug("logoImage=NULL");
                    // A start time of 0 with splashDone set makes isSplashVisible false, so
                    // GameCanvas moves on to the loading screen.
                    splashStartTime = 0L;
                    splashDone = true;
                }
            }

            // Resource loading
            Resources.init(midlet);
            ActionButton.setSharedFont(Resources.getSprite(ContextHolder.buttonSkin));
            CheckBox.setDefaultSkin(Resources.getSprite(ContextHolder.checkSkin));
            StepperScreen.setDefaultSkin(Resources.getSprite(ContextHolder.scrollSkin));
            ScrollPanel.setSkin(Resources.getSprite(ContextHolder.scrollSkin));
            TextBoxItem.setInputListener(Resources.getSprite(ContextHolder.fieldSkin));
            DateField.setDefaultSkin(Resources.getSprite(ContextHolder.fieldSkin));
            ListBox.setSkins(Resources.getSprite(ContextHolder.listSkinA), Resources.getSprite(ContextHolder.listSkinB));
            TabPane.setImages(Resources.getSprite(ContextHolder.tabSkinA), Resources.getSprite(ContextHolder.tabSkinB));
            ProgressBar2.setSharedIcon(Resources.getSprite(ContextHolder.progressSkin));

            // Initialize managers
            WindowManager.setWindowFactory(new PokerMain());
            SettingsStore.init(canvas, midlet, Resources.getSprite(ContextHolder.gameSkin),
                    logger, Settings2.getBaseStore(), WindowManager.getWindowHandler());

            Analytics.init();
            MessageBox.init();
            Platform.init();

            // Start services
            UserProfileService.getInstance().start();
            // The connection manager is only created here; unlike its neighbours it has no start
            // call.
            ClientConnectionManager.getInstance();
            AuthManager.getInstance().start();
            RegistrationManager.getInstance().start();
            UpdateManager.getInstance().start();
            PaymentModule.getInstance().start();
            GoogleBillingModule.getInstance().start();
            ClientHub.getInstance().start();
            ClientRequests.getInstance().start();
            InviteService.getInstance().start();
            ImageManager.getInstance().start();
            ImageCache.startCleanup();
            SessionRequests.getInstance().start();
            RatingService.getInstance().start();
            PurchaseService.getInstance().start();
            PlainRequests.getInstance().start();

            // Main content panel
            mainPanel = new AnimatedImageItem(Resources.getSprite(ContextHolder.tableSkin));
            mainPanel.setMargins(10, 10, 10, 10);
            mainPanel.setAlignment(17);
            mainPanel.setAttached(false);
            SettingsStore.getRootGroup().addChild(mainPanel);

            SessionId bannerSession = new SessionId();
            bannerSession.siteId = AppConfig.listenPort;
            new Plus1Banner(bannerSession);

            AdsService.getInstance().start();
            // The game and IM services exist before the first login, whatever the locale.
            new AppBootstrap();
            // An inviter given to the start is kept for the registration.
            processInviter(new InviterNickStore());
            // Set only after every service has started, so GameCanvas shows the loading screen
            // until this point.
            initialized = true;

            System.out.println(new StringBuffer(">>>Shell.init()screenWidth=").append(SettingsStore.getScreenWidth()).toString());
            System.out.println(new StringBuffer(">>>Shell.init()screenHeight=").append(SettingsStore.getScreenHeight()).toString());

            // Navigate to start screen or language selection
            synchronized (SettingsStore.lock()) {
                if (Settings2.isLocaleSelected()) {
                    showStartScreen();
                } else {
                    String locale = System.getProperty("microedition.locale");
                    boolean localeSupported = false;
                    if (locale != null) {
                        // The locale is cut to its language code, so "en-US" becomes "en". Only
                        // "ru" and "en" are accepted. A null or other locale opens the language
                        // chooser, whose ShowStartListener shows the start screen once a choice is
                        // made.
                        if (locale.length() > 2) {
                            locale = locale.substring(0, 2);
                        }
                        localeSupported = "ru".equals(locale) || "en".equals(locale);
                    }
                    if (!localeSupported) {
                        System.out.println("unknown locale: ".concat(String.valueOf(locale)));
                        LanguageSelectScreen langScreen = new LanguageSelectScreen(true);
                        WindowManager.registerWindow(langScreen, new ShowStartListener());
                        WindowManager.showWindow(langScreen, true, WindowManager.defaultLevel, true);
                    } else {
                        Settings2.setLocaleName(locale);
                        showStartScreen();
                    }
                }
            }
        } catch (Throwable e) {
            logger.debug("Shell initialization failed: ".concat(String.valueOf(e)));
            e.printStackTrace();
            startRestartThread();
        }
    }

    // =========================================================
    //   Platform & navigation
    // =========================================================

    /** Prompt the user before executing a platform request URL. */
    public static void askPlatformRequest(String url) {
        WindowActionListener listener = new WindowActionListener(url, false);
        // The message is the "_plfrmrqstquery" key, a newline and the URL. A 150-character URL is
        // abbreviated to the 100 allowed. The buttons "_yes" and "_no" carry the values 0 and 1.
        WindowManager.createDialog9(null,
                new StringBuffer().append("_plfrmrqstquery\n")
                        .append(url.length() > AppConfig.maxMessageLength && AppConfig.maxMessageLength > 0
                                ? TextUtil.abbreviate(url, AppConfig.maxMessageLength) : url).toString(),
                new String[] {"_yes", "_no"}, new int[] {0, 1},
                listener, 0, 1, -11, Screen.DEFAULT_ICON);
    }

    /** Opens the given URL on a background thread. */
    public static void openUrl(String url, boolean useBuiltinBrowser) {
        // The request is tracked before the launch. Any Throwable from creating or starting the
        // thread is ignored, so callers never see a failure.
        Analytics.trackEvent("url_event", "url_request", url, null);
        try {
            new UrlLauncherThread(url, useBuiltinBrowser).start();
        } catch (Throwable e) {}
    }

    /** Process an inviter handle, optionally resolving its nick name. */
    public static void processInviter(InviteListener listener) {
        // With the market enabled, the Google invitation helper runs first. The JAD "Inviter-Name"
        // is then also checked.
        if (AppConfig.isMarketEnabled()) {
            GoogleInvitationHelper.handleInviter(listener);
        }
        String inviter = ((MIDlet) midlet).getAppProperty("Inviter-Name");
        if (inviter != null) {
            try {
                // A numeric value such as "12345" is treated as an inviter id whose nick is looked
                // up. Anything else fails to parse and is passed straight to the listener as the
                // nick.
                Long.parseLong(inviter);
                logger.debug(new StringBuffer("got ").append(inviter)
                        .append(" as inviter id, obtaining nick...").toString());
                new NullDisplayListener(listener);
                RegistrationManager.flushState();
            } catch (Exception e) {
                logger.debug(new StringBuffer("got ").append(inviter).append(" as inviter nick").toString());
                listener.setInviterNick(inviter);
            }
        }
    }

    public static String buildServerUrl(String prefix) {
        return buildUrl(UserProfile.getNick(), prefix);
    }

    /** Closes all windows and shows the first launch greetings if needed. */
    static void showStartScreen() {
        WindowManager.closeAllWindows();
        if (AppConfig.cacheEnabled) {
            if (AuthManager.hasCredentials()) {
                Settings2.setFirstLaunchGreetingsShown();
            }
            if (!Settings2.isFirstLaunchGreetingsShown()) {
                DialogForm dialog = WindowManager.createDialog(
                        "_firstlaunchgreetingscaption", "_firstlaunchgreetings",
                        new ShowFirstLaunchListener());
                dialog.setLayout(TextStyle.getSmall());
                WindowManager.showWindow(dialog, false, WindowManager.defaultLevel, true);
            }
        }
    }

    private static String getJadProperty(String name) {
        String value = ((MIDlet) midlet).getAppProperty(name);
        // A missing JAD property becomes an empty string, so getServerUrl never contains "null".
        // This needs midlet, which shutdown clears.
        return value == null ? "" : value;
    }

    static boolean isSplashVisible() {
        // True while no start time is recorded. Otherwise it is true only if the splash is not
        // marked done and less than AppConfig.baseOffset milliseconds have passed.
        return splashStartTime < 0L
                || !splashDone && System.currentTimeMillis() - splashStartTime < AppConfig.baseOffset;
    }

    static void markSplashDone() {
        splashDone = true;
    }

    /** Shut down all services and release resources. */
    public static void shutdown() {
        // The connection is dropped before queued settings are flushed. initialized is cleared and
        // the MIDlet reference released last, so the JAD getters must not be called after this.
        ClientConnectionManager.disconnect(true);
        running = false;
        Settings2.flushWrites();
        AdsService.stopFetch();
        AppContext.stopBacklight();
        ClientConnectionManager connectionManager = ClientConnectionManager.getInstance();
        if (connectionManager.reconnectTimer != null) {
            connectionManager.reconnectTimer.cancel();
        }
        initialized = false;
        midlet = null;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /** Starts an AppDestroyThread. */
    public static void runBackgroundTask() {
        new AppDestroyThread().start();
    }

    public static LogSink getLogger() {
        return logger;
    }

    public static LogSink getLog() {
        return logger;
    }

    public static boolean isSmallScreen() {
        return SettingsStore.isSmallScreen();
    }

    public static String getServerUrl() {
        return new StringBuffer().append(AppConfig.gameId).append('/')
                .append(getJadProperty("PORTNAME")).toString();
    }

    public static String getVersion() {
        return getJadProperty("MIDlet-Version");
    }

    public static String getPortName() {
        return getJadProperty("PORTNAME");
    }

    public static String getTimestamp() {
        return getJadProperty("TIMESTAMP");
    }

    /** Returns the partner/campaign identifier. */
    public static String getPartnerName() {
        // Precedence is a non-empty campaignId, then the market helper's partner id when the
        // market is enabled, then the JAD "Partner-Name", which may be null.
        if (AppConfig.campaignId == null || "".equals(AppConfig.campaignId)) {
            if (AppConfig.isMarketEnabled()) {
                return GoogleInvitationHelper.getPartnerId();
            }
            return ((MIDlet) midlet).getAppProperty("Partner-Name");
        }
        logger.debug(new StringBuffer("return partner name: \"")
                .append(AppConfig.campaignId).append("\"").toString());
        return AppConfig.campaignId;
    }

    /** Returns the platform name for the application. */
    public static String getPlatformName() {
        String prefix = AppConfig.marketName;
        // An empty marketName adds no prefix or slash.
        if (!"".equals(prefix)) {
            prefix = new StringBuffer().append(prefix).append("/").toString();
        }
        String platform = System.getProperty("microedition.platform");
        String device = System.getProperty("device.model");
        String ver = System.getProperty("device.software.version");
        String hostname = System.getProperty("microedition.hostname");
        // Without a platform property, device X at version 2.1 gives "androidMarket/X(2.1)", and a
        // missing model becomes "j2me". A platform starting with "j2me" keeps the model, adds a
        // vendor prefix when a hostname exists and then the version, except for models starting
        // with "wtk-emulator". Any other platform string is used as it is.
        if (platform == null) {
            if (device == null) {
                device = "j2me";
            }
            if (ver != null) {
                device = new StringBuffer().append(device).append("(").append(ver).append(")").toString();
            }
        } else if (platform.startsWith("j2me") && device != null) {
            if (!device.startsWith("wtk-emulator")) {
                if (hostname != null) {
                    device = "Motorola-".concat(String.valueOf(device));
                }
                if (ver != null) {
                    device = new StringBuffer().append(device).append("(").append(ver).append(")").toString();
                }
            }
        } else {
            device = platform;
        }
        return new StringBuffer().append(prefix).append(device).toString();
    }

    // =========================================================
    //   Display & flag methods
    // =========================================================

    public static void pauseScreen() {
        applyScreenFlags(FLAG_PAUSED);
    }

    public static void resumeScreen() {
        applyScreenFlags(FLAG_FULLSCREEN);
    }

    public static void enableDisplayFlag() {
        applyScreenFlags(screenFlags | FLAG_REPAINT);
    }

    static FrameImage getLogoImage() {
        return logoImage;
    }

    static long getStartTime() {
        return splashStartTime;
    }

    static boolean isDebugRepaint() {
        return debugRepaint;
    }

    static void restart() {
        // Restarting uses the same StartupThread that init starts on failure.
        startRestartThread();
    }

    /** Starts a StartupThread. */
    private static void startRestartThread() {
        new StartupThread().start();
    }
}
