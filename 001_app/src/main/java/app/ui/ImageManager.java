package app.ui;

import javax.microedition.lcdui.Image;

import app.ui.sk;
import app.ui.ImageBytesListener;
import app.ui.AvatarDataListener;
import app.ui.RawBytesListener;
import app.ui.ResultListener2;

/**
 * Singleton service for image and profile messages. Server image requests run one at a time, and
 * the rest wait in pendingQueue.
 */
public final class ImageManager extends ServiceBase implements
    PacketListener {
    static Class stClass;

    static Class ssClass;

    static Class imageCacheClass;

    private static ImageManager instance;

    private static sk imageCache = new sk();

    static Class srClass;

    static Class suClass;

    private static boolean loadingBusy = false;

    static Class cacheClass;

    private static ObjectList pendingQueue = new ObjectList();

    private static Runnable2 callback = null;

    /**
     * Sends a status update.
     *
     * @param id
     *            status ID
     * @param value
     *            status value
     * @param listener
     *            handler of the response
     */
    public static void sendStatusUpdate(final int id, final long value, final RawBytesListener listener) {
        final ImageManager service = ImageManager.getInstance();
        // Each Class is looked up by name once and then reused. A missing class surfaces as
        // NoClassDefFoundError.
        final Class type = (stClass == null) ? (stClass = ImageManager.loadClass("app.ui.RawBytesListener"))
                : stClass;
        if (!service.registerListener(type, listener, false)) return;
        ((PacketSender) service.handler).sendTimed(id, value);
    }

    /**
     * Requests a record.
     *
     * @param id
     *            record ID
     * @param listener
     *            handler of the response
     */
    public static void sendRecordResult(final int id, final ImageBytesListener listener) {
        final ImageManager service = ImageManager.getInstance();
        final Class type = (srClass == null) ? (srClass = ImageManager.loadClass("app.ui.ImageBytesListener"))
                : srClass;
        if (!service.registerListener(type, listener, true)) return;
        ((PacketSender) service.handler).sendStatus(1, id);
    }

    /**
     * Requests an avatar with an empty listener.
     *
     * @param id
     *            avatar id
     */
    public static void requestAvatar(final long id) {
        requestAvatarAsync(id, new EmptyAvatarListener(), true);
    }

    public static void addListener(final long id, final ImageListener listener) {
        // Removes listener for id from both the small and the large queue, under the Settings lock
        // used for all sk queue access here.
        final sk cache = ImageManager.imageCache;
        synchronized (SettingsStore.getLock()) {
            cache.removeListener(cache.smallQueue, id, listener);
            cache.removeListener(cache.largeQueue, id, listener);
        }
    }

    /**
     * Request avatar image to be loaded into cache from local RMS or
     * remote server.
     *
     * @param uid
     *            - image id
     * @param listener
     *            - notification listener for caller.
     * @param showLoadError
     *            allows to suppress error messages
     * @see sk
     */
    public static void requestAvatarAsync(final long uid, final ImageListener listener, final boolean showLoadError) {
        final sk cache = ImageManager.imageCache;
        cache.load(uid, false, listener, showLoadError);
    }

    /**
     * Sets callback to be run after {@link #sendProfile(ResultListener2,
     * byte[], String)} returns success.
     *
     * @param callback
     */
    public static void setCallback(final Runnable2 callback) {
        ImageManager.callback = callback;
    }

    // if there is no active request, then send it immediately, otherwise
    // put to waiting list
    static synchronized void enqueueImage(final AvatarDataListener listener, final Long id, final Integer width, final Integer height,
                                          final boolean callbackWithNull) {
        // Only onSessionData clears loadingBusy, once pendingQueue is empty. Until then, every
        // request is queued in order.
        if(!ImageManager.loadingBusy) {
            ImageManager.loadingBusy = true;
            ImageManager.dispatchImage(listener, id, width, height, callbackWithNull);
        } else {
            final AvatarRequest ar = new AvatarRequest((byte) 0);
            ar.listener = listener;
            ar.key = id;
            ar.width = width;
            ar.height = height;
            // callbackWithNull is kept in pending and passed to invoke unchanged when the request
            // is dispatched.
            ar.pending = callbackWithNull;
            ImageManager.pendingQueue.add(ar);
        }
    }

    /**
     * Sends profile.
     *
     * @param listener
     *            handler of the profile send status
     * @param profile
     *            serialized profile data; not sent if null
     * @param password
     *            password; not sent if null
     * @see #setCallback(Runnable2)
     */
    public static void sendProfile(final ResultListener2 listener, final byte[] profile, final String password) {
        final ImageManager service = ImageManager.getInstance();
        final Class type = (ImageManager.suClass == null) ? (ImageManager.suClass = ImageManager
                .loadClass("app.ui.ResultListener2")) : ImageManager.suClass;
        if (!service.registerListener(type, listener, true)) return;
        final PacketSender sender = (PacketSender) service.handler;
        final CodedOutputWriter writer = CodedOutputWriter.newInstance();
        // Each field is written only when non-null, so a message may carry neither. The profile is
        // field 1 and the password field 2.
        if (profile != null) writer.writeBytes(1, profile);
        if (password != null) writer.writeString(2, password);
        sender.sendBytes(3, writer.toByteArray());
    }

    /**
     * Fetches an avatar with an empty listener; see
     * {@link #fetchAvatar(long, ImageListener, boolean)}
     */
    public static void requestAvatarDefault(final long uid) {
        fetchAvatar(uid, new EmptyAvatarListener(), true);
    }

    public static void fetchAvatar(final long uid, final ImageListener listener, final boolean refresh) {
        ImageManager.imageCache.loadLarge(uid, listener, refresh);
    }

    private static void dispatchImage(final AvatarDataListener listener, final Long id, final Integer width, final Integer height,
                                      final boolean callbackWithNull) {
        final ImageManager service = getInstance();
        final Class type = (ssClass == null) ? (ssClass = loadClass("app.ui.AvatarDataListener")) : ssClass;
        // The summary is sent only if invoke accepts the listener.
        if (service.registerListener(type, listener, callbackWithNull)) {
            ((PacketSender) service.handler).sendSummary(id, width, height);
        } else {
            loadingBusy = false;
        }
    }

    /**
     * Clears avatar cache
     */
    public static void clearCache() {
        synchronized (SettingsStore.getLock()) {
            // Takes the Settings lock that guards all sk cache access in this class.
            sk.getSmallCache(imageCache).clear();
        }
    }

    public static void clearRecords() {
        synchronized (SettingsStore.getLock()) {
            // Same lock as clearCache, here clearing the large cache instead of the small one.
            sk.getLargeCache(imageCache).clear();
        }
    }

    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error, so a missing class
            // fails at its first use.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the singleton, creating it on first use.
     *
     * @return the only instance of singleton class.
     */
    public static ImageManager getInstance() {
        if (instance == null) instance = new ImageManager();
        return instance;
    }

    private ImageManager() {
        super(13, false);
    }

    @Override
    public void onStart() {
        // The header's avatar, refused while the service was inactive, is asked for again.
        if (ImageManager.callback != null) ImageManager.callback.run();
    }

    @Override
    public void onSession(final AvatarInfo info) {
        final Class type = (ImageManager.suClass == null) ? (ImageManager.suClass = ImageManager
                .loadClass("app.ui.ResultListener2")) : ImageManager.suClass;
        final ResultListener2 listener = (ResultListener2) takeListener(type);
        // sessionId 3 shows the token, if any, and runs the callback. Any other value only logs
        // the token. The ResultListener2 listener is notified in both cases.
        if (info.sessionId == 3) {
            if (info.token != null) {
                MessageBox.show(info.token, false);
            }
            // The callback set through setCallback runs only on sessionId 3, and only when one was
            // set.
            if (ImageManager.callback != null) ImageManager.callback.run();
        } else {
            WindowManager.logMessage(info.token);
        }
        if (listener != null) listener.onResponse(info);
    }

    @Override
    public void onSessionData(final AvatarInfo info, final byte[] data) {
        final Class type = (ssClass == null) ? (ssClass = loadClass("app.ui.AvatarDataListener")) : ssClass;
        final AvatarDataListener listener = (AvatarDataListener) takeListener(type);
        if (listener != null) {
            listener.onResult(info, data);
        }
        // The next queued request is dispatched directly, so loadingBusy stays true without a gap.
        synchronized (ImageManager.class) {
            if (pendingQueue.count() > 0) {
                final AvatarRequest newRequest = (AvatarRequest) pendingQueue.get(0);
                pendingQueue.removeAt(0);
                dispatchImage(newRequest.listener, newRequest.key,
                              newRequest.width, newRequest.height,
                              newRequest.pending);
            } else {
                loadingBusy = false;
            }
        }
    }

    @Override
    public void onPayload(final byte[] data, final int key) {
        // this is avatar (graphic image load)
        final Class type = (stClass == null) ? (stClass = loadClass("app.ui.RawBytesListener")) : stClass;
        final RawBytesListener listener = (RawBytesListener) takeListener(type);

        // When a RawBytesListener is waiting, it gets the raw bytes. Otherwise the bytes are decoded
        // as an image for the cache.
        if (listener != null) {
            // call listener
            listener.onData(data);
        } else {
            final Class ictype = (imageCacheClass == null) ? (imageCacheClass = loadClass("app.ui.sk"))
                    : imageCacheClass;
            takeListener(ictype);
            // process image response inside image cache
            imageCache.onImageLoaded(ImageManager.decodeImage(data), key);
        }
    }

    @Override
    public MessageHandler createHandler() {
        return new PacketSender(Platform.getContext(), this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private static Image decodeImage(final byte[] data) {
        Image img = null;
        // Null data, empty data or bytes that fail to decode give null instead of an exception. A
        // Throwable from decoding is logged.
        if (data != null && data.length != 0) {
            try {
                img = Image.createImage(data, 0, data.length);
            } catch (final Throwable e) {
                Shell.getLogger().error("Can't create avatar image: "+ e);
            }
        }
        return img;
    }

    @Override
    public void onSessionChanged(final boolean connected) {
        // The cache is pumped only on a flush while connected.
        if (connected) sk.triggerNext(imageCache);
    }

    @Override
    public void onRawPayload(final byte[] data, final int msgType) {
        final Class type = (srClass == null) ? (srClass = loadClass("app.ui.ImageBytesListener")) : srClass;
        final ImageBytesListener listener = (ImageBytesListener) takeListener(type);
        if (listener != null)
            listener.onBytes(data);
        else {
            final Class ictype = (imageCacheClass == null) ? (imageCacheClass = loadClass("app.ui.sk"))
                    : imageCacheClass;
            takeListener(ictype);
            final sk cache = ImageManager.imageCache;
            final Image img = ImageManager.decodeImage(data);
            // The image is stored only when it decoded. onImageLoaded runs in either case, with
            // null on failure and key -1.
            synchronized (SettingsStore.getLock()) {
                if (img != null) {
                    cache.putCache(sk.toKey(msgType), img,
                                   cache.current.large);
                }
                cache.onImageLoaded(img, -1);
            }
        }
    }

    static boolean invokeWithClass(final ImageManager service, final Class type, final Listener2 listener) {
        return service.registerListener(type, listener, false);
    }
    static boolean invokeSafe(final ImageManager service, final Class type, final Listener2 listener) {
        return service.registerListener(type, listener, false);
    }
}
