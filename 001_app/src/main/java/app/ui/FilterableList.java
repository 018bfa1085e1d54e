/*
 * A list model with two ObjectLists. visibleItems gets every added item, and allItems starts as
 * the same list until ListFilter replaces it with a filtered result. Edits go to visibleItems and
 * notify listeners, while size and getItemAt read allItems, so they follow the last filter
 * applied.
 */
package app.ui;

public abstract class FilterableList extends ObservableList {
    private ListFilter filter = new ListFilter(this);
    public ObjectList visibleItems;
    /**
     * Both fields point at one list until a filter result is applied.
     */
    public ObjectList allItems = this.visibleItems = new ObjectList();

    @Override
    public final int size() {
        return allItems.count();
    }

    public final void addItem(Object object) {
        visibleItems.add(object);
        notifyListeners();
    }

    public final void sortItems(ObjectComparator comparator) {
        Helpers.sortPrefix(visibleItems.items, comparator, visibleItems.count());
        notifyListeners();
    }

    protected abstract Widget getItemComponent(int i);

    public final void removeItem(Object object) {
        int i = visibleItems.indexOf(object);
        if (i >= 0) {
            Widget component = getItemComponent(i);
            if (component != null) {
                // Detaches the item's widget from its parent before the item is dropped.
                component.setParent((Widget) null);
            }
            visibleItems.removeAt(i);
            notifyListeners();
        }
    }

    public final Object getItemAt(int index) {
        return allItems.get(index);
    }

    public final void clear() {
        if (!visibleItems.isEmpty()) {
            int count = visibleItems.count();
            for (int i = 0; i < count; i++) {
                getItemComponent(i).setParent((Widget) null);
            }
            visibleItems.clear();
            // allItems is emptied separately only when a filter has given it a list of its own.
            if (allItems != visibleItems) {
                allItems.clear();
            }
            notifyListeners();
        }
    }

    public AsyncLoader getFilter() {
        if (this.filter == null) {
            this.filter = new ListFilter(this);
        }
        return this.filter;
    }

    public final Object getVisibleItem(int index) {
        return visibleItems.get(index);
    }
}
