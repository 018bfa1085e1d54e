package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * The connection to the game server. It opens the socket to the server and port held in the
 * settings, runs it through a {@link StreamTransport} and a {@link MessageRouter}, keeps the list
 * of services the server offers, starts and stops the services with it and tells the listeners.
 *
 * The platform itself is service 1 on the wire. Its payload kinds (each a length-delimited field
 * whose number is the kind, as in every service):
 * <pre>
 *   C-&gt;S 1 {1: client version string}     request the available services (connect())
 *   S-&gt;C 2 {1*: service id varint}        the available services, one field 1 per id (not packed)
 *   S-&gt;C 4 {1: service id varint}         one service became available
 *   S-&gt;C 6 {1: service id varint}         one service became unavailable
 *   C-&gt;S 7 {1: sequence varint}           ping
 *   S-&gt;C 8 {1: sequence varint}           pong, the sequence of the ping it answers
 * </pre>
 * Connection failure codes given to onConnectionCreateFailed: 1 the socket could not be opened,
 * 2 the transport handshake failed.
 */
public final class Platform implements TransportListener, UserPropertyListener, Runnable {

    private static final int SERVICE_ID = 1;

    static final int CONNECT_FAILED_SOCKET = 1;
    static final int CONNECT_FAILED_HANDSHAKE = 2;

    private static Platform instance;

    private static Transport transport;
    private static MessageRouter router;
    private static SocketConnection connection;
    private static PlatformCodec codec;
    private static boolean connecting;

    /**
     * The ids the server offers; null until the list arrives.
     */
    private static int[] services;

    /**
     * Platform, service and connection listeners share one list; each gets the calls of the
     * interfaces it implements.
     */
    private static Vector listeners = new Vector();
    private static Vector stateListeners = new Vector();
    private static Vector initListeners = new Vector();

    private static PingListener pingListener;

    private Platform() {
    }

    public static void init() {
        if (instance == null) {
            instance = new Platform();
            UserProfile.addListener(instance);
        }
    }

    // --- the router, under every name the codecs ask for it

    public static FieldVisitor getTransport() {
        return router;
    }

    public static FieldVisitor getConnection() {
        return router;
    }

    public static FieldVisitor getContext() {
        return router;
    }

    public static FieldVisitor getChannel() {
        return router;
    }

    public static FieldVisitor getPlatform() {
        return router;
    }

    public static FieldVisitor getInstance() {
        return router;
    }

    public static void registerService(int id, ByteHandler handler) {
        FieldVisitor r = router;
        if (r != null) {
            r.putMessage(id, handler);
        }
    }

    /** A handler that was never registered (none at all, too) is ignored. */
    public static void unregisterService(ByteHandler handler) {
        FieldVisitor r = router;
        if (r != null && handler != null) {
            r.putNested(handler);
        }
    }

    // --- listeners

    public static void addListener(PlatformListener listener) {
        add(listeners, listener);
    }

    /** The listeners get onConnectionCreateSuccess or onConnectionCreateFailed once open() is asked. */
    public static void addServiceListener(ServiceListener listener) {
        add(listeners, listener);
    }

    /** One that comes after the connection opened (IM registers at start-up) hears of it at once. */
    public static void addConnectionListener(ConnectionListener listener) {
        add(listeners, listener);
        if (isConnected()) {
            listener.onConnectionOpen();
        }
    }

    public static void registerStateListener(ServiceStateListener listener) {
        add(stateListeners, listener);
    }

    /** One that comes after the connection opened (the start-up connects first) is set up at once. */
    public static void registerInitListener(ServiceInitListener listener) {
        add(initListeners, listener);
        if (isConnected()) {
            listener.onInit();
        }
    }

    private static void add(Vector list, Object listener) {
        synchronized (list) {
            if (!list.contains(listener)) {
                list.addElement(listener);
            }
        }
    }

    private static Object[] copy(Vector list) {
        synchronized (list) {
            Object[] copy = new Object[list.size()];
            list.copyInto(copy);
            return copy;
        }
    }

    // --- state

    public static boolean isConnected() {
        Transport t = transport;
        return t != null && t.isRunning();
    }

    /**
     * Connected and the list of services has arrived.
     */
    public static boolean isReady() {
        return isConnected() && services != null;
    }

    static boolean isServiceAvailable(int id) {
        int[] ids = services;
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- connection

    static void open() {
        init();
        synchronized (listeners) {
            if (connecting || isConnected()) {
                return;
            }
            connecting = true;
        }
        new Thread(instance).start();
    }

    /**
     * Opens the socket, runs the handshake and sets up the router.
     */
    public final void run() {
        String url = "socket://" + Settings2.getServer() + ":" + Settings2.getPort();
        log("connecting to " + url);
        SocketConnection conn = null;
        int failure = CONNECT_FAILED_SOCKET;
        try {
            conn = new SocketConnection((javax.microedition.io.StreamConnection) Connector.open(url));
            failure = CONNECT_FAILED_HANDSHAKE;
            Transport t = new StreamTransport(conn, this);
            MessageRouter r = new MessageRouter(t);
            PlatformCodec c = new PlatformCodec();
            r.putMessage(SERVICE_ID, c);
            synchronized (listeners) {
                connection = conn;
                transport = t;
                router = r;
                codec = c;
                services = null;
                connecting = false;
            }
            t.setIdleTimeout();
            t.setKeepAliveInterval();
        } catch (Exception e) {
            log("connection failed: " + e);
            if (conn != null) {
                conn.close();
            }
            synchronized (listeners) {
                connecting = false;
            }
            Object[] l = copy(listeners);
            for (int i = 0; i < l.length; i++) {
                if (l[i] instanceof ConnectionListener) {
                    ((ConnectionListener) l[i]).onConnectionCreateFailed(failure);
                }
            }
            return;
        }
        Object[] l = copy(initListeners);
        for (int i = 0; i < l.length; i++) {
            ((ServiceInitListener) l[i]).onInit();
        }
        l = copy(listeners);
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ConnectionListener) {
                ((ConnectionListener) l[i]).onConnectionOpen();
            }
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ConnectionListener) {
                ((ConnectionListener) l[i]).onConnectionCreateSuccess();
            }
        }
    }

    /**
     * Asks the server for its services (platform kind 1); the answer starts the services.
     */
    public static void connect() {
        PlatformCodec c = codec;
        if (c != null && isConnected()) {
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            String version = Shell.getVersion();
            if (version != null) {
                writer.writeString(1, version);
            }
            c.send(1, writer.toByteArray());
        }
    }

    /**
     * Closes the connection; the listeners get the closing calls. With clearCredentials the
     * session data of the last login is forgotten too, so the next login uses the credentials.
     */
    public static void disconnect(boolean clearCredentials) {
        if (clearCredentials) {
            AuthManager.sessionData = null;
        }
        Object[] l = copy(initListeners);
        for (int i = 0; i < l.length; i++) {
            ((ServiceInitListener) l[i]).onStop();
        }
        Transport t = transport;
        if (t != null) {
            t.close();
        }
    }

    /**
     * Called when the socket closes, whatever closed it.
     */
    static void onConnectionLost(SocketConnection conn) {
        synchronized (listeners) {
            if (conn != connection) {
                return;
            }
            connection = null;
            transport = null;
            codec = null;
        }
        log("connection closed");
        int[] old = services;
        services = null;
        Vector all = ServiceBase.services;
        for (int i = 0; i < all.size(); i++) {
            ((ServiceBase) all.elementAt(i)).update(false);
        }
        // pending requests are refused once every service is down, so none sends on the way
        for (int i = 0; i < all.size(); i++) {
            ((ServiceBase) all.elementAt(i)).onConnectionClosed();
        }
        FieldVisitor r = router;
        Object[] l = copy(listeners);
        Object[] s = copy(stateListeners);
        for (int n = 0; old != null && n < old.length; n++) {
            fireUnavailable(l, s, old[n]);
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ServiceListener) {
                ((ServiceListener) l[i]).onSessionClosed();
            }
        }
        Object[] init = copy(initListeners);
        for (int i = 0; i < init.length; i++) {
            ((ServiceInitListener) init[i]).onReset();
        }
        synchronized (listeners) {
            if (router == r) {
                router = null;
            }
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ConnectionListener) {
                ((ConnectionListener) l[i]).onConnectionClosed();
            }
        }
    }

    /**
     * Starts and stops the services for the new list, then tells the listeners.
     */
    static void setServices(int[] ids) {
        int[] old = services;
        services = ids;
        Vector all = ServiceBase.services;
        for (int i = 0; i < all.size(); i++) {
            ServiceBase service = (ServiceBase) all.elementAt(i);
            service.update(isServiceAvailable(service.id));
        }
        Object[] l = copy(listeners);
        Object[] s = copy(stateListeners);
        if (old != null) {
            for (int n = 0; n < old.length; n++) {
                if (!isServiceAvailable(old[n])) {
                    fireUnavailable(l, s, old[n]);
                }
            }
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ServiceListener) {
                ((ServiceListener) l[i]).onAvailableServices(ids);
            }
        }
        for (int i = 0; i < s.length; i++) {
            ((ServiceStateListener) s[i]).onServicesAvailable(ids);
        }
        for (int n = 0; n < ids.length; n++) {
            if (!contains(old, ids[n])) {
                for (int i = 0; i < l.length; i++) {
                    if (l[i] instanceof ServiceListener) {
                        ((ServiceListener) l[i]).onServiceAvailable(ids[n]);
                    }
                }
                for (int i = 0; i < s.length; i++) {
                    ((ServiceStateListener) s[i]).onServiceAvailable(ids[n]);
                }
            }
        }
    }

    private static void fireUnavailable(Object[] l, Object[] s, int id) {
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ServiceListener) {
                ((ServiceListener) l[i]).onServiceUnavailable(id);
            }
        }
        for (int i = 0; i < s.length; i++) {
            ((ServiceStateListener) s[i]).onServiceUnavailable(id);
        }
    }

    private static boolean contains(int[] ids, int id) {
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- ping

    public static void setPingListener(PingListener listener) {
        pingListener = listener;
    }

    public static void removePingListener() {
        pingListener = null;
    }

    /**
     * Sends platform kind 7 with the sequence; the server answers kind 8 with the same sequence.
     */
    public static void sendPing(int seq) {
        PlatformCodec c = codec;
        if (c != null && isConnected()) {
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            writer.writeInt32(1, seq);
            c.send(7, writer.toByteArray());
        }
    }

    /**
     * Shows a connection error to the user: the message key when given, else the code.
     */
    public static void reportError(int code, String message) {
        log("error " + code + ": " + message);
        WindowManager.createDialog("_err", message != null ? message : "#" + code, null);
    }

    // --- TransportListener

    public final void onMessage(byte[] buff) throws ProtocolException {
        FieldVisitor r = router;
        if (r != null) {
            r.mergeFrom(buff);
        }
    }

    public final void onError(Exception e) {
        log("transport error: " + e);
    }

    /**
     * Nothing was read within the idle timeout: the listeners hear of it and the connection is
     * closed.
     */
    public final void onClosed(Transport t) {
        Object[] l = copy(listeners);
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof PlatformListener) {
                ((PlatformListener) l[i]).onIdle();
            }
        }
        t.close();
    }

    // --- UserPropertyListener

    public final void onPropertyChanged(String name, Object value) {
        if ("authenticated".equals(name)) {
            boolean authenticated = Boolean.TRUE.equals(value);
            Vector all = ServiceBase.services;
            for (int i = 0; i < all.size(); i++) {
                ((ServiceBase) all.elementAt(i)).updateSession(authenticated);
            }
        }
    }

    static void log(String message) {
        Shell.getLogger().info("[Platform] ".concat(message));
    }

    /**
     * The codec of service 1 (see the class comment for the kinds).
     */
    static final class PlatformCodec implements ByteHandler {

        final void send(int kind, byte[] body) {
            FieldVisitor r = router;
            if (r != null) {
                CodedOutputWriter out = CodedOutputWriter.newInstance();
                out.writeByteArray(kind, body);
                r.putNestedWith(this, out.toByteArray());
            }
        }

        public final void accept(byte[] message) throws ProtocolException {
            CodedInputReader input = CodedInputReader.wrap(message, message.length);
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                switch (tag >>> 3) {
                    case 2:
                        setServices(readIds(input.readBytes()));
                        break;
                    case 4: {
                        int id = readId(input.readBytes());
                        if (!isServiceAvailable(id)) {
                            int[] old = services == null ? new int[0] : services;
                            int[] ids = new int[old.length + 1];
                            System.arraycopy(old, 0, ids, 0, old.length);
                            ids[old.length] = id;
                            setServices(ids);
                        }
                        break;
                    }
                    case 6: {
                        int id = readId(input.readBytes());
                        if (isServiceAvailable(id)) {
                            int[] old = services;
                            int[] ids = new int[old.length - 1];
                            for (int i = 0, j = 0; i < old.length; i++) {
                                if (old[i] != id) {
                                    ids[j++] = old[i];
                                }
                            }
                            setServices(ids);
                        }
                        break;
                    }
                    case 8: {
                        int seq = readId(input.readBytes());
                        PingListener l = pingListener;
                        if (l != null) {
                            l.onPingReply(seq);
                        }
                        break;
                    }
                    default:
                        input.skipField(tag);
                        break;
                }
            }
        }

        private static int readId(byte[] body) throws ProtocolException {
            int[] ids = readIds(body);
            if (ids.length == 0) {
                throw ProtocolException.missingRequiredField();
            }
            return ids[0];
        }

        /**
         * Reads every field 1 of the body as a varint.
         */
        private static int[] readIds(byte[] body) throws ProtocolException {
            CodedInputReader input = CodedInputReader.wrap(body, body.length);
            Vector ids = new Vector();
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                if ((tag >>> 3) == 1) {
                    ids.addElement(new Integer(input.readRawVarint32()));
                } else {
                    input.skipField(tag);
                }
            }
            int[] result = new int[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ((Integer) ids.elementAt(i)).intValue();
            }
            return result;
        }
    }

    /**
     * The socket as the {@link StreamConnection} the transport reads and writes; closing it tells
     * the platform the connection is gone.
     */
    static final class SocketConnection implements StreamConnection {
        private final javax.microedition.io.StreamConnection socket;
        private InputStream in;
        private OutputStream out;
        private boolean open;

        SocketConnection(javax.microedition.io.StreamConnection socket) throws IOException {
            this.socket = socket;
            try {
                in = socket.openInputStream();
                out = socket.openOutputStream();
            } catch (IOException e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            open = true;
        }

        public final void close() {
            synchronized (this) {
                if (!open) {
                    return;
                }
                open = false;
            }
            try {
                in.close();
            } catch (IOException e) {
            }
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
            onConnectionLost(this);
        }

        public final InputStream openInputStream() {
            return in;
        }

        public final OutputStream openOutputStream() {
            return out;
        }

        public final boolean isOpen() {
            return open;
        }
    }
}
