package app.ui;

/**
 * Lets the user pick a country from the list the server sent; the current one gets the focus.
 * Picking one closes the screen with result 1 and selectedItem set.
 */
public final class CountryListScreen extends MenuWindow {
    public UserInfo selectedItem;
    private final UserInfo[] countries;

    public CountryListScreen(UserInfo[] countries, UserInfo current) {
        this.countries = countries;
        this.selectedItem = current;
        FixedPanel list = GameMenu.createContainer();
        for (int i = 0; i < countries.length; ++i) {
            ActionButton item = GameMenu.createMenuItem(countries[i].name, i, this);
            item.setTag(i);
            list.addChild(item);
            if (current != null && current.id != null && current.id.equals(countries[i].id)) {
                this.defaultIndex = i;
            }
        }
        GameMenu.getSoftKeys(-11);
        addItemWithLabel(list, "_selectcountrybtnlabel", 214, -11, false);
        lockBoth();
    }

    @Override
    public final void onFocusChange(int what, Widget oldFocus, Widget newFocus) {
        if (what == 1 && oldFocus instanceof ActionButton) {
            int i = oldFocus.getId();
            if (i >= 0 && i < this.countries.length) {
                this.selectedItem = this.countries[i];
                close2(1);
            }
        }
        else if (what == 8) {
            close2(0);
        }
    }

    @Override
    protected final void applyValue(int value) {
    }
}
