package app.ui;

import app.ui.GameScreenListener;
import app.ui.TableArrayListener;

public final class RandomPlayersScreen extends PlayerListScreen
        implements GameScreenListener, TableArrayListener
{
    private Grid refreshForm;
    private FixedPanel refreshList;
    /**
     * Cached Class objects for the two listener interfaces, loaded on first use by either onStart
     * or onReject.
     */
    static Class tablesHandlerClass;
    private boolean tablesRequested = false;
    static Class statusHandlerClass;
    private boolean statusRequested = false;
	
	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, so
	 * callers handle no checked exception.
	 */
	private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
	
	private Widget buildRefreshForm()
    {
        if(refreshForm == null)
        {
            // refreshList holds the player rows, which onPlayersResponse replaces.
            refreshList = GameMenu.createContainer();
            refreshForm = new Grid(new int[] {
                -200
            }, new int[] {
                -200, -201
            });
            refreshForm.enabled = false;
            Widget compositelabel = GameMenu.createButton("_rfrsh", -2, 3);
            compositelabel.childListener = this;
            FixedPanel fixedpanel = new FixedPanel();
            fixedpanel.setTransparent(false);
            fixedpanel.setBackgroundColor(AppConfig.defaultColor);
            fixedpanel.setAllMargins(16);
            fixedpanel.addChild(compositelabel);
            refreshForm.placeCell(new ScrollContainer(refreshList), 0, 0);
            refreshForm.placeCell(fixedpanel, 0, 1);
        }
        return refreshForm;
    }
	
    public final void onFocusChange(int i, Widget source, Widget item)
    {
        // The button tagged -2 is the refresh button. Clearing both marks makes populate register
        // both handlers again.
        if(i == 1 && item.getTag() == -2)
        {
            tablesRequested = false;
            statusRequested = false;
            populate();
            return;
        }
        super.onFocusChange(i, source, item);
	}
	
	public final void onStart(Class xcls)
    {
        Class tablesClass;
        if(tablesHandlerClass != null)
            tablesClass = tablesHandlerClass;
        else
            tablesClass = tablesHandlerClass = loadClass("app.ui.TableArrayListener");
        // Only an exact class match counts. A class matching neither interface leaves both marks
        // unchanged.
        if(xcls.equals(tablesClass))
        {
            tablesRequested = true;
        } else
        {
            Class statusClass;
            if(statusHandlerClass != null)
                statusClass = statusHandlerClass;
            else
                statusClass = statusHandlerClass = loadClass("app.ui.GameScreenListener");
            if(xcls.equals(statusClass))
                statusRequested = true;
        }
	}

	public final void onReject(Class xcls, boolean flag)
    {
        Class tablesClass;
        if(tablesHandlerClass != null)
            tablesClass = tablesHandlerClass;
        else
            tablesClass = tablesHandlerClass = loadClass("app.ui.TableArrayListener");
        if(xcls.equals(tablesClass))
        {
            tablesRequested = false;
        } else
        {
            Class statusClass;
            if(statusHandlerClass != null)
                statusClass = statusHandlerClass;
            else
                statusClass = statusHandlerClass = loadClass("app.ui.GameScreenListener");
            if(xcls.equals(statusClass))
                statusRequested = false;
        }
	}
	
	public final void onPlayersResponse(Account apbuddy[])
    {
        synchronized (SettingsStore.getLock())
        {
            StringBuffer stringbuffer = new StringBuffer("randomOnlinePlayersResponse() randomOnlinePlayers.length=");
            stringbuffer.append(apbuddy.length);
            // Old rows are removed before setPlayers rebuilds items, so the container holds
            // exactly the current items.
            refreshList.removeAllChildren();
            setPlayers(apbuddy);
            for(int i = 0; i < items.count(); i++)
                refreshList.addChild(getItem(i).component);

            // refreshForm must already exist here, and populate builds it before registering for
            // responses.
            setDataViewLayout2(refreshForm);
            // When there is at least one player, the first row receives selection.
            if(items.count() > 0)
                SettingsStore.setSelectedItem(getItem(0).component);
        }
	}
	
	public final void populate()
    {
        if(refreshForm == null)
            setDataViewLayout2(buildRefreshForm());
        if(!tablesRequested)
            GameServiceManager.registerTablesHandler(this);
        if(!statusRequested)
            GameServiceManager.addStatusHandler(this);
	}
}
