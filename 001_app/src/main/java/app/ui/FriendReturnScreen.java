package app.ui;

import java.util.Vector;

public final class FriendReturnScreen extends ListScreen
{
    private Widget returnForm;
    private boolean built = false;
    private ListEntry friends[];
    public CheckBox friendBoxes[];
	
	public final void onFocusChange(int i, Widget source, Widget item)
    {
        // Event 1 on an item tagged -2 comes from the call button created in populate. Every other
        // event falls through to the list screen.
        if(i == 1 && item.getTag() == -2)
        {
            Vector vector = new Vector();
            // Assumes populate has run, because friendBoxes is only filled there.
            for(int j = 0; j < friendBoxes.length; j++)
                if(friendBoxes[j].isChecked())
                    vector.addElement(new Long(friends[j].user.userId.longValue()));

            // When nothing is checked, a dialog is shown and no request is sent.
            if(vector.size() == 0)
            {
                WindowManager.createDialog("_returnfriends", "_noreturnfriendsselected", null);
                return;
            }
            // Copies the boxed ids into a primitive long array, the form requestRefresh takes.
            long l[] = new long[vector.size()];
            for(int k = 0; k < l.length; k++)
                l[k] = ((Long)vector.elementAt(k)).longValue();

            SessionRequests.requestRefresh(new FriendReturnAction(this), l);
            return;
        }
        super.onFocusChange(i, source, item);
	}
	
	public final void populate()
    {
        if(!built)
        {
            Grid grid = new Grid(new int[] {
                -200
            }, new int[] {
                -200, -201
            });
            GridPanel gridpanel = new GridPanel(new int[] {
                -201, -201, -200, -200
            }, Grid.repeatArray(items.count(), new int[] {
                -201
            }));
            gridpanel.setRowCount(AppConfig.getAdjustedHeight());
            gridpanel.setDirty();
            gridpanel.disableHorizontal();
            gridpanel.setInteractive(true);
            gridpanel.lockTop();
            gridpanel.reset();
            gridpanel.setSelectable(false);
            // Half the default width, rounded up: a width of 101 gives 51. The value is passed
            // twice to paintCellOffset for every cell below.
            int adjustedWidth = (AppConfig.getDefaultWidth() + 1) / 2;
            for(int i = 0; i < items.count(); i++)
            {
                ListEntry friendentry = (ListEntry)getItem(i).data;
                CheckBox checkbox = new CheckBox();
                checkbox.setAlignment(3);
                friendBoxes[i] = checkbox;
                gridpanel.placeCell(checkbox, 0, i);
                AvatarView avatarview = LayoutFactory.createSpinner(friendentry.user.userId.longValue());
                if(avatarview != null)
                    gridpanel.placeCell(avatarview, 1, i);
                MarkupLabel markuplabel = new MarkupLabel(friendentry.user.displayName);
                markuplabel.setLayout(TextStyle.getMedium());
                markuplabel.setAlignment(3);
                gridpanel.placeCell(markuplabel, 2, i);
                // Counts whole days since the entry's rank timestamp. 0x5265c00 is 86,400,000 ms,
                // one day, and integer division truncates, so 36 hours ago gives 1.
                int j = (int)((System.currentTimeMillis() - friendentry.rank.longValue()) / 0x5265c00L);
                Widget widget = new TextItem(TextUtil2.formatWithOne("_lastwas", Integer.valueOf(j)));
                widget.setAlignment(3);
                gridpanel.placeCell(widget, 3, i);
                // All four columns of the row get the same offsets and take the row index as their
                // tag.
                for(int k = 0; k < 4; k++)
                {
                    gridpanel.paintCellOffset(k, i, adjustedWidth, 0, adjustedWidth, 0);
                    gridpanel.chooseSize(k, i).setTag(i);
                }

            }

            WindowLayouts.styleGrid(gridpanel);
            grid.placeCell(gridpanel, 0, 0);
            Widget compositelabel = GameMenu.createButton("_call", -2, 3);
            compositelabel.childListener = this;
            FixedPanel fixedpanel = new FixedPanel();
            fixedpanel.setTransparent(false);
            fixedpanel.setBackgroundColor(AppConfig.defaultColor);
            fixedpanel.setAllMargins(16);
            fixedpanel.addChild(compositelabel);
            grid.placeCell(fixedpanel, 0, 1);
            // Cached, together with built, so later populate calls reuse this grid instead of
            // rebuilding it.
            returnForm = grid;
            built = true;
        }
        setDataViewLayout2(returnForm);
	}
	
	public FriendReturnScreen(ListEntry afriendentry[])
    {
        built = false;
        friends = afriendentry;
        // One checkbox slot per entry. The slots stay null until populate builds the grid.
        friendBoxes = new CheckBox[afriendentry.length];
        for(int i = 0; i < afriendentry.length; i++)
            addItem(afriendentry[i].user.displayName, null, afriendentry[i].user.userId.longValue()).data = afriendentry[i];

	}
}
