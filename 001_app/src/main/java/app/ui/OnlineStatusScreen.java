package app.ui;

import app.ui.TableArrayListener;

public final class OnlineStatusScreen extends PlayerListScreen
        implements TableArrayListener
{
    private Widget contentItem;
    private boolean active = false;

    private void refresh(boolean flag)
    {
        active = flag;
        if(!flag)
            contentItem = createEmptyPanel();
        else
            contentItem = createLoadingPanel();
        setDataViewLayout2(contentItem);
    }

    public final void onStart(Class class1)
    {
        refresh(true);
    }

    public final void onReject(Class class1, boolean flag)
    {
        refresh(false);
    }

    public final void onPlayersResponse(Account apbuddy[])
    {
        synchronized (SettingsStore.getLock())
        {
            setPlayers(apbuddy);
            contentItem = LayoutFactory.buildItemLayout(this);
            setDataViewLayout2(contentItem);
        }
    }

    public final void populate()
    {
        // active is set by onStart, which keeps populate from registering again while a request is
        // in progress.
        if(!active)
        {
            GameServiceManager.registerTablesHandler(this);
        }
    }
}
