/*
 * Holds one seat's state at a poker table: the occupant's name, avatar view, status timestamps,
 * rebuy timing and the replies fetched for the occupant. join is the main step. With a non-empty
 * name it queues a rating lookup through SeatQueue (unless a reply is already held) and sends a
 * VIP request whose PlaceVipCallback fills tableRef. With an empty name it clears both. The mark
 * methods set statusCode (1 join, 2 sit, 4 leave) and stamp statusTime with the wall clock, and
 * resetTimes zeroes the times and sets statusCode to -1.
 */
package app.ui;

public class PlayerSeat implements MouseListener {
	private PokerTable context;
	public AvatarView view;
	private String pendingName;
	public long statusTime;
	private long lastUpdate;
	public long joinTime;
	public long sitTime;
	public long standTime;
	public long leaveTime;
	public int statusCode;
	public long tableId;
	public boolean isWaiting;
	private int state;
	public long waitTime;
	public boolean isActive;
	public String name;
	public SizeProvider seat;
	public RatingData reply;
	public boolean isRebuy;
	public long lastRequestTime;
	public long rebuyDeadline;
	public long rebuyTimeout;
	private boolean isBusy;
	public PlayerAction tableRef;
	public int spectatorStatus;
	public int seatIndex;
	public int placeNumber;

	public PlayerSeat(int seatIdx, PokerTable table) {
		seatIndex = -1;
		isRebuy = false;
		this.placeNumber = seatIdx;
		context = table;
		view = new AvatarView(GameConfig.menuIconSize);
		view.setAlignment(0);
		setName("");
		// join reads name and view, so the view and setName("") must come first. The empty name
		// makes join clear reply and tableRef and detach the avatar.
		join(0L);
		pendingName = null;
	}

	public final void sendReady() {
		setPending(LocalizedStrings.getString("_ready"), -1);
	}

	public void setSpectatorStatus(int i) {
		PokerTable.logGame((new StringBuffer(">>>>>> Spectator status changed: ("))
				.append(spectatorStatus).append(", ").append(i)
				.append(") at palce ").append(placeNumber).toString());
		spectatorStatus = i;
	}

	public final void markSitTime(long ltp) {
		statusCode = 2;
		sitTime = ltp;
		statusTime = System.currentTimeMillis();
	}

	public void setName(String nm) {
		name = nm;
	}

	public final void setPending(String pending, int pmsg) {
		pendingName = pending;
		// state is -1 while a pending text is held and goes back to 0 in clearPending. lastUpdate
		// records when the text was set.
		state = -1;
		lastUpdate = System.currentTimeMillis();
	}

	public void setView(AvatarView av) {
		// The new view is attached only when TextUtil.nullIfEmpty returns non-null for the name,
		// and it shows tableId.
		String nm = TextUtil.nullIfEmpty(name);
		av.setAttached(nm != null);
		av.setAvatarId(tableId);
		view = av;
	}

	public void setSeat(SizeProvider per) {
		seat = per;
	}

	public void setTable(PlayerAction ce) {
	}

	public final void onPressed(Widget c, MouseEvent mouseevent) {
	}

	public void onDragged(Widget c, MouseEvent mouseevent, boolean flag) {
	}

	public void setWaiting(boolean flag) {
		isWaiting = flag;
	}

	public final void clearPending() {
		pendingName = null;
		state = 0;
	}

	public void setSeatIndex(int i) {
		seatIndex = i;
	}

	public final void markJoinTime(long ltp) {
		statusCode = 1;
		joinTime = ltp;
		statusTime = System.currentTimeMillis();
	}

	public final void onReleased(Widget c, MouseEvent mouseevent) {
	}

	public void setRebuy(boolean irb) {
		isRebuy = irb;
		if (irb) {
			TournamentData data = context.getTournamentData();
			if (data != null) {
				FieldValue part = TournamentHelper.findParam(data,
						"rebuyrequesttimeout");
				if (part != null) {
					// The parameter is scaled by 1000 to milliseconds because it is added to
					// System.currentTimeMillis, e.g. a value of 30 gives rebuyTimeout 30000 and a
					// deadline 30 s from now.
					rebuyTimeout = part.value.intValue.intValue() * 1000;
					rebuyDeadline = System.currentTimeMillis() + rebuyTimeout;
				} else {
					Shell.getLogger().log("setIsRebuy: rebuyTimeout is null");
				}
			} else {
				Shell.getLogger().log("setIsRebuy: tournament data is null");
			}
		}
	}

	public final void onExited(Widget c) {
	}

	public void setBusy() {
		isBusy = true;
	}

	public final void markLeaveTime(long ltp) {
		statusCode = 4;
		leaveTime = ltp;
		statusTime = System.currentTimeMillis();
	}

	public void clearBusy() {
		isBusy = false;
	}

	public final boolean isNameEmpty() {
		return name.length() <= 0;
	}

	public void join(long long1) {
		tableId = long1;
		boolean flag = isNameEmpty();
		if (!flag) {
			if (reply == null) {
				PokerTable tab = context;
				// The attempts count defaults to the first game module's id, or to
				// AppConfig.noValue when there are no modules. The table's roundCount replaces it
				// when known.
				int ai = AppConfig.noValue;
				if (TableManager.gameModules.length > 0)
					ai = TableManager.gameModules[0].id;
				int i = ai;
				if (tab.tableInfo != null && tab.tableInfo.roundCount != null)
					i = tab.tableInfo.roundCount.intValue();
				SeatQueue.enqueueSeat(this, long1, i);
			}
			// The VIP request goes out on every join with a name, even when a rating reply is
			// already cached.
			ClientHub.sendRequest(new PlaceVipCallback(this), long1);
		} else {
			reply = null;
			tableRef = null;
			setTable(null);
		}
		// The avatar is attached exactly when the seat has a name, and it always shows the id
		// passed in, 0 included.
		view.setAttached(!flag);
		view.setAvatarId(long1);
	}

	public final void resetTimes() {
		sitTime = 0L;
		standTime = 0L;
		joinTime = 0L;
		leaveTime = 0L;
		statusCode = -1;
	}
}
