package app.ui;

/**
 * Opens a private chat with a player, as the roster's chats window does.
 */
public final class ChatSender {
    private ChatSender() {
    }

    public static void sendMessage(String jid, String name) {
        RosterMenu menu = new RosterMenu(null);
        WindowManager.registerWindow(menu, null);
        menu.addChat(jid, name, true);
        WindowManager.showWindow(menu, true, -1, true);
    }
}
