/*
 * Singleton service (id 15) that sends item, list and refresh requests over a SessionSender and
 * forwards replies to the listener registered for each interface. Each static request registers
 * its listener with registerListener and sends only when that call returns true. Item and list
 * requests carry an empty message, while refresh writes each session id as repeated 64-bit field
 * 1. Reply callbacks take the listener for the matching class and call it if one is present. The
 * start callback only looks up a SessionStartListener.
 */
package app.ui;

public final class SessionRequests extends ServiceBase implements SessionCallbacks {
    private static SessionRequests instance;

    /**
     * The constructor is public, so instances can exist besides the one that getInstance caches.
     */
    public SessionRequests() {
        super(15, true);
    }

    public static SessionRequests getInstance() {
        if (instance == null) {
            instance = new SessionRequests();
        }
        return instance;
    }

    public static void requestItems(ItemsListener listener) {
        SessionRequests access = getInstance();
        Class class_ = ItemsListener.class;
        // Items are registered with false as the last argument, whereas list and refresh pass
        // true.
        if (access.registerListener(class_, listener, false)) {
            SessionSender sessionSender = (SessionSender) getInstance().handler;
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            // An empty writer is sent with code 3, so the request carries no fields.
            sessionSender.send(3, writer.toByteArray());
        }
    }

    public static void requestList(ListListener listener) {
        SessionRequests access = getInstance();
        Class class_ = ListListener.class;
        if (access.registerListener(class_, listener, true)) {
            SessionSender sessionSender = (SessionSender) getInstance().handler;
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            sessionSender.send(7, writer.toByteArray());
        }
    }

    public static void requestRefresh(RefreshListener2 listener, long[] sessionIds) {
        SessionRequests access = getInstance();
        Class class_ = RefreshListener2.class;
        if (access.registerListener(class_, listener, true)) {
            SessionSender sessionSender = (SessionSender) getInstance().handler;
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            // Example: ids {5, 9} produce field 1 = 5 and then field 1 = 9, sent with code 9. An
            // empty array sends an empty message, and a null array throws after the listener is
            // registered.
            for (int i = 0; i < sessionIds.length; i++) {
                writer.writeInt64(1, sessionIds[i]);
            }

            sessionSender.send(9, writer.toByteArray());
        }
    }

    @Override
    public final void onItems(ObjectRef sessionItem, ListEntry[] entries) {
        Class class_ = ItemsListener.class;
        ItemsListener listener = (ItemsListener) takeListener(class_);
        if (listener != null) {
            listener.onItems(sessionItem, entries);
        }
    }

    @Override
    public final void onList(ListEntry[] listEntries) {
        Class class_ = ListListener.class;
        ListListener listener = (ListListener) takeListener(class_);
        if (listener != null) {
            listener.onList(listEntries);
        }
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ByteHandler createHandler() {
        return new SessionSender(Platform.getConnection(), this);
    }

    @Override
    public final void start() {
        Class class_ = SessionStartListener.class;
        takeListener(class_);
    }

    @Override
    public final void notifyRefresh() {
        Class class_ = RefreshListener2.class;
        // Only a waiting RefreshListener2 is notified; otherwise the notification is dropped.
        RefreshListener2 listener = (RefreshListener2) takeListener(class_);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
