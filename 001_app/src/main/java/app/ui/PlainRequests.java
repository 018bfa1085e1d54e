/*
 * Singleton service (id 24) that builds a RequestHandler over the platform connection and receives
 * success or failure results. On success it only looks up the pending PlainStartListener, and on
 * failure the PlainStopListener; neither listener is called.
 */
package app.ui;

public final class PlainRequests extends ServiceBase implements ResultListener {
    private static PlainRequests instance;

    private PlainRequests() {
        super(24, true);
    }

    public static PlainRequests getInstance() {
        if (instance == null) {
            instance = new PlainRequests();
        }
        return instance;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ByteHandler createHandler() {
        return new RequestHandler(Platform.getConnection(), this);
    }

    @Override
    public final void onSuccess() {
        Class class_ = PlainStartListener.class;
        takeListener(class_);
    }

    @Override
    public final void onFailure() {
        Class class_ = PlainStopListener.class;
        takeListener(class_);
    }
}
