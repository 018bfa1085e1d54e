package app.ui;

public class PlayerListScreen extends ListScreen
{
    public static final ObjectComparator STATUS_COMPARATOR = new AccountNameComparator();
    private Widget listItem;
    /**
     * When true, name colors come from getStatusColor. Otherwise every name is white.
     */
    public boolean showRatings = false;
    private boolean loaded = false;
	
	
	private MarkupLabel createPlayerItem(Account apbuddy)
    {
        StringBuffer stringbuffer = new StringBuffer(apbuddy.name);
        // The rank is appended after a space only when it is present, so name "Ann" with rank 5
        // gives "Ann 5".
        if(apbuddy.rank != null)
        {
            stringbuffer.append(new StringBuffer(" ").append(apbuddy.rank).toString());
        }
        MarkupLabel compositelabel = LayoutFactory.createCaption(stringbuffer.toString());
        compositelabel.setWidthMatchParent(true);
        if(showRatings)
            compositelabel.textColor = getStatusColor(apbuddy);
        else
            compositelabel.textColor = AppConfig.whiteColor;
        return compositelabel;
    }

    private static int getStatusColor(Account apbuddy)
    {
        // Level 1 selects callColor. A null account or any other level gets colorTimerText.
        return apbuddy == null || apbuddy.level != 1 ? GameConfig.colorTimerText : GameConfig.callColor;
    }
	
	protected final Widget createRecordItem(Account apbuddy, int i)
    {
        Group scrollpanel = new ScrollPanel2(AppConfig.innerRadius);
        MarkupLabel markuplabel = createPlayerItem(apbuddy);
        AvatarView avatarview = LayoutFactory.createSpinner(apbuddy.userId.longValue());
        if(avatarview != null)
            scrollpanel.addChild(avatarview);
        scrollpanel.addChild(markuplabel);
        return LayoutFactory.createPaddedPanel(scrollpanel, i);
	}
	
	public final void setPlayers(Account apbuddy[])
    {
        // Clearing loaded makes the next populate rebuild the layout from the new items.
        loaded = false;
        items.clear();
        if(getLayout() != null)
            Helpers.sort(apbuddy, getLayout());
        for(int i = 0; i < apbuddy.length; i++)
            addItem(apbuddy[i].name, createRecordItem(apbuddy[i], i), apbuddy[i].userId.longValue());
    }
	
	public void populate()
    {
        if(!loaded)
        {
            listItem = LayoutFactory.buildItemLayout(this);
            loaded = true;
        }
        setDataViewLayout2(listItem);
	}
}
