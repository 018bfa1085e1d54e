package app.ui;

import java.util.Vector;

/**
 * The chats window (211): one tab per open chat, each a ChatRoomView of its room. Chats are added
 * by the roster window; the selected one is brought to the front.
 */
public final class RosterMenu extends MenuWindow {
    private final RosterWindow roster;
    private final TabPane tabs = new TabPane(16, true);
    private final Vector views = new Vector();

    public RosterMenu(RosterWindow roster) {
        this.roster = roster;
        this.tabs.setMatchParent(true);
        this.tabs.childListener = this;
        addStateListener(this.tabs);
        GameMenu.getSoftKeys(-18);
        addItemWithLabel(this.tabs, "_activechats", 211, -18, true);
        lockBoth();
    }

    /**
     * Adds a tab for the chat with the given jid unless it has one; select brings it to the front.
     */
    public final void addChat(String jid, String name, boolean select) {
        synchronized (SettingsStore.getLock()) {
            ChatRoomView view = null;
            for (int i = 0; i < this.views.size(); ++i) {
                ChatRoomView v = (ChatRoomView) this.views.elementAt(i);
                if (v.room != null && v.room.chatName.equalsIgnoreCase(IMService.stripResource(jid))) view = v;
            }
            if (view == null) {
                ChatRoom room = IMService.findChat(jid, null);
                if (room == null) room = IMService.createChat(jid, name, null);
                view = new ChatRoomView(room, true);
                this.views.addElement(view);
                Widget focus = SettingsStore.focused();
                this.tabs.addTab(view, new MarkupLabel(room.displayName));
                // its input line's send and smiley buttons become items that the keys reach
                rebuildItems();
                // the first tab's header takes the focus; off the screen it leaves it to the window in front
                if (!isShown()) SettingsStore.setFocus(focus);
            }
            if (select) {
                this.tabs.setSelectedIndex(this.tabs.indexOfTab(view));
            }
        }
    }

    @Override
    public final void onFocusChange(int what, Widget oldFocus, Widget newFocus) {
        if (what == 8) {
            // back shows the roster again: it keeps this window and closes it when it closes itself
            if (this.roster != null) {
                WindowManager.showWindow(this.roster, true, WindowManager.defaultLevel, true);
            } else {
                close2(0);
            }
        }
    }

    @Override
    protected final void applyValue(int value) {
    }

    /**
     * Keeps unsent text of every chat as its draft.
     */
    @Override
    public final void onDismissed() {
        for (int i = 0; i < this.views.size(); ++i) {
            ((ChatRoomView) this.views.elementAt(i)).clear();
        }
    }
}
