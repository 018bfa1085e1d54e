package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every service singleton. A service has an id on the wire; it is activated when the
 * platform lists its id as available: the codec from createHandler() is registered with
 * the router under that id and onStart() runs. Services built with afterLogin also get
 * onSessionChanged when the user logs in or out while they are active; the others get it when
 * they start (true) and stop (false). Requests keep one pending
 * listener per class until the reply takes it out.
 */
public abstract class ServiceBase {

    /**
     * Every service built so far, in creation order.
     */
    static Vector services = new Vector();

    final int id;
    private final boolean afterLogin;
    private boolean sessionActive;
    public boolean active;

    /**
     * The codec of the running service; null while inactive.
     */
    public ByteHandler handler;

    /**
     * Pending listeners keyed by their class.
     */
    private Hashtable listeners = new Hashtable();

    protected ServiceBase(int id, boolean afterLogin) {
        this.id = id;
        this.afterLogin = afterLogin;
        services.addElement(this);
    }

    public abstract boolean isEnabled();

    public abstract ByteHandler createHandler();

    /**
     * Activates the service now if its id is already available; otherwise the service list does it
     * when it arrives (every service built is known to the platform).
     */
    public void start() {
        update(Platform.isServiceAvailable(id));
    }

    /**
     * Stops the service and starts it again, so that it asks the server anew.
     */
    public void refresh() {
        update(false);
        start();
    }

    /**
     * Called after the codec has been registered.
     */
    public void onStart() {
    }

    /**
     * Called on login (true) and logout (false) while the service is active; for a service built
     * without afterLogin, when it starts (true) and stops (false).
     */
    public void onSessionChanged(boolean active) {
    }

    /**
     * Called when the service stops: its id went away or the connection closed. Pending listeners
     * are dropped with onReject(type, true).
     */
    public void onConnectionClosed() {
        Enumeration types = listeners.keys();
        while (types.hasMoreElements()) {
            Class type = (Class) types.nextElement();
            Listener2 listener = takeListener(type);
            if (listener != null) {
                listener.onReject(type, true);
            }
        }
    }

    /**
     * Activates or deactivates the service for the availability of its id.
     */
    final void update(boolean available) {
        if (available && !active && isEnabled()) {
            handler = createHandler();
            Platform.registerService(id, handler);
            active = true;
            onStart();
            updateSession(UserProfile.isAuthenticated());
        } else if (!available && active) {
            active = false;
            updateSession(false);
            Platform.unregisterService(handler);
            handler = null;
            if (Platform.isConnected()) {
                onConnectionClosed();
            }
        }
    }

    final void updateSession(boolean authenticated) {
        boolean value = active && (authenticated || !afterLogin);
        if (value != sessionActive) {
            sessionActive = value;
            onSessionChanged(value);
        }
    }

    /**
     * Keeps the listener as the pending one of its class. It is refused while the service is
     * inactive, and while another listener of that class is pending unless replace is set. The
     * accepted listener gets onStart, a refused one onReject(type, false); a replaced one is
     * dropped with onReject(type, true).
     *
     * @return true when the request may be sent
     */
    public final boolean registerListener(Class type, Listener2 listener, boolean replace) {
        Listener2 pending = (Listener2) listeners.get(type);
        if (!active || (pending != null && !replace)) {
            listener.onReject(type, false);
            return false;
        }
        listeners.put(type, listener);
        if (pending != null && pending != listener) {
            pending.onReject(type, true);
        }
        listener.onStart(type);
        return true;
    }

    /**
     * Takes out the pending listener of the class, or returns null.
     */
    public final Listener2 takeListener(Class type) {
        return (Listener2) listeners.remove(type);
    }
}
