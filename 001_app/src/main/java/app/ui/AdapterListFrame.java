/*
 * Presents the items of a ListModel as the children of a panel. The child count and each child are
 * read from the adapter on every call, and every method that would add, insert, replace or remove
 * a child throws a RuntimeException instead. The frame listens to the adapter and requests a
 * layout when the adapter reports a load, and also on start and stop. An item handed out by
 * getChild is adopted by this frame on first access.
 */
package app.ui;

public final class AdapterListFrame extends FixedPanel implements Callback2, LoadListener {

    private ListModel adapter;

    /**
     * A null adapter is rejected with IllegalArgumentException. Otherwise this frame subscribes to
     * the adapter, so that onLoaded can request a layout.
     */
    public AdapterListFrame(ListModel adapter) {
        if (null == adapter) {
            throw new IllegalArgumentException("Adapter can't be null");
        }

        if (this.adapter != adapter) {
            if (null != this.adapter) {
                this.adapter.removeListener(this);
            }
            this.adapter = adapter;
            this.adapter.addListener(this);
        }

    }

    private boolean isItemFocusable(int position) {
        return SettingsStore.isFocusable(this.adapter.getItem(position));
    }

    private static void throwUnsupported() {
        throw new RuntimeException("not supported method in ListFrame");
    }

    @Override
    public final void onStart() {
        requestLayout();
    }

    @Override
    public final void addChildren(Widget[] children) {
        throwUnsupported();
    }

    @Override
    public final void addChild(Widget child) {
        throwUnsupported();
    }

    @Override
    public final void addChildAt(Widget child, int index) {
        throwUnsupported();
    }

    @Override
    public final void onStop() {
        requestLayout();
    }

    @Override
    public final Widget getChild(int index) {
        // Items are adopted lazily. An item whose parent is not yet this frame is reparented. If
        // it has no params it gets the defaults, and params of any other kind are rebuilt as
        // LinearLayoutParams with the same width and height.
        Widget childToReturn = this.adapter.getItem(index);
        if (childToReturn.parent != this) {
            childToReturn.setParent(this);
            LayoutParams params = childToReturn.layoutParams;
            if (params == null) {
                childToReturn.setLayoutParams(createDefaultLayoutParams());
            } else if (!(params instanceof LinearLayoutParams)) {
                childToReturn.setLayoutParams(
                        new LinearLayoutParams(params.width, params.height));
            }
        }
        return childToReturn;
    }

    @Override
    public final void onLoaded() {
        requestLayout();
    }

    @Override
    protected final void replaceChild(Widget oldChild, int index) {
        throwUnsupported();
    }

    @Override
    protected final void onFocusRequested(Widget childRequestingFocus) {
        // Finds the requester's index, which stays -1 if it is not an adapter item. If any other
        // item after or before it is focusable, the request stops here. Only when none is
        // focusable does the request go up, with this frame as the requester.
        int count = this.adapter.size();
        int index = -1;
        for (int i = 0; i < count; ++i) {
            if (this.adapter.getItem(i) != childRequestingFocus) {
                continue;
            }
            index = i;
            break;
        }

        for (int i = index + 1; i < count; ++i) {
            if (isItemFocusable(i)) {
                return;
            }
        }

        for (int i = index - 1; i >= 0; --i) {
            if (isItemFocusable(i)) {
                return;
            }
        }
        super.onFocusRequested(this);
    }

    @Override
    public final int getChildCount() {
        return this.adapter.size();
    }

    @Override
    public final Group appendChild(Widget child) {
        throwUnsupported();
        return this;
    }

    @Override
    public final boolean removeChild(Widget child) {
        throwUnsupported();
        return false;
    }

    @Override
    public final void removeAllChildren() {
        throwUnsupported();
    }

}
