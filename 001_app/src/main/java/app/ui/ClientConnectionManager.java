/*
 * Drives one client connection through a state machine: setState stores the new state and then
 * runs onStateChanged, whose cases call the platform, open windows or set the next state at once,
 * so transitions can nest. Platform and window callbacks, here and in the small callback classes,
 * move it through opening, connecting, the update check, authentication or social sign-in, then
 * the registration window or a post-login chain of VIP, gift and bonus requests that ends
 * established. A lost or refused connection is retried through reconnectTimer, ReconnectTask and
 * ReconnectThread under SettingsStore.lock(). The disconnecting and reconnecting flags decide
 * whether a failure reconnects, restarts or disconnects.
 */
package app.ui;

import java.util.Timer;
import java.util.TimerTask;

public final class ClientConnectionManager
  implements BooleanCallback, FocusListener, PlatformListener, ServiceListener, ConnectionListener {

  // initial state
  private static final int STATE_NONE = 0;

  // Connection manager states
  private static final int STATE_START_CONNECTION = 1;
  private static final int STATE_START_AUTHENTICATION = 2;
  private static final int STATE_REQUEST_AVAILABLE_SERVICES = 3;
  private static final int STATE_CHECK_UPDATE = 4;
  private static final int STATE_WAIT_AUTHENTICATION = 8;
  private static final int STATE_WAIT_AGREEMENT_RESULT = 9;
  private static final int STATE_START_LOGIN = 12;
  private static final int STATE_REGISTRATION_COMPLETED = 13;
  private static final int STATE_START_RECONNECT = 14;
  private static final int STATE_WAIT_NEXT_RECONNECT = 15;

  // Connection established - shell activation states
  static final int STATE_PRE_CLIENT_CONNECTION_ESTABLISHED = 21;
  private static final int STATE_SHOW_AUTHENTICATION_SCREEN = 22;
  private static final int STATE_SHOW_REGISTRATION_SCREEN = 23;
  private static final int STATE_SELECT_AUTH_METHOD = 24;
  private static final int STATE_FACEBOOK_AUTH = 25;
  private static final int STATE_GP_AUTH = 26;

  /**
   * Получение данных о доступных акциях
   */
  static final int STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST = 27;

  private static final int STATE_VIP_STATUSES_REQUEST = 29;
  static final int STATE_USER_VIP_STATUS_REQUEST = 30;
  /**
   * Получение данных о дейли бонусе
   */
  static final int STATE_CHIPS_GIFT_REQUEST = 31;
  static final int STATE_JM_GIFT_REQUEST = 32;
  /**
   * Запрос информации о первой бонусной покупке
   */
  static final int STATE_FIRST_BUY_BONUS_REQUEST = 33;

  static final int STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS = 28;

  // Connection result states
  private static final int STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION = -4;
  /**
   * The result states are all negative, and startConnection treats any state <= STATE_NONE as
   * idle, so after any of them a new connection starts from STATE_START_CONNECTION.
   */
  private static final int STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME = -3;
  static final int STATE_CLIENT_CONNECTION_ESTABLISHED = -2;
  private static final int STATE_CLIENT_CONNECTION_REFUSED = -1;


  /**
   * Compared with Settings2.getAuthMethod() in selectLoginMethod and copied into loginNetwork when
   * that sign-in starts.
   */
  public static String facebookNetwork = "facebook";
  public static String googlePlayNetwork = "gp";
  /**
   * Set by disconnect and cleared on STATE_START_CONNECTION, by a connection made after all or by
   * the next onConnectionClosed. While it is set, a closed or failed connection neither reconnects
   * nor reports an error.
   */
  private static boolean disconnecting = false;
  public static boolean disabled = false;
  /**
   * Set by initConnection; isStartupAllowed also allows startup whenever stored credentials exist.
   */
  private static boolean startupAllowed = true;
  public static String lastError = null;
  /**
   * Wall-clock time the current reconnect attempt began; scheduleReconnect subtracts the time
   * since then from the next delay.
   */
  private static long reconnectStartTime = 0;

  /**
   * Non-null while a connection is held; initConnection does nothing while it is set, and
   * resetConnection or STATE_CLIENT_CONNECTION_REFUSED clear it.
   */
  private Refreshable connection;
  /**
   * Progress dialog shown while connecting or signing in; null once closed, which
   * STATE_WAIT_AGREEMENT_RESULT reads as the user no longer waiting.
   */
  private TimedDialog loginProgress;
  private String loginNetwork;
  /**
   * True from the first startReconnect until setReconnecting(false); while true, refused or closed
   * connections lead to STATE_START_RECONNECT instead of a disconnect.
   */
  private boolean reconnecting = false;
  /**
   * Holds at most one pending ReconnectTask, because scheduleReconnect cancels the previous one
   * before scheduling; both happen under SettingsStore.lock().
   */
  public Timer reconnectTimer = new Timer();
  /**
   * Package-visible so the running ReconnectTask can clear it.
   */
  TimerTask reconnectTask = null;
  int state;

  /**
   * Reset to 1 when a reconnect run begins and raised after each delay is computed.
   */
  private static int reconnectAttempt;

  private static ClientConnectionManager instance;

  /**
   * Registers itself as a platform listener and publishes the instance; reached through
   * getInstance.
   */
  private ClientConnectionManager() {
    state = STATE_NONE;
    instance = this;
    Platform.addListener(this);
  }

  private void showRegistrationScreen() {
    ScreenWindow screen = new ScreenWindow(new int[]{7}, "_registration");
    WindowManager.registerWindow(screen, null);
    startOperation(screen);
  }

  private void showLoginScreen() {
    // показываем формочку с вводом логина/пароля только если она еще не показана
    ScreenWindow loginScreenWindow = (ScreenWindow) WindowManager.getWindowById(11);
    if (loginScreenWindow == null) {
      ScreenWindow screen = new ScreenWindow(new int[]{6}, "_loginscreen");
      WindowManager.registerWindow(screen, null);
      startOperation(screen);
    }
  }

  /**
   * Used once a final connected state is reached: stops reconnecting, which cancels any timer
   * task, closes the progress dialog, and refreshes and drops the held connection so
   * initConnection can take a new one.
   */
  private void resetConnection() {
    setReconnecting(false);
    clearLoginProgress();
    if (connection != null) {
      connection.refresh();
      connection = null;
    }
  }

  /**
   * Without stored credentials and without a pending reset the user picks a sign-in method;
   * otherwise an AuthCallback is installed and this method sets no state itself.
   */
  private void authenticate() {
    if (!AuthManager.hasCredentials() && !UserProfile.isPendingReset()) {
      log("login or password or both not exist");
      showAuthMethodSelection();
    } else {
      AuthManager.setCallback(new AuthCallback(this));
    }
  }

  /**
   * Entered after login() stored the credentials; the progress dialog stays up while the
   * LoginListener is registered.
   */
  private void startLogin() {
    ensureLoginProgress();
    AuthManager.addListener(new LoginListener(this));
  }

  /**
   * The flag is cleared first, so the profile is sent once. The login's prefix picks the source:
   * "fb:" sends the Facebook full name joined with the location, "gp:" the GpAuth nickname, and
   * any other login only calls the window factory's onStart.
   */
  private static void sendSocialProfile() {
    Settings2.setProfileAfterLogin(false);
    String login = Settings2.getLogin();
    if (login.startsWith("fb:")) {
      String nickName = FacebookAuth.getFullName();
      String address = FacebookAuth.getLocation();
      String avatarUrl = FacebookAuth.getPictureUrl();
      int gender = FacebookAuth.getGender();
      configureUserProfile(nickName + " " + address, gender, avatarUrl);
    } else if (login.startsWith("gp:")) {
      String nickName = GpAuth.getNickname();
      int gender = GpAuth.getGender();
      String avatarUrl = GpAuth.getAvatarUrl();
      configureUserProfile(nickName, gender, avatarUrl);
    } else {
      WindowManager.getWindowFactory().onStart();
    }
  }

  private void requestRegistration() {
    createOperation(13, new RegistrationCallback(this));
  }

  /**
   * The first call of a reconnect run sets the flag, resets reconnectAttempt to 1 and reconnects
   * at once through onReconnectStarted; each later call, made while reconnecting is still true,
   * waits through scheduleReconnect instead.
   */
  private void startReconnect() {
    if (!reconnecting) {
      setReconnecting(true);
      reconnectAttempt = 1;
      log("starting reconnect");
      onReconnectStarted();
    } else {
      scheduleReconnect();
    }
  }


  private void scheduleReconnect() {
    long reconnectTimeToWait;
    // The delay is Helpers.powerOfTwo(reconnectAttempt) seconds, bounded by TextUtil2.clampDelay;
    // the attempt count rises after it is used.
    reconnectTimeToWait = (long) Helpers.powerOfTwo(reconnectAttempt) * 1000L;
    reconnectTimeToWait = TextUtil2.clampDelay(reconnectTimeToWait);
    reconnectAttempt++;
    // Time already spent since the last attempt began counts toward the wait: with a 4000 ms delay
    // and 1500 ms gone the task runs after 2500 ms, and a negative result reconnects at once.
    long l = reconnectTimeToWait - (System.currentTimeMillis() - reconnectStartTime);
    log("scheduling next reconnect attempt; nextReconnect will be started after " + l + " ms");
    if (l < 0L) {
      onReconnectStarted();
    } else {
      // Set before scheduling so onAppResume and startConnection recognise the wait and can cut it
      // short.
      setState(STATE_WAIT_NEXT_RECONNECT);
      synchronized (SettingsStore.lock()) {
        // Cancels any earlier task so the timer never holds two.
        cancelReconnect();
        reconnectTask = new ReconnectTask(this);
        log(">>> scheduling next reconnect in nextReconnectTimeToWait=" + l + "; reconnectSchedulerTask=" + reconnectTask + "| " + this);

        reconnectTimer.schedule(reconnectTask, l);

      }
    }
  }

  private void cancelReconnect() {
    synchronized (SettingsStore.lock()) {
      if (reconnectTask != null) {
        boolean result = reconnectTask.cancel();

        log("cancelling reconnect scheduler task (" + "isCancelled=" + result + ") " + reconnectTask);
        reconnectTask = null;
      } else {
        log("skipping cancelling of reconnect scheduler task");
      }
    }
  }


  /**
   * Opens a window by id, attaches the listener that gets its result and shows it, which also
   * closes the login progress dialog.
   */
  private MenuWindow createOperation(int window, FocusListener listener) {
    MenuWindow result = WindowManager.openWindow(window);
    WindowManager.setWindowListener(result, listener);
    startOperation(result);
    return result;
  }

  public static ClientConnectionManager getInstance() {
    if (instance == null) {
      instance = new ClientConnectionManager();
    }
    return instance;
  }

  /**
   * Runs the action of the state just entered; cases that call setState recurse, so when it
   * returns the state may be several steps further. States without a case here, such as
   * STATE_NONE, only log.
   */
  private void onStateChanged(int oldState, int newState) {
    log("onStateChanged(): from " + ClientConnectionManager.getStateName(oldState) + " to " + ClientConnectionManager.getStateName(newState));
    switch (newState) {
      // Connection refused states
      case STATE_CLIENT_CONNECTION_REFUSED: { //-1
        // The connection reference is dropped without refresh, and every window is closed.
        clearLoginProgress();
        if (connection != null) {
          connection = null;
        }
        WindowManager.closeAllWindows();
      }
      break;

      case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME: {
        // A first login opens the registration window; RegistrationCallback moves on only when it
        // returns 1.
        requestRegistration();
      }
      break;

      case STATE_CLIENT_CONNECTION_ESTABLISHED: {
        resetConnection();
      }
      break;

      case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION: {
        resetConnection();
      }
      break;

      case STATE_START_CONNECTION: {
        // A new attempt clears disconnecting, so failures from here on reconnect or report again.
        // With the platform already ready, authentication starts at once; otherwise the platform
        // is opened with this object listening.
        disconnecting = false;
        if (Platform.isReady()) {
          setState(STATE_START_AUTHENTICATION);
        } else {
          Platform.addServiceListener(this);
          Platform.open();
        }
      }
      break;

      case STATE_REQUEST_AVAILABLE_SERVICES: {
        Platform.addConnectionListener(this);
        Platform.connect();
      }
      break;

      case STATE_CHECK_UPDATE: {
        // UpdateManager gets this object as its callback; onToggle then starts authentication or
        // refuses the connection.
        if (UpdateManager.getInstance().active) {
          log("update service is active - checking updates");
          UpdateManager.sendUpdateInfo(this);
        } else {
          log("update service is not active - let's try to authenticate");
          setState(STATE_START_AUTHENTICATION);
        }
      }
      break;

      case STATE_START_AUTHENTICATION: {
        log("starting authentication");
        authenticate();
      }
      break;

      case STATE_WAIT_AUTHENTICATION: {
        log("waiting for authentication");
      }
      break;

      case STATE_WAIT_AGREEMENT_RESULT: {
        // An already accepted agreement skips the window. Otherwise the window opens only while
        // the progress dialog still exists; if the user closed it, nothing happens and the state
        // stays here.
        if (!Settings2.isAgreementAccepted()) {
          if (hasLoginProgress()) {
            log("user still waiting - showing agreement screen");
            log("showing the agreement screen and waiting for user choise");
            createOperation(10, new AgreementCallback(this));
          } else {
            log("user is not waiting any more - skipping agreement screen showing");
          }
        } else {
          onAgreementChecked();
        }
      }
      break;

      case STATE_REGISTRATION_COMPLETED: {
        // After registration the authentication step runs again.
        setState(STATE_START_AUTHENTICATION);
      }
      break;

      case STATE_SHOW_REGISTRATION_SCREEN: {
        showRegistrationScreen();
      }
      break;

      case STATE_SHOW_AUTHENTICATION_SCREEN: {
        showLoginScreen();
      }
      break;


      case STATE_WAIT_NEXT_RECONNECT: {
        Shell.enableDisplayFlag();
      }
      break;

      case STATE_START_RECONNECT: {
        startReconnect();
      }
      break;

      case STATE_START_LOGIN: {
        log("starting login attempt");
        startLogin();
      }
      break;

      case STATE_SELECT_AUTH_METHOD: {
        selectLoginMethod();
      }
      break;

      case STATE_FACEBOOK_AUTH: {
        // Records which network is signing in for getLoginNetwork and keeps the progress dialog up
        // while FacebookAuth starts.
        loginNetwork = facebookNetwork;
        ensureLoginProgress();
        FacebookAuth.init();
      }
      break;

      case STATE_GP_AUTH: {
        loginNetwork = googlePlayNetwork;
        ensureLoginProgress();
        GpAuth.startSignIn();
      }
      break;

      case STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST: {
        PurchaseService.sendProductEvent(new JmBonusCallback(this));
      }
      break;
      case STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS: {
        setState(STATE_CLIENT_CONNECTION_ESTABLISHED);
      }
      break;


      // Entry to the post-login chain when no registration window is needed.
      case STATE_PRE_CLIENT_CONNECTION_ESTABLISHED:
        setState(STATE_VIP_STATUSES_REQUEST);
        break;


      // Post-login chain: VIP levels, user VIP status, chips gift, JM gift, first buy bonus, JM
      // purchase tournament bonus, then established. Each callback also advances on reject, so one failed request does not stall
      // the chain.
      case STATE_VIP_STATUSES_REQUEST: {
        // With ClientHub inactive both VIP requests are skipped and the chain goes straight to the
        // chips gift.
        if (!ClientHub.getInstance().active) {
          setState(STATE_CHIPS_GIFT_REQUEST);
        } else {
          ClientHub.registerStart(new VipLevelsCallback(this));
        }
        break;
      }

      case STATE_USER_VIP_STATUS_REQUEST: {
        if (!ClientHub.getInstance().active) {
          setState(STATE_CHIPS_GIFT_REQUEST);
        } else {
          ClientHub.sendRequest(new VipStatusCallback(this), UserProfile.getRewardedVideoId());
        }
        break;
      }

      case STATE_CHIPS_GIFT_REQUEST: {
        // With PurchaseService inactive the chips and JM gift requests are both skipped.
        if (!PurchaseService.getInstance().active) {
          Shell.getLogger().info("Action Service inactive - skipping chips gift request ");
          setState(STATE_FIRST_BUY_BONUS_REQUEST);
        } else {
          PurchaseService.sendBannerEvent(2, new ChipsGiftCallback(this));
        }
        break;
      }
      case STATE_JM_GIFT_REQUEST: {
        // Set by ChipsGiftCallback after the chips gift step; JmGiftCallback then moves on to the
        // first buy bonus.
        PurchaseService.sendBannerEvent(1, new JmGiftCallback(this));
        break;
      }
      case STATE_FIRST_BUY_BONUS_REQUEST: {
        // When inactive, the tournament bonus step is skipped too and the chain ends established.
        if (!PurchaseService.getInstance().active) {
          Shell.getLogger().info("Action Service inactive - skipping first buy bonus request ");
          setState(STATE_CLIENT_CONNECTION_ESTABLISHED);
        } else {
          // The payment system name is sent only when the market is enabled; otherwise the tag is
          // empty.
          String paymentTag = AppConfig.isMarketEnabled() ? Settings2.getPaymentSystemName() : "";
          PurchaseService.sendTournamentEvent(new FirstBuyBonusCallback(this), paymentTag);
        }
        break;
      }
    }
  }

  static void log(String message) {
    Shell.getLogger().info(formatLog(message));
  }

  /**
   * Fires up to three independent requests and sets no state: a nickname generated from the given
   * name, a gender update unless gender is 0, and an avatar upload unless the URL is null. Any
   * Throwable from the upload call is logged, so it does not reach the caller.
   */
  private static void configureUserProfile(String nickName, int gender, String avatarUrl) {
    Shell.getLogger().info("configuring user's profile");
    Shell.getLogger().info("nickName = " + nickName);
    Shell.getLogger().info("gender = " + gender);
    Shell.getLogger().info("avatarUrl = " + avatarUrl);
    // send request to change nickName
    RegistrationManager.requestGeneratedNickName(new NickNameCallback(), null, nickName);
    // send request to change gender
    if (gender != 0) {
      UserProfileService.sendStatusRequest(new ChangeGenderCallback(), gender);
    }
    // upload avatar
    if (avatarUrl != null) {
      try {
        Shell.getLogger().info("Sending avatar to server");
        ImageManager.sendProfile(new AvatarUploadCallback(), null, avatarUrl);
      } catch (Throwable t) {
        Shell.getLogger().error("Error set photo from social network: " + t);
        t.printStackTrace();
      }
    }
  }

  /**
   * Credentials are stored first; STATE_START_LOGIN then registers the login listener.
   */
  public static void login(String login, String password) {
    Settings2.setLogin(login);
    Settings2.setPassword(password);
    getInstance().setState(STATE_START_LOGIN);
  }

  /**
   * Every window this class shows closes the progress dialog first.
   */
  private void startOperation(MenuWindow newWindow) {
    clearLoginProgress();
    WindowManager.showWindow(newWindow, true, WindowManager.defaultLevel, true);
  }

  /**
   * Ignored while a connection is held, so repeated calls do not restart the state machine;
   * startup records whether startup is allowed without credentials.
   */
  public static void initConnection(Refreshable connection, boolean startup) {
    if (getInstance().connection == null) {
      startupAllowed = startup;
      getInstance().connection = connection;
      getInstance().startConnection();
    }
  }

  static void logError(String message) {
    Shell.getLogger().error(formatLog(message));
  }

  /**
   * Held under SettingsStore.lock() so it does not interleave with reconnect scheduling. Entering
   * STATE_CLIENT_CONNECTION_REFUSED closes the progress and all windows; if the state is already
   * refused, setState returns early and nothing is closed again.
   */
  public static void disconnect(boolean clearCredentials) {
    synchronized (SettingsStore.lock()) {
      log(">>> disconnect()");
      UserProfile.clearPendingReset();
      disconnecting = true;
      getInstance().setReconnecting(false);
      Platform.disconnect(clearCredentials);
      getInstance().setState(STATE_CLIENT_CONNECTION_REFUSED);
      log("<<< disconnect()");
    }
  }

  public static boolean isConnected() {
    // Connected means the platform is ready and the state is one of these five;
    // STATE_START_AUTHENTICATION counts, the other in-progress states do not.
    boolean isConnected = Platform.isReady() && (instance.state == STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION || instance.state == STATE_CLIENT_CONNECTION_ESTABLISHED || instance.state == STATE_START_AUTHENTICATION || instance.state == STATE_PRE_CLIENT_CONNECTION_ESTABLISHED || instance.state == STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME);
    return isConnected;
  }

  private static String formatLog(String message) {
    return "[ClientConnectionManager] " + message;
  }

  /**
   * Clearing the flag cancels any pending ReconnectTask and resumes the screen paused in
   * onReconnectStarted; setting it does neither.
   */
  private void setReconnecting(boolean reconnecting) {
    Shell.getLogger().info("set reconnect flag: " + reconnecting);
    this.reconnecting = reconnecting;
    if (!reconnecting) {
      cancelReconnect();
      Shell.resumeScreen();
    }
  }

  public static boolean isStartupAllowed() {
    return startupAllowed || AuthManager.hasCredentials();
  }

  /**
   * Reads the stored flag, not a window result, so an agreement accepted earlier passes even if
   * the window was dismissed.
   */
  static void onAgreementChecked() {
    if (Settings2.isAgreementAccepted()) {
      log("agreement is accepted - let's check user registration");
      showAuthMethodSelection();
    } else {
      log("user didn't accept agreement - refusing client connection attempt");
      refuseConnection();
    }
  }

  public static void changeState(int state) {
    getInstance().setState(state);
  }

  /**
   * Used only for log text; values without a case print as UNKNOWN_STATE[n].
   */
  private static String getStateName(int state) {
    String result;
    switch (state) {
      case STATE_NONE:
        // STATE_NONE
        result = "STATE_NONE";
        break;
      case STATE_START_CONNECTION:
        // STATE_START_CONNECTION
        result = "STATE_START_CONNECTION";
        break;
      case STATE_START_AUTHENTICATION:
        // STATE_START_AUTHENTICATION
        result = "STATE_START_AUTHENTICATION";
        break;
      case STATE_CHECK_UPDATE:
        // STATE_CHECK_UPDATE
        result = "STATE_CHECK_UPDATE";
        break;
      case STATE_REQUEST_AVAILABLE_SERVICES:
        // STATE_REQUEST_AVAILABLE_SERVICES
        result = "STATE_REQUEST_AVAILABLE_SERVICES";
        break;
      case STATE_WAIT_AUTHENTICATION:
        // STATE_WAIT_AUTHENTICATION
        result = "STATE_WAIT_AUTHENTICATION";
        break;
      case STATE_REGISTRATION_COMPLETED:
        // STATE_REGISTRATION_COMPLETED
        result = "STATE_REGISTRATION_COMPLETED";
        break;
      case STATE_WAIT_AGREEMENT_RESULT:
        // STATE_WAIT_AGREEMENT_RESULT
        result = "STATE_WAIT_AGREEMENT_RESULT";
        break;
      case STATE_START_RECONNECT:
        // STATE_START_RECONNECT
        result = "STATE_START_RECONNECT";
        break;
      case STATE_WAIT_NEXT_RECONNECT:
        // STATE_WAIT_NEXT_RECONNECT
        result = "STATE_WAIT_NEXT_RECONNECT";
        break;
      case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION:
        // STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION
        result = "STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION";
        break;
      case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME:
        // STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME
        result = "STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME";
        break;
      case STATE_CLIENT_CONNECTION_ESTABLISHED:
        // STATE_CLIENT_CONNECTION_ESTABLISHED
        result = "STATE_CLIENT_CONNECTION_ESTABLISHED";
        break;
      case STATE_CLIENT_CONNECTION_REFUSED:
        // STATE_CLIENT_CONNECTION_REFUSED
        result = "STATE_CLIENT_CONNECTION_REFUSED";
        break;
      case STATE_PRE_CLIENT_CONNECTION_ESTABLISHED:
        result = "STATE_PRE_CLIENT_CONNECTION_ESTABLISHED";
        break;
      case STATE_SHOW_AUTHENTICATION_SCREEN:
        result = "STATE_SHOW_AUTHENTICATION_SCREEN";
        break;
      case STATE_START_LOGIN:
        result = "STATE_START_LOGIN";
        break;
      case STATE_SHOW_REGISTRATION_SCREEN:
        result = "STATE_SHOW_REGISTRATION_SCREEN";
        break;
      case STATE_SELECT_AUTH_METHOD:
        result = "STATE_SELECT_AUTH_METHOD";
        break;
      case STATE_FACEBOOK_AUTH:
        result = "STATE_FACEBOOK_AUTH";
        break;
      case STATE_GP_AUTH:
        result = "STATE_GP_AUTH";
        break;
      // GET JM PURCHASE TOURNAMENT bonus request
      case STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST:
        result = "STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST";
        break;

      // Client have JMPurchase tournament i.e. STATE_CLIENT_CONNECTION_ESTABLISHED
      case STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS:
        result = "STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS";
        break;
      // запрос списка доступных уровней випки (все возможные випки на сервере)
      case STATE_VIP_STATUSES_REQUEST:
        result = "STATE_VIP_STATUSES_REQUEST";
        break;
      // запрос статуса випки для пользователя
      case STATE_USER_VIP_STATUS_REQUEST:
        result = "STATE_USER_VIP_STATUS_REQUEST";
        break;
      /**
       * Запрос информации о ежедневном бонусе
       */
      case STATE_CHIPS_GIFT_REQUEST:
        result = "STATE_CHIPS_GIFT_REQUEST";
        break;
      /**
       * Запрос информации о ежедневном подарке
       */
      case STATE_JM_GIFT_REQUEST:
        result = "STATE_JM_GIFT_REQUEST";
        break;
      /**
       * Запрос информации о первой бонусной покупке
       */
      case STATE_FIRST_BUY_BONUS_REQUEST:
        result = "STATE_FIRST_BUY_BONUS_REQUEST";
        break;
      default:
        result = "UNKNOWN_STATE[" + state + "]";
        break;
    }
    return result;
  }

  public static void onRegistrationCompleted() {
    getInstance().setState(STATE_REGISTRATION_COMPLETED);
  }

  /**
   * During a reconnect run, and not while disconnecting, a refusal moves to STATE_START_RECONNECT
   * for the next attempt; in every other case the connection is dropped with disconnect(false).
   */
  public static void refuseConnection() {
    log("refuseConnection()");
    if (getInstance().reconnecting && !disconnecting) {
      getInstance().setState(STATE_START_RECONNECT);
    } else {
      log("disconnecting from the server");
      disconnect(false);
    }
  }

  public static void clearLoginCredentials() {
    // Has an effect only while waiting for authentication.
    if (getInstance().state == STATE_WAIT_AUTHENTICATION) {
      UserProfile.logout();
      Settings2.setPassword("");
      Settings2.setRegistrationPassword("");
    }
  }

  public static void disconnectNow() {
    disconnect(false);
  }

  public static boolean checkConnectionAllowed() {
    if (!isStartupAllowed()) {
      GameMenu.createRegistrationDialog(null);
      return false;
    }
    return true;
  }

  public static void logout() {
    // Disconnects and clears platform credentials only when a reset is pending; the window factory
    // is paused in every case.
    if (UserProfile.isPendingReset()) {
      disconnect(true);
    }
    WindowManager.getWindowFactory().onPause();
  }

  public static void showRegistration() {
    getInstance().setState(STATE_SHOW_REGISTRATION_SCREEN);
  }

  /**
   * A social sign-in was cancelled: the progress goes and the login method is asked again.
   */
  public static void onLoginCancelled() {
    log("onLoginCancelled()");
    getInstance().clearLoginProgress();
    showAuthenticationScreen();
  }

  public static void showAuthenticationScreen() {
    ClientConnectionManager.getInstance().setState(STATE_SHOW_AUTHENTICATION_SCREEN);
  }

  public static void showAuthMethodSelection() {
    ClientConnectionManager.getInstance().setState(STATE_SELECT_AUTH_METHOD);
  }

  public static void startFacebookAuth() {
    getInstance().setState(STATE_FACEBOOK_AUTH);
  }

  public static void startGooglePlayAuth() {
    getInstance().setState(STATE_GP_AUTH);
  }

  public static String getLoginNetwork() {
    return getInstance().loginNetwork;
  }

  public static void onAppResume() {
    log("onAppResume()");
    // Only a pending reconnect wait is cut short; startConnection cancels the timer and reconnects
    // at once.
    if (getInstance().state == STATE_WAIT_NEXT_RECONNECT) {
      log("restarting reconnect");
      getInstance().startConnection();
    }
  }

  private void startConnection() {
    ensureLoginProgress();
    // Any state <= STATE_NONE starts a new connection; in STATE_WAIT_NEXT_RECONNECT the timer is
    // cancelled and a fresh run begins immediately at attempt 1; any other state means an attempt
    // is under way and nothing happens.
    boolean startConnection = state <= STATE_NONE;
    if (startConnection) {
      setState(STATE_START_CONNECTION);
    } else if (state == STATE_WAIT_NEXT_RECONNECT) {
      setReconnecting(false);
      startReconnect();
    }
  }

  private void ensureLoginProgress() {
    // Shows the dialog only once, with this object receiving its focus changes.
    if (loginProgress == null) {
      loginProgress = WindowManager.showTimedDialog("_loginprogresslabel", this, false);
    }
  }

  private void selectLoginMethod() {
    // A remembered social method resumes that sign-in without asking; otherwise the login screen
    // opens.
    String loginMethod = Settings2.getAuthMethod();
    if (facebookNetwork.equals(loginMethod)) {
      startFacebookAuth();
    } else if (googlePlayNetwork.equals(loginMethod)) {
      startGooglePlayAuth();
    } else {
      ScreenWindow screen = new ScreenWindow(new int[]{8}, "_loginscreen");
      WindowManager.registerWindow(screen, null);
      startOperation(screen);
    }
  }

  final void setState(int newState) {
    // Re-entering the current state is ignored, so its action does not run twice. state is updated
    // before onStateChanged, so nested setState calls compare against the new value.
    if (state == newState) {
      return;
    }
    int oldState = state;
    state = newState;
    onStateChanged(oldState, newState);
  }

  /**
   * {@inheritDoc}
   */
  public final void onFocusChange(int focusId, Widget oldFocus, Widget newFocus) {
    // Reacts only to the progress dialog's result; the field is cleared first, and a result code
    // of 0 disconnects.
    if (focusId == 2 && newFocus == loginProgress) {
      loginProgress = null;
      log("progress destroyed");

      if (((MenuWindow) newFocus).resultCode == 0) {
        disconnect(false);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onStart(Class operationHandler) {
    log("onAccept()operationHandler=" + operationHandler);
  }

  /**
   * {@inheritDoc}
   */
  public final void onReject(Class operationHandler, boolean needReport) {
    log("onReject()operationHandler=" + operationHandler);
    // Only a rejection for BooleanCallback.class refuses the connection; other handlers are only
    // logged.
    if (operationHandler == BooleanCallback.class) {
      refuseConnection();
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onToggle(boolean isChecked) {
    log("checkApplicationUpToDateHandler()isUpToDate=" + isChecked);
    if (isChecked) {
      log("app is up to date - let's try to authenticate");
      setState(STATE_START_AUTHENTICATION);
    } else {
      log("app is not up to date (update is critical) - refusing the connection");
      refuseConnection();
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onAvailableServices(int[] services) {
    log("availableServicesList()services=" + Helpers.formatIntArray(services));
    // Services are only logged; the update check comes next.
    setState(STATE_CHECK_UPDATE);
  }

  /**
   * {@inheritDoc}
   */
  public final void onConnectionCreateFailed(int code) {
    log("connectionCreateFailed()resultId=" + code);
    // Read before refuseConnection, which may call disconnect and set disconnecting; the error is
    // shown only for a failure outside any reconnect or disconnect.
    boolean showError = !reconnecting && !disconnecting;
    refuseConnection();
    if (showError) {
      Platform.reportError(code, null);
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onServiceAvailable(int id) {
  }

  /**
   * {@inheritDoc}
   */
  public final void onServiceFeatures(int[] features) {
  }

  /**
   * {@inheritDoc}
   */
  public final void onServiceUnavailable(int id) {
  }

  /**
   * {@inheritDoc}
   */
  public final void onSessionClosed() {
  }

  /**
   * {@inheritDoc}
   */
  public final void onConnectionOpen() {
  }

  /**
   * {@inheritDoc}
   */
  public final void onPlatformCode(int code) {
  }

  /**
   * {@inheritDoc}
   */
  public final void onPlatformStatus(int status) {
  }

  /**
   * {@inheritDoc}
   */
  public final void onConnectionClosed() {
    log("connectionClosed()");
    // A close caused by disconnect only clears the flag. Losing an established connection, or a
    // close during a reconnect run, reconnects; any other close resets to STATE_NONE and starts
    // connecting again from the beginning.
    if (!disconnecting) {
      if (state == STATE_CLIENT_CONNECTION_ESTABLISHED || getInstance().reconnecting) {
        setState(STATE_START_RECONNECT);
      } else {
        WindowManager.closeAllWindows();
        setState(STATE_NONE);
        startConnection();
      }
    } else {
      disconnecting = false;
    }
  }


  final boolean hasLoginProgress() {
    return loginProgress != null;
  }

  final void clearLoginProgress() {
    if (loginProgress != null) {
      // Closed with code 1; the reference is dropped so ensureLoginProgress can show a new dialog.
      loginProgress.close2(1);
      loginProgress = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onIdle() {
  }

  public final void onGrantConnection() {
    log("grantConnection()");
    // A Settings2 flag picks the registration window path or the post-login chain; the social
    // profile is sent after that state change, when its own flag is set.
    if (Settings2.isShowProfileAfterLogin()) {
      setState(STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME);
    } else {
      setState(STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
    }
    if (Settings2.isSetProfileAfterLogin()) {
      sendSocialProfile();
    }
  }

  final void onReconnectStarted() {
    // Has no effect unless a reconnect run is active, so a timer firing after
    // setReconnecting(false) changes nothing. The start time feeds scheduleReconnect, and the
    // screen stays paused until the flag is cleared.
    if (getInstance().reconnecting) {
      log("onReconnectStarted()");
      reconnectStartTime = System.currentTimeMillis();
      Shell.pauseScreen();
      setState(STATE_START_CONNECTION);
    } else {
      log("skipping onReconnectStarted(), cuz it's not reconnect now");
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onConnectionCreateSuccess() {
    log("connectionCreateSuccess()");
    // A successful create clears disconnecting, so a later close is treated as a real loss.
    disconnecting = false;
    setState(STATE_REQUEST_AVAILABLE_SERVICES);
  }


}
