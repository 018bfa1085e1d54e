package app.ui;

import java.util.Vector;

public final class SpectatorListScreen extends PlayerListScreen
        implements TablesListener
{
    private AdapterListFrame listView;
    private FilterableList listModel2;
    private PokerTable tableScreen;
    /**
     * Role codes stored in ListItem.data: the headers carry 0 and 2, and people carry 1 or 3. With
     * ascending role order, people with role 1 fall under the header with 0, and people with role
     * 3 fall under the header with 2.
     */
    private static final Integer ROLE_PLAYER = Integer.valueOf(0);
    private static final Integer ROLE_ACTIVE = Integer.valueOf(1);
    private static final Integer ROLE_SPECTATOR = Integer.valueOf(2);
    private static final Integer ROLE_IDLE = Integer.valueOf(3);
    
    public static final ObjectComparator ROLE_COMPARATOR = new SpectatorComparator();
	
	public SpectatorListScreen(PokerTable pokertablewin)
    {
        tableScreen = pokertablewin;
    }
	
	/**
	 * Sorting is skipped when flag is false. A removal keeps the remaining order, so only
	 * additions need it.
	 */
	private void updateList(boolean flag)
    {
        if(flag)
            listModel2.sortItems(ROLE_COMPARATOR);
        setDataViewLayout2(listView);
    }
	
	private static MarkupLabel createHeader(String s)
    {
        MarkupLabel markuplabel = new MarkupLabel(s);
        markuplabel.textColor = Screen.headerColor;
        markuplabel.setAlignment(3);
        markuplabel.setLayout(TextStyle.getMedium());
        return markuplabel;
    }
	
	private void addSpectator(Account apbuddy)
    {
        // The name's hash code is passed where other screens pass the row position.
        ListItem item = addItem(apbuddy.name, createRecordItem(apbuddy, apbuddy.name.hashCode()), apbuddy.userId.longValue());
        Integer integer;
        // A name found at the table gets role 1, and anyone else gets role 3.
        if(tableScreen.isPlayerAtTable(apbuddy.name))
            integer = ROLE_ACTIVE;
        else
            integer = ROLE_IDLE;
        item.data = integer;
        item.sortOrder = apbuddy.userId;
        listModel2.addItem(item);
    }
	
	/**
	 * Overriding getLayout makes setPlayers in the base class sort with the role comparator as
	 * well.
	 */
	public final ObjectComparator getLayout()
    {
        return ROLE_COMPARATOR;
	}
	
	/**
	 * Appends each Account in the vector to the existing items without clearing them, then sorts
	 * the model once.
	 */
	public final void setSpectatorList(Vector vector)
    {
        StringBuffer stringbuffer = new StringBuffer("onSpectatorListSet() playersInfo.size()=");
        stringbuffer.append(vector.size());
        for(int i = 0; i < vector.size(); i++)
            addSpectator((Account)vector.elementAt(i));

        updateList(true);
	}
	
	public final void getActionsList2(Vector vector, Object obj)
    {
        StringBuffer stringbuffer = new StringBuffer("getActionsList() selectedItemName=");
        stringbuffer.append(obj);
        // obj must be a PlayerRecord. An id of zero or less gets no actions.
        PlayerRecord playerRecord = (PlayerRecord) obj;
        if (playerRecord.id > 0L)
        {
            // Kick is offered only when the table owner's id equals the id from UserProfile and
            // the selected record is not that same user.
            boolean flag = playerRecord.id == UserProfile.getRewardedVideoId();
            if (tableScreen != null && tableScreen.tableInfo.ownerId.longValue() ==
                    UserProfile.getRewardedVideoId() && !flag)
                vector.addElement("_kick");
        }
	}
	
	public final void onSpectatorAdd(Account apbuddy)
    {
        StringBuffer stringbuffer = new StringBuffer("onSpectatorListAdd() name=");
        stringbuffer.append(apbuddy.name);
        addSpectator(apbuddy);
        updateList(true);
	}
	
	public final boolean handleActionItem2(MenuItem menuitem, String s)
    {
        boolean flag = false;
        if(menuitem.text.equals("_kick"))
        {
            // s is parsed as a long id, so a non-numeric string throws NumberFormatException.
            GameServiceManager.kickUser(new Long(Long.parseLong(s)), tableScreen.tableInfo.id);
            flag = true;
        }
        StringBuffer stringbuffer = new StringBuffer("handleActionItem() selectedItemName=");
        stringbuffer.append(s);
        stringbuffer.append(" isHandled=");
        stringbuffer.append(flag);
        return flag;
	}
	
	public final void onSpectatorRemove(Account apbuddy)
    {
        StringBuffer stringbuffer = new StringBuffer("onSpectatorListRemove() name=");
        stringbuffer.append(apbuddy.name);
        // When no index is found (-1), only the view is refreshed.
        int i = getOrAddItemIndex(apbuddy.name);
        if(i != -1)
        {
            ListItem item = getItem(i);
            items.removeAt(i);
            listModel2.removeItem(item);
        }
        // No sort is needed, because removing an item does not disturb the order of the rest.
        updateList(false);
	}
	
	public final void onClose()
    {
        if(tableScreen != null)
        {
            PokerTable table = tableScreen;
            // Unregisters this screen so the table stops sending it spectator updates after close.
            if(table.listeners != null)
                table.listeners.removeElement(this);
        }
	}
	
	public final void populate()
    {
		if(listView == null)
        {
            if(listView == null)
            {
                ListItem item = addItem("", createHeader("_plrsingame"), 0L);
                item.data = ROLE_PLAYER;
                item = addItem("", createHeader("_spectators"), 0L);
                item.data = ROLE_SPECTATOR;
                // The headers go into the model first, so they sit alongside the people added
                // later.
                listModel2 = new FilteredItemList();
                listView = LayoutFactory.createDataView(listModel2);
                for(int i = 0; i < items.count(); i++)
                    listModel2.addItem(getItem(i));

            }
            setDataViewLayout2(listView);
        }
        
        PokerTable table = tableScreen;
        if(table.listeners == null) {
            table.listeners = new Vector();
        }
        // The contains check keeps a repeated populate from registering twice or loading the data
        // again.
        if(!table.listeners.contains(this))
        {
            table.listeners.addElement(this);
            // the table's people come with 28 (handlePlayersUpdate), the answer to 27; 67 lists a player's tables
            if(table.seatedPlayers == null)
                GameServiceManager.sendStartGame(table.tableInfo.id);
            else
            	setSpectatorList(table.seatedPlayers);
        }
	}
	
}
