/*
 * Header button for one page of a TabPane. It wraps the header contents and paints a frame or a
 * rounded background that looks different for the selected tab. It reports clicks and its own
 * showing back to the owning pane through selectTabFor. activate forces the button visible so it
 * can take focus through SettingsStore, remembering the earlier visibility, and onHidden puts that
 * visibility back while the activated flag is set.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Header button of a tab in a TabPane.
 */
final class TabButton
        extends SingleChildWidget {

    final private TabPane owner;
    private boolean savedFlag;
    /**
     * Set while a focus taken by activate is held; TabPane reads it in onLayout and replaceTab to
     * decide whether focus should move into the selected page.
     */
    boolean activated;

    public TabButton(TabPane pane, Widget contents) {
        super(contents);
        owner = pane;

        savedFlag = false;
        activated = false;

        setMargins(Screen.TAB_MARGIN_LEFT, Screen.TAB_MARGIN_TOP, Screen.TAB_MARGIN_RIGHT, Screen.TAB_MARGIN_BOTTOM);

        contents.setAlignment(3);
        setVisible(contents.isVisible());
        // correct dimensions
        setHeightMatchParent(true);
        // Only inverted panes stretch the button across the width of the row.
        setWidthMatchParent(pane.inverted);

        if (contents instanceof MarkupLabel) {
            MarkupLabel lbl = (MarkupLabel) contents;
            {
                lbl.underlined = false;
            }
        }

        // use the tab frames as background
        this.setBackground(TabPane.imageLoader);
    }

    private void notifyOwner() {
        // tell owner that this element activated
        owner.selectTabFor(this);
    }

    @Override
    public final boolean hasCustomFocus() {
        return true;
    }

    @Override
    public final void onDraw(Graphics context) {
        // Nothing is drawn while the pane has no valid selected index; the clip is restored in
        // finally so a failed draw does not leave it narrowed for other widgets.
        if (!owner.hasSelection()) return;
        Rectangle r = this.bounds;
        ClipUtil.saveClip(context);
        try {
            ClipUtil.clipTo(context, r);
            super.onDraw(context);
        } finally {
            ClipUtil.restoreClip(context);
        }
    }

    @Override
    public final boolean coversScreen(MouseEvent event) {
        boolean handled;
        // A hit inside the button selects its tab and consumes the event; focus elsewhere is
        // cleared only when this is not already the active tab.
        if (this.containsEvent(event)) {
            if (owner.activeTab != this) {
                // clears active button if any
                SettingsStore.clearFocus();
            }
            // tell owner
            notifyOwner();
            handled = true;
        } else {
            handled = super.coversScreen(event);
        }
        return handled;
    }

    @Override
    protected final void paintBackground(Graphics context) {
        Rectangle r = this.bounds;
        // Selection is decided by comparing with the header at the selected index, not by the
        // activated flag.
        boolean selected = owner.tabAt(owner.selectedIndex) == this;
        /** if not frame loaded */
        if (getBackground() == null) {
            // rounded rectangle
            context.setColor(selected ? owner.selectedColor : owner.normalColor);
            // The rectangle is 6 px taller than the bounds, so its lower rounded corners extend
            // below the button.
            context.fillRoundRect(r.getLeft(), r.getTop(), r.width, r.height + 6, 6, 6);
        } else {
            if (selected) {
                // Frame row 0 holds the selected look and row 1 the normal look.
                getBackground().setRow(0);
                ClipUtil.drawStretched(context, r.getLeft(), r.getTop(), r.width, r.height, getBackground());
            } else {
                getBackground().setRow(1);
                ClipUtil.drawStretchedIn(context, r, getBackground());
            }
        }
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // tell owning tab that we need to be active
        notifyOwner();
    }

    /**
     * Activate but remember flag
     */
    public final void activate() {
        // Returns at once for enabled buttons; otherwise the button is made visible so it can take
        // focus, and its old visibility comes back if SettingsStore refuses.
        if (isEnabled()) return;
        // we will need this flag later
        savedFlag = isVisible();
        // try to use
        setVisible(true);
        activated = SettingsStore.takeFocus(this);
        if (!activated) {
            // roll back
            setVisible(savedFlag);
        }
    }

    /**
     * Restores the saved visibility when hidden
     */
    @Override
    protected final void onHidden() {
        super.onHidden();
        // Only a visibility forced by activate is undone, and the flag is cleared so a second hide
        // does not restore again.
        if (activated) {
            setVisible(savedFlag);
            activated = false;
        }
    }
}
