/*
 * Shows the user's VIP status: a money bar, a picture and points panel, and one tab per VIP level
 * with its requirement, player count and privileges. Showing the screen runs setState through a
 * fixed order. It reads the user's status, fills the points and expiry labels and then each level
 * tab, asks the server for each level's privileges one at a time through VipPrivilegesCallback,
 * and finally selects the user's level tab. The callbacks work on this screen's fields, above all
 * currentLevelIndex and the privilege containers, and change widgets under SettingsStore's lock.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class VipStatusesScreen extends MenuWindow
{
	/**
	 * Current step of the loading flow, one of the STATE_* constants; read only for the log line
	 * in setState.
	 */
	private int state;

	/**
	 * VIP status of the user, set when the status is requested.
	 */
	PlayerAction vipStatus = null;

	/**
	 * VIP levels.
	 */
	SeatInfo2[] levels = ClientHub.prices;

	/**
	 * Text style used by every label here, and by VipPrivilegesCallback through getStyle.
	 */
	private TextStyle style;

	/**
	 * Receives the image widget added by VipPictureCallback.
	 */
	FixedPanel vipPictureContainer;

	/**
	 * 1-based number of the level whose privileges are being requested.
	 */
	int currentLevelIndex;

	MarkupLabel expiryLabel;

	private MarkupLabel headerLabel;
	MarkupLabel playerCountLabel;

	MarkupLabel nextLevelLabel;
	MarkupLabel pointsNeededLabel;

	private TabPane levelList;

	/**
	 * One panel per level, indexed by level number minus one; the privilege panels receive their
	 * items from VipPrivilegesCallback.
	 */
	private FixedPanel[] levelContainers;
	FixedPanel[] privilegeContainers;

	/**
	 * Indexed by level number minus one, which is how updateLevelLabels writes to them.
	 */
	MarkupLabel[] levelHeaderLabels;
	MarkupLabel[] levelPlayerLabels;

	public VipStatusesScreen()
	{
		GameMenu.getSoftKeys(-18);

		// Create main grid
		final int[] gridXLayout = { -200 };
		final int[] gridYLayout = { -201, -201, -200 };
		// Three rows: the money bar, the picture and points panel, and the level tabs.
		Grid root = new Grid(gridXLayout, gridYLayout);
		this.style = Resources.getFont(Fonts.fontId);

		{
			// Money bar at top
			FixedPanel panel = new FixedPanel();
			panel.addChild(GameMenu.createMoneyBar("totaljm"));
			panel.setTransparent(false);
			panel.setBackgroundColor(AppConfig.backColor);
			root.placeCell(panel, 0, 0);
		}

		//PanelScroller
		{
			final int[] scrollerXLayout = { -201, -201 };
			final int[] scrollerYLayout = { -201 };
			// Two cells: the picture in column 0 and the points text in column 1.
			Grid scroller = new Grid(scrollerXLayout, scrollerYLayout);
			scroller.setMatchParent(false);
			root.placeCell(scroller, 0, 1);

			//image container
			vipPictureContainer = new FixedPanel();
			vipPictureContainer.setMargins(this.style.getMaxCharWidth(),
				   this.style.getLineHeight() / 3, 0, this.style.getLineHeight() / 3);
			scroller.placeCell(vipPictureContainer, 0, 0);

			{
				//info container

				FixedPanel infoContainer = new FixedPanel();
				infoContainer.setSpacing(this.style.getLineHeight() / 2);
				infoContainer.setMargins(this.style.getMaxCharWidth(), 
					   this.style.getLineHeight(), 0, this.style.getLineHeight() / 3);

				{
					expiryLabel = new MarkupLabel("");
					expiryLabel.setLayout(this.style);
					expiryLabel.textColor			   =  0xFFFFFF;
					infoContainer.addChild(expiryLabel);

					//points of the user for the current month
					ScrollPanel2 base = new ScrollPanel2(this.style.getMaxCharWidth());
					Calendar calendar = Calendar.getInstance();
					String[] monthes = new String[] { "_jan", "_feb", "_mar",
						   "_apr", "_may", "_jun", "_jul", "_aug", "_sep",
						   "_oct", "_nov", "_dec" };
					// Calendar.MONTH counts from 0 for January, so it indexes the month keys
					// directly.
					int monthNr = calendar.get(Calendar.MONTH);
					String fullMonth = "_jppfor " + monthes[monthNr] + ":";
					headerLabel = new MarkupLabel(fullMonth);
					headerLabel.setLayout(this.style);
					headerLabel.textColor			   =  0xFFFFFF;
					base.addChild(headerLabel);

					playerCountLabel = new MarkupLabel("");
					playerCountLabel.setLayout(this.style);
					playerCountLabel.textColor			   =  0xFFFF11;
					base.addChild(playerCountLabel);

					infoContainer.addChild(base);
				}
				{
					//next vip level label
					ScrollPanel2 nextLevel = new ScrollPanel2(this.style.getMaxCharWidth());
					nextLevelLabel = new MarkupLabel("_jpptovip ");
					nextLevelLabel.setLayout(this.style);
					nextLevelLabel.textColor			   =  0xFFFFFF;
					nextLevel.addChild(nextLevelLabel);

					pointsNeededLabel = new MarkupLabel("");
					pointsNeededLabel.setLayout(this.style);
					pointsNeededLabel.textColor			   =  0xFFFF11;
					nextLevel.addChild(pointsNeededLabel);

					infoContainer.addChild(nextLevel);
				}
				scroller.placeCell(infoContainer, 1, 0);
			}
		}

		//levels list
		levelList = new TabPane(16, true);
		levelList.setClipped(true);
		levelList.childListener = this;
		this.addStateListener(levelList);
		root.placeCell(levelList, 0, 2);

		// Every per-level array is sized from levels as it stands when the screen is built.
		int size = levels.length;
		levelContainers = new FixedPanel[size];
		levelHeaderLabels = new MarkupLabel[size];
		levelPlayerLabels = new MarkupLabel[size];
		privilegeContainers = new FixedPanel[size];

		//tabs with levels details
		for (int i = 0; i < size; ++i) {
			{
				//level container
				levelContainers[i] = new FixedPanel();
				levelContainers[i].setMatchParent(true);
				levelContainers[i].setTransparent(false);
				levelContainers[i].setBackgroundColor(0x1F5F2D);

				{
					//level conditions
					FixedPanel levelCondition = new FixedPanel();
					levelCondition.setTransparent(false);
					levelCondition.setBackgroundColor(0x010101);
					levelCondition.setMargins(0, this.style.getLineHeight() / 2, 0,
						   this.style.getLineHeight() / 2);
					//requirements label
					levelHeaderLabels[i] =
						   new MarkupLabel("vip level header" + (i + 1));
					levelHeaderLabels[i].setLayout(this.style);
					levelHeaderLabels[i].textColor = 0xF9F9F9;
					levelCondition.addChild(levelHeaderLabels[i]);

					//player count label
					levelPlayerLabels[i] =
						   new MarkupLabel("vip players amount " + (i + 1));
					levelPlayerLabels[i].setLayout(this.style);
					levelPlayerLabels[i].textColor = 0xF9F9F9;
					levelCondition.addChild(levelPlayerLabels[i]);

					levelContainers[i].addChild(levelCondition);

				}
				{
					//level privileges
					privilegeContainers[i] = new FixedPanel();

					MarkupLabel header = new MarkupLabel("_priveleges:");
					header.setLayout(this.style);
					header.textColor = 0xFFFF08;
					privilegeContainers[i].addChild(header);

					levelContainers[i].addChild(privilegeContainers[i]);
				}

				// Tab i shows level i + 1.
				MarkupLabel tabLabel = new MarkupLabel("VIP " + (i + 1));
	   			tabLabel.setLayout(this.style);
	   			tabLabel.textColor			   =  0x000000;
				levelList.addTab(levelContainers[i], tabLabel);
			}
		}
		// The first tab stays selected until STATE_IDLE selects the user's level.
		levelList.setSelectedIndex(0);

		addItemWithLabel(root, "_vipprogram", 43, -18, true);
	}

	/**
	 * Gives VipPrivilegesCallback the private style for its items.
	 */
	static TextStyle getStyle(VipStatusesScreen screen)
	{
		return screen.style;
	}

	/**
	 * Requests the picture from server for the vip player.
	 *
	 * @param aid	the id of the avatar to load
	 */
	private void requestPicture(Long aid)
	{
		Shell.getLogger().info("VipStatusesScreen requesting vip picture " +
			   aid);
		// Requests the picture at a third of the screen width and height; the result arrives in
		// VipPictureCallback.
		ImageCache.requestImage(new VipPictureCallback(this), aid,
			   new Integer(SettingsStore.getWidth() / 3),
			   new Integer(SettingsStore.getHeight() / 3));
	}

	/**
	 * Returns human readable state name.
	 */
	private static String stateName(int state)
	{
		// Used only for the setState log line; a value outside the constants is printed as its
		// number.
		switch (state) {
			case STATE_INIT:
				return "STATE_INIT";
			case STATE_VIP_STATUS_REQUEST:
				return "STATE_VIP_STATUS_REQUEST";
			case STATE_VIP_LEVELS_REQUEST:
				return "STATE_VIP_LEVELS_REQUEST";
			case STATE_VIP_PRIVELEGES_REQUEST:
				return "STATE_VIP_PRIVELEGES_REQUEST";
			case STATE_IDLE:
				return "STATE_IDLE";
			default:
				return "Unknown state #" + state;
		}
	}

	/**
	 * Initialises UI text items.
	 */
	private void updateLevelLabels()
	{
		// Visits every level once. The label arrays are indexed by each level's own number minus
		// one, so every level number must lie between 1 and levels.length.
		for (int i = 0; i < levels.length; ++i) {
			// Only the level that matches the user's status has its picture requested.
			if (vipStatus != null &&
				   (levels[i].level.intValue() == vipStatus.level)) {
				if (levels[i].avatarId != null) {
					requestPicture(levels[i].avatarId);
				}
			}

			synchronized (SettingsStore.getLock()) {
				//points required for the level
				if (levels[i].requiredPoints != null) {
					String lable = TextUtil2.formatWithOne("_needjpppoints",
						   levels[i].requiredPoints.toString());
					levelHeaderLabels[levels[i].level.intValue() - 1].setText(
						   lable);
				}

				//PLAYER COUNT
				if (levels[i].playerCount != null) {
					levelPlayerLabels[levels[i].level.intValue() - 1].setText(
						   "_players1: " + levels[i].playerCount.toString());
				}

				// Shows the points still needed for the next level. Example: level 2 requires 500
				// and a level-1 user has 320 points, so 180 is shown.
				if (vipStatus != null && levels[i].requiredPoints != null &&
					levels[i].level.intValue() == vipStatus.level + 1) {
					int diff = levels[i].requiredPoints.intValue() - vipStatus.points;
					pointsNeededLabel.setText(String.valueOf(diff));
				}

				//if user is vip
				if (vipStatus != null && vipStatus.level > 0 &&
					levels[i].level.intValue() == vipStatus.level) {
					//has he enough jpp to stay vip
					boolean staysVip = levels[i].requiredPoints != null &&
						   vipStatus.points >= levels[i].requiredPoints.intValue();

					//first day of the next month
					Calendar calendar = Calendar.getInstance();
					// For the user's own VIP level, the level lasts to the end of this month, or
					// to the end of next month when the points already meet its requirement. The
					// calendar first moves to day 1 of the current month, with minutes, seconds
					// and milliseconds zeroed and HOUR set to 0.
					calendar.set(Calendar.DATE, 1);
					calendar.set(Calendar.HOUR, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);

					// December (11) wraps to January of the next year; any other month steps
					// forward by one. The same step runs a second time when the level is kept.
					if (calendar.get(Calendar.MONTH) < 11) {//december number = 11
						calendar.set(Calendar.MONTH,
							   calendar.get(Calendar.MONTH) + 1);
					} else {
						calendar.set(Calendar.YEAR,
							   calendar.get(Calendar.YEAR) + 1);
						calendar.set(Calendar.MONTH, 0);
					}

					//one month more if the level is kept
					if (staysVip) {
						if (calendar.get(Calendar.MONTH) < 11) {//december number = 11
							calendar.set(Calendar.MONTH,
								   calendar.get(Calendar.MONTH) + 1);
						} else {
							calendar.set(Calendar.YEAR,
								   calendar.get(Calendar.YEAR) + 1);
							calendar.set(Calendar.MONTH, 0);
						}
					}

					//last day before that month
					long oneDayMillis = 24 * 60 * 60 * 1000;
					// One day before the first of that month is the last day of the month before
					// it. Example: viewed in March, a kept level shows the last day of April,
					// otherwise the last day of March.
					long expiry = calendar.getTime().getTime() - oneDayMillis;
					Date date = new Date(expiry);

					calendar.setTime(date);
					// MONTH is 0-based, so 1 is added and a single digit is padded, so 4 becomes
					// 04.
					String month = (calendar.get(Calendar.MONTH) + 1) + "";
					if (month.length() == 1) {
						month = "0" + month;
					}

					expiryLabel.setText("_till1 " +
						   calendar.get(Calendar.DAY_OF_MONTH) + "." + month +
						   "." + calendar.get(Calendar.YEAR));
				}
			}
		}
		// Called from inside setState's levels case, so the flow moves on to the privileges
		// request before that setState call returns.
		setState(STATE_VIP_PRIVELEGES_REQUEST);
	}

	/**
	 * Requests the privileges of the level {@link #currentLevelIndex}.
	 */
	final void onChanged()
	{
		// Asks for the privileges of level currentLevelIndex; VipPrivilegesCallback handles the
		// answer and calls back here for the next level.
		ClientHub.sendRecords(new VipPrivilegesCallback(this),
			   Integer.valueOf(currentLevelIndex));//level
	}

	/**
	 * Handles UI flow.
	 *
	 * @param newState one of STATE_* constants
	 */
	final void setState(int newState)
	{
		// Loops so that a state can pass straight on to another with continue instead of calling
		// itself; every case that does not continue ends at the break after the switch.
		while (true) {
			Shell.getLogger().info("VipStatusesScreen: setState from " +
				   stateName(state) + " to " + stateName(newState));
			state = newState;

			switch (newState) {
				case STATE_INIT:
					break;

				case STATE_VIP_STATUS_REQUEST:
					WindowManager.showTimedDialog("_loading", null, true);
					PlayerAction status = UserProfile.getVipStatus();
					this.vipStatus = status;
					// Without a status, the user's labels are left as they are and only the level
					// tabs are filled.
					if (status == null) {
						newState = STATE_VIP_LEVELS_REQUEST;
						continue;
					}
					Shell.getLogger().info(
						   "VipStatusesScreen currentVipStatus " + status.level);

					//level points
					synchronized (SettingsStore.getLock()) {
						// A next level exists only when the user's level is below the number of
						// levels; at the top level the label is blanked.
						if (status.level < levels.length) {
							nextLevelLabel.setText("_jpptovip " +
								   (status.level + 1) + ":");
						} else {
							nextLevelLabel.setText("");
						}
						playerCountLabel.setText("" + status.points);

						//if user is not vip
						if (status.level == 0) {
							// Level 0 means the user is not VIP. The expiry line then becomes an
							// invitation to join, in the highlight colour, with the
							// ClientHub.price picture.
							expiryLabel.textColor			   =  0xFFFF11;

							expiryLabel.setText("_becomevip");
							//gelen vip status ile avatar setle
							if (ClientHub.price != null) {
								requestPicture(ClientHub.price.avatarId);
							}
						}
					}
					newState = STATE_VIP_LEVELS_REQUEST;
					continue;// Re-schedule

				case STATE_VIP_LEVELS_REQUEST:
					updateLevelLabels();
					break;

				case STATE_VIP_PRIVELEGES_REQUEST:
					// The chain starts at level 1 every time.
					currentLevelIndex = 1;
					onChanged();
					break;

				case STATE_IDLE:
					WindowManager.refreshMainMenu();
					// Selects the user's level tab, level n being tab n - 1; a user who is not VIP
					// keeps the current tab.
					if (UserProfile.getVipStatus() != null &&
						   UserProfile.getVipStatus().level > 0) {
						synchronized (SettingsStore.getLock()) {
							levelList.setSelectedIndex(UserProfile.getVipStatus().level - 1);
						}
					}
					break;
			}
			break;
		}
	}

	/**
	 * States listed in the order setState visits them.
	 */
	static final int STATE_INIT                   = 0;
	static final int STATE_VIP_STATUS_REQUEST     = 1;
	static final int STATE_VIP_LEVELS_REQUEST     = 2;
	static final int STATE_VIP_PRIVELEGES_REQUEST = 3;
	static final int STATE_IDLE                   = 4;

	/**
	 * Restarts data loading when the screen becomes active.
	 */
	@Override
	public final void onShow(boolean show)
	{
		super.onShow(show);
		if (show) {
			// Every time the screen is shown, the whole flow runs again from the status request.
			setState(STATE_VIP_STATUS_REQUEST);
		}
	}

	@Override
	public final void applyValue(int index)
	{}

	@Override
	public final void onFocusChange(int grantR, Widget fromW, Widget toW)
	{
		// Codes 7 and 8 are acted on; any other code is ignored.
		switch (grantR) {
			case 7:
				GameMenu.showVipStatuses();
				break;
			case 8:
				close2(0);
				break;
			default:
		}
	}
}
