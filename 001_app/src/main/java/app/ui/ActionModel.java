package app.ui;

import java.util.Vector;

/**
 * The menu a tap on a seated player's avatar opens: profile, private message, friendship and
 * ignore. The context is the ActionContext of that seat.
 */
public final class ActionModel implements MenuModel {

    public final int getCount(Object context) {
        return 1;
    }

    /**
     * The own seat offers only the profile; friendship is not offered to mutual friends.
     */
    public final Vector getItems(int index, Object context) {
        ActionContext player = (ActionContext) context;
        Vector result = new Vector();
        result.addElement("_prfl");
        if (player.userId != UserProfile.getRewardedVideoId()) {
            result.addElement("_sendprivatemsg");
            if (!IMService.isMutualFriend(player.userId)) {
                result.addElement("_addtofriends");
            }
            result.addElement("_tofromignore");
        }
        return ModelMenu.wrapItems(result);
    }

    public final void execute(MenuItem item, Object context) {
        ActionContext player = (ActionContext) context;
        String command = item.text;
        if (command.equals("_prfl")) {
            ProfileScreen screen = new ProfileScreen(player.name, player.userId, false);
            WindowManager.registerWindow(screen, null);
            WindowManager.showWindow(screen, true, 16, true);
        } else if (command.equals("_sendprivatemsg")) {
            if (ClientConnectionManager.checkConnectionAllowed()) {
                ChatSender.sendMessage(IMService.idToJid(player.userId), player.name);
            }
        } else if (command.equals("_addtofriends")) {
            if (ClientConnectionManager.checkConnectionAllowed()) {
                IMService.setContactNameById(player.userId, player.name);
            }
        } else if (command.equals("_tofromignore")) {
            IMService.toggleIgnore(player.userId, player.name);
        }
    }
}
