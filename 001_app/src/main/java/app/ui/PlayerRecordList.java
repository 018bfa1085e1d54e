package app.ui;

public final class PlayerRecordList extends ListScreen
{
    public static final ObjectComparator NAME_COMPARATOR = new RecordNameComparator();
    private Widget playersItem;
    private boolean loaded = false;
	
	public final void populate()
    {
        if (!loaded)
        {
            // Set first, so any later populate call does nothing and leaves the current view as it
            // is.
            loaded = true;
            playersItem = createLoadingPanel();
            setDataViewLayout2(playersItem);
            PlayerRecord[] playersRecords = IMService.getRosterItems();
            StringBuffer stringbuffer = new StringBuffer("setPlayerRecordList() playersRecords.size()");
            stringbuffer.append(playersRecords.length);
            items.clear();
            if (getLayout() != null)
                Helpers.sort(playersRecords, getLayout());
            for (int i = 0; i < playersRecords.length; i++)
            {
                String s = playersRecords[i].name;
                PlayerRecord r = playersRecords[i];
                Group scrollpanel = new ScrollPanel2(AppConfig.innerRadius);
                AvatarView avatarview = LayoutFactory.createSpinner(r.id);
                if (avatarview != null)
                    scrollpanel.addChild(avatarview);
                FixedPanel fixedpanel = new FixedPanel();
                Widget markuplabel = LayoutFactory.createCaption(r.name);
                markuplabel.setWidthMatchParent(true);
                fixedpanel.addChild(markuplabel);
                String s1 = "";
                // Status 1 counts as online. Every other value shows as offline.
                if (r.status == 1)
                    s1 = "_online";
                else
                    s1 = "_offline";
                MarkupLabel markuplabel1 = new MarkupLabel(s1);
                markuplabel1.setLayout(TextStyle.getSmall());
                // Online text is green and offline text grey-blue, matching the caption chosen
                // above.
                if (r.status == 1)
                    markuplabel1.textColor = 0x5dde00;
                else
                    markuplabel1.textColor = 0x96a3af;
                fixedpanel.addChild(markuplabel1);
                fixedpanel.setAlignment(6);
                scrollpanel.addChild(fixedpanel);
                // Each item is keyed by the record id, and the row index is passed to
                // createPaddedPanel.
                addItem(s, LayoutFactory.createPaddedPanel(scrollpanel, i), playersRecords[i].id);
            }

            playersItem = LayoutFactory.buildItemLayout(this);
            setDataViewLayout2(playersItem);
        }
    }
}
