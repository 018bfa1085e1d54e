package app.ui;

public final class UserSearchScreen extends UserListScreen
        implements BatchListener
{
    private TextBoxItem nickField;
    private Grid searchForm;
    private FixedPanel resultsList;

    private void showSearchError(String s)
    {
        WindowManager.createDialog9("_searchusererror", s, null, null, null, -1, -1, -14, Screen.messageStyle);
        SettingsStore.focusItem(nickField);
    }

    public final void onFocusChange(int i, Widget source, Widget item)
    {
        if(i == 1 && item.getTag() == -2)
        {
            // For example, "ab" is refused, while "abc" is sent as "ABC".
            String s = nickField.getText().toUpperCase();
            if(s.length() < 3)
                showSearchError("_searchusererrornicklength");
            else
                UserProfileService.requestFriends(s, this);
            return;
        }
        super.onFocusChange(i, source, item);
    }

    public final void onStart(Class xcls)
    {
    }

    public final void onReject(Class xcls, boolean flag)
    {
    }

    public final void onBatch(FileMetadata apbuddyfield[])
    {
        synchronized (SettingsStore.getLock())
        {
            if(apbuddyfield == null || apbuddyfield.length <= 0)
                showSearchError("_searchusererrornotfound");
            else
                synchronized (SettingsStore.getLock())
                {
                    StringBuffer stringbuffer = new StringBuffer("findUsersResponse() users.length=");
                    stringbuffer.append(apbuddyfield.length);
                    // The container is cleared first so only this batch's rows remain.
                    resultsList.removeAllChildren();
                    addUsers(apbuddyfield);
                    for(int i = 0; i < items.count(); i++)
                        resultsList.addChild(getItem(i).component);

                    setDataViewLayout2(searchForm);
                    if(items.count() > 0)
                        SettingsStore.setSelectedItem(getItem(0).component);
                }
        }
    }

    public final void populate()
    {
        if (searchForm == null)
        {
			if (searchForm == null)
            {
                searchForm = new Grid(new int[] {
                    -200
                }, new int[] {
                    -201, -200
                });
                searchForm.enabled = false;
                Group scrollpanel = GameMenu.createContainer();
                nickField = FormFactory.addTextFieldRow(scrollpanel, "_findplayerlabel:", "");
                nickField.clearModified();
                Widget compositelabel = GameMenu.createButton("_dosearch", -2, 3);
                compositelabel.childListener = this;
                scrollpanel.addChild(compositelabel);
                // resultsList is filled by onBatch and wrapped in a ScrollContainer for the lower
                // cell.
                resultsList = GameMenu.createContainer();
                searchForm.placeCell(scrollpanel, 0, 0);
                searchForm.placeCell(new ScrollContainer(resultsList), 0, 1);
            }
			setDataViewLayout2(searchForm);
        }
    }
}
