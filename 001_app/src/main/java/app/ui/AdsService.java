/*
 * Manages ad banners and the home-screen ad sequence as a lazily created singleton whose shared
 * state sits in static fields. Banner systems register by name, and rendered frames add to
 * loadCount through addLoadCount. Once loadCount passes loadThreshold, fetchBanner2 hands the
 * current BannerCallback to a FetchBannerThread, and the result comes back through
 * onBannerChanged, which pushes it to every listener on a BannerDispatchThread. Separately, onDone
 * starts a delayed home-ads request, and onContacts with advanceState steps through state, sending
 * one request per step until state reaches 3. onStatus records whether ads were removed and drops
 * the matching main-menu item.
 */
package app.ui;

import java.util.Hashtable;

public final class AdsService
  extends ServiceBase
  implements ContactListener, BannerListener 
{
	/**
	 * Created by getInstance. fetchBanner2, addLoadCount and requestHomeAds read it directly, so
	 * getInstance must have run before any of them is called.
	 */
	private static AdsService instance;

    /**
     * Name of the most recently registered banner system. getCurrentBannerSystem looks it up in
     * banners, and isEnabled requires it to be non-null.
     */
    private static String bannerName;

    /**
     * Created on the first fetch and set back to null by stopFetch, so the first fetch after a
     * stop starts a fresh thread.
     */
    private static FetchBannerThread fetchThread;

    /**
     * Guarded by the SettingsStore lock in addListener, removeListener and BannerDispatchThread.
     */
    private static ObjectList listeners = new ObjectList();

    /**
     * Set when a fetch starts and cleared only in onBannerChanged, so further threshold crossings
     * are ignored until a result arrives.
     */
    private static volatile boolean fetching = false;

    /**
     * Sum of the values passed to addLoadCount since the last banner; onBannerChanged resets it to
     * zero.
     */
    private static int loadCount = 0;

    /**
     * A value of zero or less turns off threshold-driven fetching in both addLoadCount and
     * onSessionChanged.
     */
    private static int loadThreshold = 10000;

    private static Banner currentBanner = null;

    /**
     * FetchBannerThread uses this as its loop condition, so stopFetch setting it false ends that
     * thread.
     */
    private static boolean sessionActive = false;

    private static boolean allowed = true;

    /**
     * Maps a banner-system name to its BannerCallback; registerBanner rejects a name that is
     * already present.
     */
    private static Hashtable banners = new Hashtable();
    /**
     * Sent as the home-ads type in state 1.
     */
    private String homeTitle = AppConfig.isAndroidMarket() ? "all games" : "all games jme";
    boolean adsRemoved;
    String purchasedContentName;
    /**
     * Set by the first successful registerBanner; isEnabled stays false until then.
     */
    private boolean ready = false;

    // 0: start, 1: home ads, 2: remove-ads offer, 3: done
    int state = 0;

    private AdsService()
    {
        super(12, true);
    }

    /**
     * Allows only one fetch at a time and returns at once while one is pending or the service is
     * inactive. The caller holds the new thread's monitor across start and wait, so the thread's
     * run cannot enter its synchronized block until this wait releases the monitor, and its
     * notifyAll then wakes this caller.
     */
    private static void fetchBanner2()
    {
        if ((fetching) || (!instance.active)) {
            return;
        }
        fetching = true;
        logInfo("fetchBanner()");
        if (fetchThread == null)
        {
            fetchThread = new FetchBannerThread();
            synchronized (fetchThread)
            {
                try
                {
                    // wait until the thread has started and holds its monitor
                    fetchThread.start();
                    fetchThread.wait();
                } catch (InterruptedException localInterruptedException) {
                }
            }
        }
        // setBanner wakes the waiting thread, which calls onResult on this system with the
        // service; a null system makes the thread skip the fetch.
        fetchThread.setBanner(getCurrentBannerSystem());
    }

    public static AdsService getInstance() {
        if (instance == null) {
            instance = new AdsService();
        }
        return instance;
    }

    /**
     * A listener that is already present is ignored. A new listener is sent the current banner at
     * once, still under the shared lock, so it does not wait for the next fetch.
     */
    public static void addListener(BannerListener paramBannerListener)
    {
        synchronized (SettingsStore.getLock())
        {
            if ((listeners == null) || (listeners.contains(paramBannerListener))) {
                return;
            }
            listeners.add(paramBannerListener);
            if (currentBanner != null)
            {
                paramBannerListener.onBannerChanged(currentBanner);
            }
        }
    }

    /**
     * A new name is stored, becomes the active system in place of any earlier bannerName, and
     * marks the service ready. A name already present only logs an error, and both its callback
     * and bannerName stay as they were.
     */
    public static void registerBanner(BannerCallback paramBannerCallback, String paramString) {
        if (!banners.containsKey(paramString)) {
            banners.put(paramString, paramBannerCallback);
            bannerName = paramString;
            getInstance().ready = true;
        } else {
            StringBuffer localStringBuffer = new StringBuffer();
            logError(localStringBuffer.append("Banner system \"").append(paramString).append("\" is already registered.").toString());
        }
    }

    /**
     * Counts only while the service is active, and the test is strictly greater. Example with
     * loadThreshold 10000 and 50 added per call: call 200 reaches exactly 10000 and does nothing,
     * while call 201 reaches 10050 and triggers fetchBanner2. Later calls still reach
     * fetchBanner2, but it returns early while fetching is set.
     */
    static void addLoadCount(int paramInt)
    {
        if (instance.active) {
            loadCount += paramInt;
            if ((loadThreshold > 0) && (loadCount > loadThreshold))
                fetchBanner2();
        }
    }

    static void logError(String paramString) {
        LogSink localLogger = Shell.getLogger();
        localLogger.error(new StringBuffer().append("[AdsService] ").append(paramString).toString());
    }

    public static void removeListener(BannerListener paramBannerListener) {
        synchronized (SettingsStore.getLock()) {
            listeners.remove(paramBannerListener);
        }
    }

    /**
     * sessionActive is cleared under the thread's monitor before notifyAll, so the woken thread
     * sees false, skips its fetch and leaves its loop. It is cleared again below for the case
     * where no thread exists.
     */
    public static void stopFetch() {
        if (fetchThread != null) {
            synchronized (fetchThread) {
                sessionActive = false;
                fetchThread.notifyAll();
                fetchThread = null;
            }
        }
        sessionActive = false;
    }

    /**
     * Fetching stops first. The dialog appears only when the profile has no "Vip" balance and
     * cannot be dismissed, so one of its two buttons, with result codes 1 and 2, must be chosen;
     * VipActionHandler handles them.
     */
    public static void showVipAdsError()
    {
        stopFetch();
        if (!UserProfile.hasBalance("Vip")) {
            DialogForm localDialogForm = WindowManager.createDialog9("_err", "_advsecurityexception", new String[] { "_cshdsk", "_exitgame" }, new int[] { 1, 2 }, new VipActionHandler(), 1, 2, -17, Screen.DIALOG_STYLE);
            localDialogForm.dismissible = false;
        }
    }

    public static int getAdsVersion()
    {
        return AppConfig.getAdjustedHeight();
    }

    public static Banner getCurrentBanner() {
        return currentBanner;
    }

    public static void requestHomeAds() {
        instance.refresh();
    }

    public static boolean isAdsRemoved() {
        return getInstance().adsRemoved;
    }

    public static String getPurchasedContentName() {
        return getInstance().purchasedContentName;
    }

    public static void requestRemoveAds() {
        getInstance().requestRemoveAdsInfo2();
    }

    static AdsService getService() {
        return instance;
    }

    static ObjectList getListeners() {
        return listeners;
    }

    static boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Receives a fetch result. fetching and loadCount are reset even for a null banner, so
     * counting restarts toward the next threshold. Only a non-null banner replaces currentBanner
     * and is delivered, on a separate thread that takes the shared lock.
     */
    @Override
    public final void onBannerChanged(Banner paramBanner)
    {
        fetching = false;
        logInfo("dispatchNewBanner()");
        loadCount = 0;
        if (paramBanner != null) {
            currentBanner = paramBanner;
            new BannerDispatchThread(this, paramBanner).start();
        }
    }

    /**
     * Only a session start acts: it sets sessionActive and fetches at once if no banner has
     * arrived yet, the service is active and loadThreshold is positive. A session end changes
     * nothing here.
     */
    @Override
    public final void onSessionChanged(boolean paramBoolean)
    {
        synchronized (SettingsStore.getLock()) {
            if (paramBoolean) {
                if (!sessionActive) {
                    sessionActive = true;
                }

                synchronized (SettingsStore.getLock()) {
                    if ((sessionActive) && (instance.active) && (loadThreshold > 0) &&
                            (currentBanner == null)) {
                        fetchBanner2();
                    }
                }
            }
        }
    }

    /**
     * True only when a system is registered, ready is set, and either allowed or
     * Screen.isAdsEnabled() holds; the result is logged on every call.
     */
    @Override
    public final boolean isEnabled()
    {
        boolean bool = (bannerName != null) && ((allowed) || (Screen.isAdsEnabled())) && 
        ready;

        logInfo("isReady=" + bool);
        if (!ready) {
            logInfo("service is not ready - let's request the parameters of Ads. from the server");
        }
        return bool; }

    @Override
    public final ByteHandler createHandler() {
        return new ContactReader(Platform.getChannel(), this);	
    }

    static void logInfo(String paramString) {
        LogSink localLogger = Shell.getLogger();
        localLogger.info("[AdsService] ".concat(String.valueOf(paramString)));
    }

    private static BannerCallback getCurrentBannerSystem() {
        return (BannerCallback)banners.get(bannerName);
    }

    /**
     * Sets up BannerManager, then asks for this game's remove-ads status.
     */
    @Override
    public final void onStart() {
        super.onStart();
        BannerManager.initialize();
        requestRemoveAdsInfo2();
    }

    /**
     * Only result 1 updates the fields, and Boolean.TRUE.equals reads a null flag as false. When
     * ads are removed, the item is taken out of its parent in main-menu window 0 and the menu is
     * reloaded under the shared lock; a missing window or item is only logged.
     */
    @Override
    public final void onStatus(int paramInt1, Boolean paramBoolean, String paramString) {
        logInfo(new StringBuffer().append("result=").append(paramInt1).append(" isAdsRemoved=").append(paramBoolean).append(" purchasedContenName=").append(paramString).toString());
        if (paramInt1 == 1) {
            adsRemoved = Boolean.TRUE.equals(paramBoolean);
            purchasedContentName = paramString;
            if (adsRemoved) {
                synchronized (SettingsStore.getLock())
                {
                    logInfo("removing main menu item \"REMOVE ADS\"");
                    MenuWindow localMenuWindow = (MenuWindow)WindowManager.getWindowById(0);
                    if (localMenuWindow != null)
                    {
                        logInfo("found main menu, let's find menu item \"REMOVE ADS\"");
                        Widget localWidget = SettingsStore.findRemoveAdsItem(localMenuWindow);
                        if (localWidget != null)
                        {
                            logInfo("menu item \"REMOVE ADS\" found, removing it");
                            ((ChildContainer)localWidget.parent).removeChild(localWidget);
                            localMenuWindow.reload();
                            logInfo("main menu's menu item \"REMOVE ADS\" has been removed");
                        }
                        else {
                            logInfo("menu item \"REMOVE ADS\" not found");
                        }
                    }
                    else {
                        logInfo("main menu not found");
                    }
                }
            }
        }
    }

    /**
     * Sends message 4 with the game id as field 1 through this service's handler, cast to
     * ContactReader.
     */
    private void requestRemoveAdsInfo2()
    {
        logInfo("requestRemoveAdsInfo()");
        ContactReader localContactReader = (ContactReader)this.handler;
        String gameID = AppConfig.gameId;
        CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
        localCodedOutputWriter.writeString(1, gameID);
        localContactReader.send(4, localCodedOutputWriter.toByteArray());
    }

    /**
     * Runs the request on a separate thread that waits two seconds and then sends for the current
     * state; at state 0 the request carries no type field.
     */
    @Override
    public final void onDone()
    {
        logInfo("homeAdsNotify");
        new HomeAdsRequestThread(this).start();
    }

    /**
     * Result 1 with an image id asks ImageCache for an image at full screen width and 9/16 of that
     * width in height, for example 480 by 270; HomeAdsImageCallback then advances the state.
     * Result 1 without an image, or result 2, advances at once. Any other result leaves state
     * unchanged, so no next request goes out. Exceptions are logged, not rethrown.
     */
    @Override
    public final void onContacts(int paramInt1, String paramString1, Long paramLong, String paramString2, KeyValue[] paramArrayOfKeyValue, Boolean paramBoolean, Integer paramInteger)
    {
        logInfo(new StringBuffer().append("homeAdsResponse: ").append(paramInt1).append("  ").append(paramString1).append(" ").append(paramInteger).append(" state=").append(state).toString());
        try
        {
            if (paramInt1 == 1) {
                if ( paramLong != null) {
                    Integer localInteger1 = new Integer(SettingsStore.getScreenWidth());
                    Integer localInteger2 = new Integer(9 * SettingsStore.getScreenWidth() / 16);
                    ImageCache.requestImage(new HomeAdsImageCallback(this, paramString1, paramString2, paramArrayOfKeyValue, paramBoolean, paramInteger), paramLong, localInteger1, localInteger2);
                } else {
                    advanceState();
                }
            } else if (paramInt1 == 2) {
                advanceState();
            }
        }
        catch (Throwable localThrowable) {
            logError(new StringBuffer().append("homeAdsResponse - error: ").append(localThrowable.toString()).toString());
            localThrowable.printStackTrace();
        }
    }

    /**
     * Returns homeTitle in state 1 and "ads_remove" in state 2. States 0 and 3 give null, and
     * sendHomeAdsRequest then omits field 2.
     */
    final String getHomeAdsType()
    {
        String str = null;

        if (state == 1) {
            str = homeTitle;
        } else if (state == 2) {
            str = "ads_remove";
        }
        return str;
    }

    /**
     * Moves 0 to 1. From 1 it goes to 2 only when AppConfig.isMarketEnabled() and the holder check
     * both pass, otherwise straight to 3; states 2 and 3 go to 3. Each state below 3 sends its own
     * request, so one sequence sends at most three.
     */
    final void advanceState() {
        if (state == 0) {
            state = 1;
        } else if ((state == 1) && (AppConfig.isMarketEnabled()) && (AppodealHolder.isAppodealEnabled())) {
            state = 2;
        } else {
            state = 3;
        }
        if (state != 3)
            sendHomeAdsRequest();
    }

    /**
     * Message 1 carries the profile locale as field 1 and the current type as field 2, each
     * written only when non-null.
     */
    final void sendHomeAdsRequest()
    {
        StringBuffer localStringBuffer = new StringBuffer();
        logInfo(localStringBuffer.append("HomeAdsRequest: ").append(state).toString());
        ContactReader localContactReader = (ContactReader)this.handler;
        String profileLocale = UserProfile.getLocale();
        String homeAdsType = getHomeAdsType();
        CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
        if (profileLocale != null)
            localCodedOutputWriter.writeString(1, profileLocale);
        if (homeAdsType != null)
            localCodedOutputWriter.writeString(2, homeAdsType);
        localContactReader.send(1, localCodedOutputWriter.toByteArray());
    }
}
