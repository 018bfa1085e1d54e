/*
 * Filters a FilterableList as its AsyncLoader. readResource keeps the visible items whose text
 * starts with the filter, ignoring case. applyResult installs that list as the owner's allItems
 * while holding the SettingsStore lock.
 */
package app.ui;

public class ListFilter extends AsyncLoader {
    private final FilterableList owner;

    public ListFilter(FilterableList filterableList) {
        this.owner = filterableList;
    }

    @Override
    protected LoadResult readResource(String filter) {
        LoadResult loadResult = new LoadResult();
        if (filter == null || filter.length() == 0) {
            // A null or empty filter returns the visible list itself, not a copy.
            loadResult.value = this.owner.visibleItems;
        } else {
            int j = this.owner.visibleItems.count();
            ObjectList objectList = new ObjectList(j);
            for (int i = 0; i < j; i++) {
                Object obj = this.owner.getVisibleItem(i);
                // Matches on each item's toString, so the filter "ab" keeps "Abby" but not "Cab".
                if (TextUtil.startsWithIgnoreCase(obj.toString(), filter)) {
                    objectList.add(obj);
                }
            }
            loadResult.value = objectList;
        }
        // The status carries the match count.
        loadResult.status = ((ObjectList) loadResult.value).count();
        return loadResult;
    }

    @Override
    protected final void applyResult(LoadResult value) {
        synchronized (SettingsStore.getLock()) {
            this.owner.allItems = (ObjectList) value.value;
            // When there are matches, listeners get onStart. With zero matches they get onStop
            // instead.
            if (value.status > 0) {
                this.owner.notifyListeners();
                return;
            }
            ObservableList observable = this.owner;
            for (int i = 0; i < observable.listeners.count(); i++) {
                ((Callback2) observable.listeners.get(i)).onStop();
            }
        }
    }
}
