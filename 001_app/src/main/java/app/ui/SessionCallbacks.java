package app.ui;

/**
 * What the lists codec ({@link SessionSender}) reports.
 */
public interface SessionCallbacks {

    void start();

    void onItems(ObjectRef sessionItem, ListEntry[] entries);

    void onList(ListEntry[] listEntries);

    void notifyRefresh();

}
