package app.ui;

public class UserListScreen extends ListScreen
{
    public static final ObjectComparator USERNAME_COMPARATOR = new UsernameComparator();
    private Widget usersItem;
    private boolean built = false;
	
	public final void addUsers(FileMetadata apbuddylist[])
    {
        built = false;
        items.clear();
        if(getLayout() != null)
            Helpers.sort(apbuddylist, getLayout());
        for(int i = 0; i < apbuddylist.length; i++)
        {
            String s = apbuddylist[i].name;
            FileMetadata user = apbuddylist[i];
            Group scrollpanel = new ScrollPanel2(AppConfig.getDefaultWidth());
            StringBuffer stringbuffer = new StringBuffer();
            Widget compositelabel = LayoutFactory.createCaption(user.name);
            compositelabel.setWidthMatchParent(true);

            MarkupLabel markuplabel = null;
            if(stringbuffer.length() > 0)
            {
                markuplabel = new TextItem(stringbuffer.toString());
                markuplabel.textColor = AppConfig.warnColor;
                markuplabel.setLayout(TextStyle.getSmall());
            }
            // deadline supplies the id for both the avatar and the item key.
            AvatarView avatarview = LayoutFactory.createSpinner(user.deadline.longValue());
            AnimatedImageItem animatedimageitem = null;
            // A null starred shows no icon. True shows frame 6 and false shows frame 5.
            if(user.starred != null)
            {
                animatedimageitem = new AnimatedImageItem(Resources.getSprite(ContextHolder.statusIcons));
                animatedimageitem.showFrame(user.starred.booleanValue() ? 6 : 5);
                animatedimageitem.setAlignment(2);
            }
            if(avatarview != null)
                scrollpanel.addChild(avatarview);
            if(animatedimageitem != null)
                scrollpanel.addChild(animatedimageitem);
            // With a second label, the caption and that label are grouped in a FixedPanel.
            // Otherwise the caption is added directly.
            if(markuplabel != null)
            {
                FixedPanel fixedpanel = new FixedPanel();
                fixedpanel.appendChild(compositelabel).addChild(markuplabel);
                scrollpanel.addChild(fixedpanel);
            } else
            {
                scrollpanel.addChild(compositelabel);
            }
            // The index i is passed to createPaddedPanel as the row position.
            compositelabel = LayoutFactory.createPaddedPanel(scrollpanel, i);
            addItem(s, compositelabel, apbuddylist[i].deadline.longValue());
        }
	}
	
	public void populate()
    {
        if(!built)
        {
            usersItem = LayoutFactory.buildItemLayout(this);
            built = true;
        }
        setDataViewLayout2(usersItem);
	}
}
