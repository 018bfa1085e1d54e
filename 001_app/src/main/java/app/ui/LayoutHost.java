/*
 * Holds a single child widget and keeps that child's attached state matched to whether the host is
 * shown. attachChild removes earlier children first, and both attachChild and visibility changes
 * update the attached state.
 */
package app.ui;

public final class LayoutHost extends Group {
    private Widget layout = null;

    public final void attachChild(Widget content) {
        Shell.getLogger().log(new StringBuffer().append("set layout: ").append(String.valueOf(content)).toString());
        removeAllChildren();
        addChild(content);
        // Syncing here means a child added while the host is already shown becomes attached at
        // once, without waiting for the next visibility change.
        content.setAttached(isShown());
    }

    @Override
    public final void onVisibilityChanged2() {
        super.onVisibilityChanged2();
        if (getFirstChild() != null) {
            getFirstChild().setAttached(isShown());
        }
    }

    public final Widget getFirstChild() {
        // Returns null when the host is empty, so callers must check before use.
        return this.getChildCount() <= 0 ? null : this.getChild(0);
    }


}
