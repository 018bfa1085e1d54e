/*
 * Receives the friend list for the return-friends flow. An empty list opens an info dialog.
 * Otherwise up to ten entries go into a FriendReturnScreen, which is wrapped in a
 * PlayerToggleCommand, registered and shown through WindowManager. A rejection is only logged.
 */
package app.ui;

import java.util.Random;
import java.util.Vector;

final class FriendsListCallback
implements ListListener {

	private final GameController rootScreen;

	FriendsListCallback(GameController rootScreen) {
		this.rootScreen = rootScreen;
	}

	public final void onList(ListEntry users[]) {
		Shell.getLogger().log("returnFriendsListResponse: "+users.length);
		if (users.length == 0) {
			WindowManager.createDialog("_returnfriends", "_nofriendstoreturn", null);
		} else {
			ListEntry[] ritems = null;
			//more than 10 friends: show 10 picked at random
			if (users.length > 10) {
				// all is a working copy that shrinks as entries are drawn; rand keeps the picks in
				// draw order.
				Vector all = new Vector();
				Vector rand = new Vector();
				Random rnd = new Random();
				for (int i=0; i<users.length; i++) {
					all.addElement(users[i]);
				}
				// Picked entries are removed from the vector, so the result always has exactly
				// 10 distinct entries. For example, 25 friends give 10 draws without repeats.
				for (int i=0; i<10; i++) {
					int idx = rnd.nextInt(all.size());
					rand.addElement(all.elementAt(idx));
					all.removeElementAt(idx);
				}
				ritems = new ListEntry[rand.size()];
				for (int i=0; i<ritems.length; i++) {
					ritems[i] = (ListEntry)rand.elementAt(i);
				}
			} else {
				// Ten or fewer entries, for example exactly 10, take this branch, and the received
				// array itself is passed on.
				ritems = users;
			}
			FriendReturnScreen frScreen = new FriendReturnScreen(ritems);
			PlayerToggleCommand cmd = new PlayerToggleCommand(this, frScreen, "_returnfriends", frScreen);
			WindowManager.registerWindow(cmd, null);
			WindowManager.showWindow(cmd, true, WindowManager.defaultLevel, true);
		}
	}

	public final void onReject(Class cls, boolean advance) {
		Shell.getLogger().logError("returnFriendsListRequest - reject");
	}

	public final void onStart(Class cls) {
	}

}
