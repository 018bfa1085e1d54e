/*
 * Singleton service that sends user-profile requests to the server and routes each reply to the
 * listener waiting for it. Each request method registers its listener under a request-specific
 * class key, writes numbered fields with CodedOutputWriter and sends them with a numeric message
 * type through the MessageDispatcher handler. The matching reply callback calls takeListener with
 * the same lazily loaded key and forwards the result to that listener. On start the service sends
 * the locale and may register for push messages and ask for a review check. When a session becomes
 * active it sends the user id and locale and requests the country and avatar.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.appodeal.AppodealBridge;
import com.sixthsensegames.client.android2me.bridge.google.cloud.messaging.GcmBridge;

public final class UserProfileService extends ServiceBase implements SyncListener, UserPropertyListener {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static UserProfileService instance = null;

    /**
     * Shared listener for locale updates; its handlers are empty, so the server's answers to those
     * updates are not acted on.
     */
    private final static NoOpListener noOpListener = new NoOpListener();

    private UserProfileService() {
        super(4, true);
        // Registering as a UserProfile listener lets locale property changes reach
        // onPropertyChanged.
        UserProfile.addListener(this);
    }

    public static UserProfileService getInstance() {
        if (instance == null) {
            instance = new UserProfileService();
        }
        return instance;
    }

    @Override
    public ByteHandler createHandler() {

        return new MessageDispatcher(Platform.getInstance(), this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Send current locale.
        sendLocaleChange(UserProfile.getLocale());

        // Push registration is attempted only in the Android market build. The manager class is
        // found by name, and any Throwable while loading or instantiating it leaves gcmBridge
        // null, so registration is skipped and start still completes.
        if (AppConfig.isAndroidMarket()) {
            Shell.getLogger().logInfo("starting push service registration");
            GcmBridge gcmBridge = null;
            try {
                Class clazz = Class.forName("com.valvoro.client.j2me.services.gcm.GcmManager");
                if (clazz != null) {
                    gcmBridge = (GcmBridge) clazz.newInstance();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (gcmBridge != null) {
                gcmBridge.registerService(new GcmHandler(), AppConfig.appId);
            }
        }

        // The review check is requested only when market features are enabled and the app is not
        // yet marked as rated. The reply arrives in onCancelled, which takes the same
        // CompletionListener key and calls ReviewRequestCallback.onCompleted.
        if (AppConfig.isMarketEnabled() && !Settings2.isRatedApp()) {
            ReviewRequestCallback callback = new ReviewRequestCallback(this);
            String gameId = AppConfig.gameId;
            // The ternary loads the class key on first use and caches it in the static field,
            // which later calls reuse; nothing is sent if registerListener returns false.
            if (((ServiceBase) getInstance()).registerListener(reviewListenerClass == null ? (reviewListenerClass = loadClass("app.ui.CompletionListener"))
                                                                                      : reviewListenerClass,
                                                          callback, false)) {
                MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

                // review check request
                CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();
                writer.writeString(1, gameId);
                // Field 1 carries the game id and field 2 the platform tag "android_jme".
                writer.writeString(2, "android_jme");

                // send
                handler.sendRaw(46, writer.toByteArray());
            }
        } else {
            Shell.getLogger().logInfo("rate application not needed");
        }
    }

    /**
     * Calling this has no effect on the singleton or on the cached class keys.
     */
    public static void reset() {
    }

    @Override
    public void onSessionChanged(boolean status) {
        Shell.getLogger().logInfo("userProfileService.onServiceActivityChanged");

        // Requests go out only when the session becomes active; a false status only logs.
        if (status) {
            // Send user id and locale.
            ((MessageDispatcher) getInstance().handler).sendIdAndName(UserProfile.getRewardedVideoId(), UserProfile.getLocale());

            ClientRequests.requestUserCountry(ClientRequests.defaultListener);

            Shell.getLogger().logInfo("userPagesRequest");

            // avatar request
            Shell.getLogger().logInfo("requesting user avatar");
            // The avatar reply goes to UserAvatarCallback, which refreshes the image manager and,
            // when no image came back, may open a window on every fifth login.
            ImageManager.sendStatusUpdate(AppConfig.avatarSize, UserProfile.getRewardedVideoId(), new UserAvatarCallback(this));
        }
    }

    @Override
    public void onPropertyChanged(String propName, Object propValue) {
        // Only the locale property is forwarded; changes to other properties are ignored.
        if ("locale".equals(propName)) {
            sendLocaleChange((String) propValue);
        }
    }

    private static void sendLocaleChange(String locale) {
        // Registers the shared no-op listener under the "app.ui.ui" key, so any answer to the
        // locale update is dropped.
        if (((ServiceBase) getInstance()).registerListener(localeListenerClass == null ? (localeListenerClass = loadClass("app.ui.ui"))
                                                                                  : localeListenerClass,
                                                      noOpListener, false)) {
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

            // client data
            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();
            writer.writeString(1, locale);

            // send
            handler.sendRaw(5, writer.toByteArray());
        }
    }

    @Override
    public void onSyncEvent(Long notificationId, Long createTime, int group, int sender,
                            Long senderId, String senderUserNickName,
                            String msg, int messageType, String additionalData) {
        CodedOutputWriter w;
        String noterName;
        String additionalMsg;
        Shell.getLogger().logInfo("userInfoCenterNotification: \n" + "notificationId = " + notificationId + "\n" + "createTime = " + createTime + "\n" + "group = " + group + "\n" + "sender = " + sender + "\n" + "senderId = " + senderId + "\n" + "senderUserNickName = " + senderUserNickName + "\n" + "msg = " + msg + "\n" + "messageType = " + messageType + "\n" + "additionalData = " + additionalData);
        // Group 1 shows a delayed congratulations dialog from a separate thread, group 6 shows the
        // message alone, and group 4 shows nothing. Any other group prefixes the sender's nickname
        // and appends the additional data.
        if (group == 1) {
            CongratulationsThread thread = new CongratulationsThread(this, msg);
            thread.start();
        } else if (group == 6) {
            MessageBox.show(msg);
        } else if (group != 4) {
            // Null parts become empty strings, but the separating space stays, so a null nickname
            // with message "hi" shows " hi".
            if (senderUserNickName == null) {
                noterName = "";
            } else {
                noterName = senderUserNickName;
            }
            if (additionalData == null) {
                additionalMsg = "";
            } else {
                additionalMsg = additionalData;
            }
            MessageBox.show(noterName + " " + msg + additionalMsg);
        }
        // Every notification, whatever its group, is acknowledged by sending its id back as
        // message 18; a null notificationId would throw at longValue.
        w = (CodedOutputWriter) CodedOutputWriter.newInstance();
        w.writeInt64(1, notificationId.longValue());
        ((MessageDispatcher) this.handler).sendRaw(18, w.toByteArray());
    }

    @Override
    public void onStatusChanged(StatusInfo status) {
        // takeListener removes the listener that sendUserInfoRequest registered under the same
        // key. A null result means no listener was waiting, and the reply is dropped.
        SloganResultListener listener = (SloganResultListener) takeListener(userInfoListenerClass == null ? (userInfoListenerClass = loadClass("app.ui.SloganResultListener"))
                                                                       : userInfoListenerClass);
        if (listener != null) {
            listener.onSloganResult(status);
        }
    }

    @Override
    public void onStatusMessage(StatusInfo status, String msg) {
        // Pairs with sendFriendRequest through the NickResultListener key.
        NickResultListener listener = (NickResultListener) takeListener(friendListenerClass == null ? (friendListenerClass = loadClass("app.ui.NickResultListener"))
                                                                     : friendListenerClass);
        if (listener != null) {
            listener.onNickResult(status, msg);
        }
    }

    @Override
    public void onFileUpdated(StatusInfo status, FileMetadata profile) {
        StatusListener2 listener;
        // Pairs with requestProfile through the StatusListener2 key. The listener is taken before
        // the profile is checked, so it is removed even when the profile belongs to another user.
        listener = (StatusListener2) takeListener(profileListenerClass == null ? (profileListenerClass = loadClass("app.ui.StatusListener2"))
                                                                   : profileListenerClass);
        Shell.getLogger().logInfo("profileResponse() profile=" + profile);

        // Profile data is applied to the local user only when the profile's deadline field equals
        // the current rewarded-video id. A null profile or any other profile goes straight to the
        // listener.
        if (profile != null && profile.deadline != null && UserProfile.getRewardedVideoId() == profile.deadline.longValue()) {
            // The server's gender and birthday are stored first; the social-network values below
            // may then replace them.
            UserProfile.setGender(profile.type);
            if (profile.createdAt != null) {
                UserProfile.setBirthday(profile.createdAt.longValue());
            }

            long bd = 0;
            int gender = 0;

            // With an auth method other than these two, bd and gender stay 0. The server birthday
            // is then kept, but the gender is reset to 0.
            String authMethod = Settings2.getAuthMethod();
            if (ClientConnectionManager.facebookNetwork.equals(authMethod)) {
                Shell.getLogger().logInfo("profileResponse() getting data from fb profile");
                bd = FacebookAuth.getBirthday2();
                gender = FacebookAuth.getGender();
            } else if (ClientConnectionManager.googlePlayNetwork.equals(authMethod)) {
                Shell.getLogger().logInfo("profileResponse() getting data from gp profile");
                Long birthday = GpAuth.getBirthday(); 
                if (birthday != null) {
                    bd = birthday.longValue();
                }
                gender = GpAuth.getGender();
            }

            Shell.getLogger().logInfo("profileResponse() bd=" + bd + " gender=" + gender);
            // Only a positive birthday replaces the stored one, while the gender is always
            // overwritten.
            if (bd > 0) {
                UserProfile.setBirthday(bd);
            }
            UserProfile.setGender(gender);
            
                    
            Shell.getLogger().logInfo("AppodealHelper.init()");

            AppodealBridge bridge = AppodealHolder.getBridge();
            // Ad targeting is set only when the ad bridge exists, is enabled and ads have not been
            // removed.
            if ((bridge != null) && bridge.isEnabled() && !AdsService.isAdsRemoved()) {
                Shell.getLogger().logInfo("AppodealHelper.init() initializing user settings");
                bridge.setGender(UserProfile.getGender());
                long birthday = UserProfile.getBirthday();
                if (birthday > 0) {
                    // Age is found by converting the birthday to a date key and counting whole
                    // years since it; it is sent only for a positive birthday.
                    int age = Helpers.yearsSince(Helpers.dateToKey(birthday));
                    bridge.setAge(age);
                }
            }
        }

        if (listener != null) {
            // status is dereferenced here, so a null status would throw even when there is a
            // listener.
            listener.onStatus(profile, status.code);
        }
    }

    @Override
    public void onFilesBatch(FileMetadata[] profiles) {
        BatchListener customTab;
        // Pairs with requestFriends through the BatchListener key.
        customTab = ((BatchListener) takeListener(friendsListenerClass == null ? (friendsListenerClass = loadClass("app.ui.BatchListener"))
                                                                     : friendsListenerClass));
        if (customTab != null) {
            customTab.onBatch(profiles);
        }
    }

    @Override
    public void onPending(StatusInfo status) {
        // Pairs with sendJmeRequest through the FailureListener key.
        FailureListener listener = (FailureListener) takeListener(urListenerClass == null ? (urListenerClass = loadClass("app.ui.FailureListener"))
                                                                 : urListenerClass);
        if (listener != null) {
            listener.onFailure(status);
        }
    }

    @Override
    public void onRetry(StatusInfo status) {
        // Pairs with sendStatusRequest through the GenderResultListener key.
        GenderResultListener listener = (GenderResultListener) takeListener(statusListenerClass == null ? (statusListenerClass = loadClass("app.ui.GenderResultListener"))
                                                                     : statusListenerClass);
        if (listener != null) {
            listener.onGenderResult(status);
        }
    }

    @Override
    public void onComplete(StatusInfo status) {
        // Pairs with sendUserIdRequest through the BirthdayResultListener key.
        BirthdayResultListener listener = (BirthdayResultListener) takeListener(userIdListenerClass == null ? (userIdListenerClass = loadClass("app.ui.BirthdayResultListener"))
                                                                     : userIdListenerClass);
        if (listener != null) {
            listener.onBirthdayResult(status);
        }
    }

    @Override
    public void onFailed(StatusInfo status) {
        // Pairs with sendGameRequest through the ResultListenerF key.
        ResultListenerF listener = (ResultListenerF) takeListener(gameRequestListenerClass == null ? (gameRequestListenerClass = loadClass("app.ui.ResultListenerF"))
                                                                          : gameRequestListenerClass);
        if (listener != null) {
            listener.onResult(status);
        }
    }

    @Override
    public void onIdle() {
        // Removes any listener waiting under the MarkerCallbackL key without notifying it; no
        // request method in this class registers that key.
        takeListener(ulListenerClass == null ? (ulListenerClass = loadClass("app.ui.MarkerCallbackL"))
                                              : ulListenerClass);
    }

    @Override
    public void onCancelled(StatusInfo status) {
        // Passes the reply to the review check registered in onStart on to
        // ReviewRequestCallback.onCompleted.
        CompletionListener listener = (CompletionListener) takeListener(reviewListenerClass == null ? (reviewListenerClass = loadClass("app.ui.CompletionListener"))
                                                                     : reviewListenerClass);
        if (listener != null) {
            listener.onCompleted(status);
        }
    }

    public static void requestProfile(long newUserId, StatusListener2 listener) {
        // Under the settings lock, any earlier profile listener is removed first, so only the
        // newest request's listener receives the next onFileUpdated reply. The profile is
        // requested by sending the new user id with the current locale.
        synchronized (SettingsStore.getLock()) {
            ((ServiceBase) getInstance()).takeListener(profileListenerClass == null ? (profileListenerClass = loadClass("app.ui.StatusListener2"))
                                                                                     : profileListenerClass);
            if (((ServiceBase) getInstance()).registerListener(profileListenerClass == null ? (profileListenerClass = loadClass("app.ui.StatusListener2"))
                                                                                       : profileListenerClass,
                                                          listener, true)) {
                ((MessageDispatcher) getInstance().handler).sendIdAndName(newUserId, UserProfile.getLocale());
            }
        }
    }

    public static void showProfileNotFound(int userId, String nick, FocusListener listener) {
        // The error dialog appears only when the userId argument equals 2; the nick fills the
        // first placeholder of the "_prflnotfound" text.
        if (userId == 2) {
            WindowManager.createErrorDialog(TextUtil2.formatPlaceholders("_prflnotfound", new String[] {nick}, true), listener);
        }
    }

    public static void sendUserInfoRequest(String filterText, SloganResultListener listener) {
        if (((ServiceBase) getInstance()).registerListener(userInfoListenerClass == null ? (userInfoListenerClass = loadClass("app.ui.SloganResultListener"))
                                        : userInfoListenerClass, listener, true)) {
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

            // request data
            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();
            // A null filter is left out instead of written as an empty string, so the message then
            // has no field 1.
            if (filterText != null) {
                writer.writeString(1, filterText);
            }

            // send
            handler.sendRaw(13, writer.toByteArray());
        }
    }

    public static void requestFriends(String userNamePrefix, BatchListener listener) {
        if (((ServiceBase) getInstance()).registerListener(friendsListenerClass == null ? (friendsListenerClass = loadClass("app.ui.BatchListener"))
                                            : friendsListenerClass, listener, true)) {
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;
            // The filter field is always written as 0, and field 2 carries the configured video
            // fps value.
            int filter = 0;

            // request data
            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();

            if (userNamePrefix != null) {
                writer.writeString(1, userNamePrefix);
            }

            writer.writeInt32(2, AppConfig.videoFps);
            writer.writeInt32(3, filter);

            // send
            handler.sendRaw(15, writer.toByteArray());
        }
    }

    public static void sendGameRequest(ResultListenerF listener, String userId, String loginId, int action, String gameId, boolean forceNew) {
        // forceNew becomes registerListener's third argument, whereas the other request methods
        // pass a fixed value.
        if (((ServiceBase) getInstance()).registerListener(gameRequestListenerClass == null ? (gameRequestListenerClass = loadClass("app.ui.ResultListenerF"))
                                    : gameRequestListenerClass, listener, forceNew)) {
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

            // client data
            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();

            writer.writeString(1, userId);
            writer.writeString(2, loginId);
            writer.writeInt32(3, action);
            // gameId is optional and omitted when null; userId and loginId are written as given.
            if (gameId != null) {
                writer.writeString(4, gameId);
            }

            // send
            handler.sendRaw(44, writer.toByteArray());
        }
    }

    public static void sendUserIdRequest(BirthdayResultListener listener, long userId) {
        if (((ServiceBase) getInstance()).registerListener(userIdListenerClass == null ? (userIdListenerClass = loadClass("app.ui.BirthdayResultListener"))
                                         : userIdListenerClass, listener, false)) {
            // A userId of 0 means no id: field 1 is omitted and an empty message is sent.
            Long newId = userId != 0 ? Long.valueOf(userId) : null;
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

            // status request
            CodedOutputWriter w = (CodedOutputWriter) CodedOutputWriter.newInstance();
            if (newId != null) {
                w.writeInt64(1, newId.longValue());
            }

            // send
            handler.sendRaw(42, w.toByteArray());
        }
    }

    public static void sendStatusRequest(GenderResultListener listener, int userId) {
        if (((ServiceBase) getInstance()).registerListener(statusListenerClass == null ? (statusListenerClass = loadClass("app.ui.GenderResultListener"))
                                                          : statusListenerClass, listener, true)) {
            MessageDispatcher handler = (MessageDispatcher) getInstance().handler;

            // status request
            CodedOutputWriter w = (CodedOutputWriter) CodedOutputWriter.newInstance();
            // As in sendUserIdRequest, a userId of 0 leaves field 1 out.
            if (userId != 0) {
                w.writeUInt32(1, userId);
            }

            // send
            handler.sendRaw(40, w.toByteArray());
        }
    }

    public static void sendFriendRequest(NickResultListener listener, String emailFrom) {
        if (((ServiceBase) getInstance()).registerListener(friendListenerClass == null ? (friendListenerClass = loadClass("app.ui.NickResultListener"))
                                           : friendListenerClass, listener, true)) {
            MessageDispatcher messageHandler = (MessageDispatcher) getInstance().handler;

            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();
            writer.writeString(1, emailFrom);

            messageHandler.sendRaw(7, writer.toByteArray());
        }
    }

    public static void sendJmeRequest(FailureListener listener, String os) {
        if (((ServiceBase) getInstance()).registerListener(urListenerClass == null ? (urListenerClass = loadClass("app.ui.FailureListener"))
                 : urListenerClass, listener, false)) {
            MessageDispatcher handler = ((MessageDispatcher) getInstance().handler);

            // Client data
            String clientName = AppConfig.gameId + "_jme";
            CodedOutputWriter writer = (CodedOutputWriter) CodedOutputWriter.newInstance();
            // Field 1 is always the constant 1, and os goes into field 2 only when it is non-null.
            writer.writeUInt32(1, 1);
            if (os != null) {
                writer.writeString(2, os);
            }
            if (clientName != null) {
                writer.writeString(3, clientName);
            }

            handler.sendRaw(38, writer.toByteArray());
        }
    }

    /**
     * Class keys are loaded on first use. A request and its response handler must name the same
     * class string; for example, "app.ui.StatusListener2" is used in requestProfile, onFileUpdated and requestProfile's
     * removal.
     */
    static Class profileListenerClass;
    static Class friendsListenerClass;
    static Class localeListenerClass;
    static Class userInfoListenerClass;
    static Class friendListenerClass;
    /**
     * Only onIdle uses this key.
     */
    static Class ulListenerClass;
    static Class urListenerClass;
    static Class statusListenerClass;
    static Class userIdListenerClass;
    static Class gameRequestListenerClass;
    /**
     * Shared by the review request in onStart and its reply in onCancelled.
     */
    static Class reviewListenerClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error that keeps the original
     * message, so the inline ternaries that call this need no checked-exception handling.
     */
    private static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
