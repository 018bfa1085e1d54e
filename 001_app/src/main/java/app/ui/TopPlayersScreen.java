package app.ui;

public final class TopPlayersScreen extends ListScreen
        implements ItemsListener, RatingsListListener
{
    public String label;
    private Widget topForm;
    private boolean active;
    /**
     * Constructor order is sortKey, pageIndex, mode. The first two are only passed to
     * RatingService, in mode 2.
     */
    private final int sortKey;
    private final int pageIndex;
    private final int mode;
	
	private void setActive(boolean flag)
    {
        active = flag;
        if(!flag)
            topForm = createEmptyPanel();
        else
            topForm = createLoadingPanel();
        setDataViewLayout2(topForm);
	}
	
	/**
	 * Item data keeps the RatingItem so buildTopList and the action listener can read it back by
	 * index.
	 */
	private void fillPlayers(RatingItem aratingitem[])
    {
        items.clear();
        if(getLayout() != null)
            Helpers.sort(aratingitem, getLayout());
        for(int i = 0; i < aratingitem.length; i++)
        {
            ListItem item = addItem(aratingitem[i].name, null, aratingitem[i].userId);
            item.data = aratingitem[i];
        }
	}
	
	private Widget buildTopList()
    {
        Grid grid = new Grid(new int[] {
            -200
        }, new int[] {
            -200, -201
        });
        grid.enabled = false;
        int ai[] = {
            -201, -201, -200, -201, -201
        };
        GridPanel gridpanel = new GridPanel(ai, Grid.repeatArray(items.count(), new int[] {
            -201
        }));
        gridpanel.setRowCount(AppConfig.getAdjustedHeight());
        gridpanel.setDirty();
        gridpanel.disableHorizontal();
        gridpanel.setInteractive(true);
        gridpanel.lockTop();
        gridpanel.reset();
        gridpanel.setSelectable(true);
        // The listener reads this grid's selected column, so it is bound to this particular panel.
        gridpanel.childListener = new TopPlayersActionListener(this ,gridpanel);
        gridpanel.setWrapAround(true);
        // Half the default width, rounded up: 240 gives 120 and 241 gives 121.
        int j = (AppConfig.getDefaultWidth() + 1) / 2;
        TextStyle textstyle = TextStyle.getSmall();
        for(int k = 0; k < items.count(); k++)
        {
            RatingItem entry = (RatingItem)getItem(k).data;
            // Rows whose user id matches the current user are drawn in yellow.
            boolean flag1 = UserProfile.getRewardedVideoId() == entry.userId;
            // The position shown is the 1-based row index after sorting, not a value from the
            // server.
            MarkupLabel markuplabel = new MarkupLabel(String.valueOf(k + 1));
            markuplabel.setLayout(textstyle);
            if(flag1)
                markuplabel.textColor = AppConfig.highlightYellow;
            markuplabel.setAlignment(3);
            gridpanel.placeCell(markuplabel, 0, k);
            AvatarView avatarview = LayoutFactory.createSpinner(entry.userId);
            if(avatarview != null)
                gridpanel.placeCell(avatarview, 1, k);
            MarkupLabel captionLabel = LayoutFactory.createCaption(entry.name);
            if(flag1)
                captionLabel.textColor = AppConfig.highlightYellow;
            captionLabel.setTag(k);
            captionLabel.setLayout(textstyle);
            captionLabel.setVisible(true);
            captionLabel.setFlagValue(1, true);
            gridpanel.placeCell(captionLabel, 2, k);
            // Falls back to the first rating when rank is null. With no ratings, rank stays null
            // and String.valueOf prints "null".
            Long rank = entry.rank;
            if(rank == null && entry.ratings.length > 0)
                rank = new Long(entry.ratings[0]);
            markuplabel = new MarkupLabel(String.valueOf(rank));
            markuplabel.setLayout(textstyle);
            if(flag1)
                markuplabel.textColor = AppConfig.highlightYellow;
            markuplabel.setAlignment(3);
            gridpanel.placeCell(markuplabel, 3, k);
            // The change column is the first rating minus the third, with "+" when positive, so
            // 1520 and 1500 give "+20" in green. Zero shows "0" in the default color, negatives
            // are red, and a third rating of -1 shows "New".
            if(entry != null && entry.ratings != null && entry.ratings.length >= 3)
            {
                long l = entry.ratings[0] - entry.ratings[2];
                String s = "";
                if(l > 0L)
                    s = "+";
                s = (new StringBuffer(String.valueOf(s))).append(String.valueOf(l)).toString();
                markuplabel = new MarkupLabel(s);
                if(entry.ratings[2] == -1L)
                    markuplabel.setText("New");
                markuplabel.setLayout(textstyle);
                if(l > 0L)
                    markuplabel.textColor = 0x1eff00;
                else if(l < 0L)
                    markuplabel.textColor = 0xff0000;
                markuplabel.setAlignment(3);
                gridpanel.placeCell(markuplabel, 4, k);
            }
            // Every cell index up to getSize in this row gets the same offsets and takes the row
            // index as its tag.
            for(int i1 = 0; i1 < gridpanel.getSize(); i1++)
            {
                gridpanel.paintCellOffset(i1, k, j, 0, j, 0);
                gridpanel.chooseSize(i1, k).setTag(k);
            }

        }

        WindowLayouts.styleGrid(gridpanel);
        TextItem termsLabel = null;
        // Only mode 2 adds a terms note under the table, with margins set on its cell.
        if(mode == 2)
        {
            termsLabel = new TextItem("_topcalcterms");
            termsLabel.textColor = AppConfig.warnColor;
            termsLabel.setLayout(Resources.getFont(Fonts.note));
        }
        grid.placeCell(gridpanel, 0, 0);
        if(termsLabel != null)
        {
            grid.placeCell(termsLabel, 0, 1);
            grid.setCellMargins(0, 1, AppConfig.innerRadius, 2, 0, 2);
        }
        return grid;
	}

	public final void onStart(Class xcls)
    {
        setActive(true);
	}
	
	public final void onReject(Class xcls, boolean flag)
    {
        Shell.getLogger().warn("Top Players List - reject");
        setActive(false);
	}
	
	public final void onItems(ObjectRef itemsresponse, ListEntry afriendentry[])
    {
        // Code 1 is treated as success. Any other code shows the response message in an error
        // dialog.
        if(itemsresponse.code == 1)
        {
            RatingItem aratingitem[] = new RatingItem[afriendentry.length];
            for(int i = 0; i < afriendentry.length; i++)
            {
                ListEntry friendentry = afriendentry[i];
                RatingItem ratingitem = new RatingItem();
                // userId is narrowed with intValue, so an id outside the int range wraps around.
                ratingitem.userId = friendentry.user.userId.intValue();
                ratingitem.name = friendentry.user.displayName;
                ratingitem.rank = friendentry.rank;
                aratingitem[i] = ratingitem;
            }

            fillPlayers(aratingitem);
            topForm = buildTopList();
            setDataViewLayout2(topForm);
        } else
        {
            // Clearing active lets a later populate request again.
            setActive(false);
            WindowManager.createErrorDialog(itemsresponse.message, null);
            topForm = createEmptyPanel();
            setDataViewLayout2(topForm);
        }
	}
	
	public final void onList(StatusInfo ratinguser, RatingItem aratingitem[])
    {
        if(ratinguser.code == 1)
        {
            fillPlayers(aratingitem);
            topForm = buildTopList();
            setDataViewLayout2(topForm);
        } else
        {
            setActive(false);
            WindowManager.createErrorDialog(ratinguser.message, null);
            topForm = createEmptyPanel();
            setDataViewLayout2(topForm);
        }
	}
	
	public final void populate()
    {
        // Any mode other than 1 or 2 requests nothing.
        if(!active)
            if(mode == 1)
                SessionRequests.requestItems(this);
            else if(mode == 2)
                RatingService.requestRatings(this, pageIndex, sortKey, null);
	}
	
	public TopPlayersScreen(int i, int j, int k)
    {
        active = false;
        sortKey = i;
        pageIndex = j;
        mode = k;
	}
	
}
