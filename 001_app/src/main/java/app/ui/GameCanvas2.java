/*
 * Draws the poker table held in gameState and turns touches, key codes and widget actions into
 * table requests through GameServiceManager. setupGame, which the constructor calls, binds the
 * table and the seat key listeners before any input or painting reaches the canvas. Bets go
 * through initActionMenu, which links a bet panel and its slider in both directions. Quick-bet
 * buttons and keys 55 to 57 set the panel amount, and the slider's action tag decides what
 * postActionEvent sends. Each updateState call drains at most one queued game event, deals pending
 * cards on a timer and counts down the current player's clock. slotKeys and hotKeys are static, so
 * all canvases share them; initHotkeys loads them from HotkeySettings and setHotKeys stores them
 * back.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends GameWindow {

	/**
	 * Binds the table first because setupGame creates titleLabel, and it does so only when
	 * TableLayout.fontHeight is positive; otherwise titleLabel stays null and is not added to the
	 * table area.
	 */
	public GameCanvas2(TexasPokerTable gt) {
		setupGame(gt);
		if (titleLabel != null)
			getTableArea().addChild(titleLabel);
		this.pressedCard = null;
		setLayout(Resources.getFont(5));
	}

	/**
	 * Wraps the check box in a hidden, locked ActionButton whose tag depends on the check box tag.
	 * Tags 0 and 2 give 1015, 1 gives 1016 and 3 gives 1017; any other tag leaves the button
	 * untagged. handleButton matches these three tags and toggles the box.
	 */
	public static ActionButton buildConfirmDialog(final CheckBox cb,
			String text, String s2) {
		final ActionButton dlg = new ActionButton();
		switch (cb.getTag()) {
		case 0:
			dlg.setTag(1015);
			break;
		case 1:
			dlg.setTag(1016);
			break;
		case 2:
			dlg.setTag(1015);
			break;
		case 3:
			dlg.setTag(1017);
			break;
		default:
			break;
		}
		dlg.setAlignment(3);
		dlg.lock();
		dlg.setVisible(false);
		final MarkupLabel theMessageLabel = new MarkupLabel(text);
		theMessageLabel.setLayout(Resources.getFont(5));
		theMessageLabel.textColor = GameConfig.colorCardFace;
		theMessageLabel.setAlignment(3);
		// The outer grid has two columns and one row. The check box goes in column 0, and column 1
		// holds either the message or, when s2 is given, a nested grid of both messages.
		final Grid theGrid = new Grid(new int[] { -201, -201 },
				new int[] { -201 });
		theGrid.setLocked(false);
		cb.setAlignment(3);
		theGrid.placeCell(cb, 0, 0);
		if (s2 == null) {
			theGrid.placeCell(theMessageLabel, 1, 0);
			dlg.setContent(theGrid, -2, -2);
		} else {
			// The nested grid has one column and two rows, stacking text above s2 with cell
			// margins taken from TableLayout indices.
			final Grid theGrid2 = new Grid(new int[] { -201 }, new int[] {
					-201, -201 });
			theGrid2.setLocked(false);
			theGrid2.setCellMargins(0, 0, 0, TableLayout.dealerIndex, 0, 0);
			theGrid2.placeCell(theMessageLabel, 0, 0);
			final MarkupLabel theMessageLabel2 = new MarkupLabel(s2);
			theMessageLabel2.setLayout(Resources.getFont(5));
			theMessageLabel2.textColor = GameConfig.colorCardFace;
			theMessageLabel2.setAlignment(3);
			theGrid2.setCellMargins(0, 1, 0, TableLayout.blindIndex, 0, 0);
			theGrid2.placeCell(theMessageLabel2, 0, 1);
			theGrid.placeCell((Widget) theGrid2, 1, 0);
			dlg.setContent(theGrid, -2, -2);
		}
		// The dialog starts hidden through setVisible(false) and is registered with GameController
		// before it is returned.
		GameController.register(dlg);
		return dlg;
	}

	/**
	 * Builds a type-1 ScoreReport carrying the action tag, the bet and the game's current move
	 * count, serializes it and sends it to the table. The menu buttons are restored and canCancel
	 * cleared only after the send returns. An exception from toByteArray or the send is printed
	 * and leaves the menu state unchanged.
	 */
	private void postActionEvent(final int action, final long bet) {
		try {
			final ScoreReport theMsg = new ScoreReport();
			theMsg.type = 1;
			theMsg.amount = new Long(bet);
			theMsg.action = action;
			theMsg.moveCount = new Integer(this.gameState.game.getMoveCount());
			GameServiceManager.sendTableDataTo(this.gameState.tableInfo.id,
					theMsg.toByteArray(), new Long(this.gameState.tableId));
			this.gameState.showMenuButtons();
			this.gameState.canCancel = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the codes into the static arrays and saves each one through HotkeySettings, slot keys
	 * at indices 0 to slotKeys.length-1 and hot keys after them; with three of each, hotKeys[0] is
	 * saved at index 3. The arrays must already exist, which initHotkeys ensures, and the inputs
	 * must be at least as long as them.
	 */
	public static void setHotKeys(final int[] slotKeyCodes,
			final int[] hotKeyCodes) {
		for (int i = 0; i < GameCanvas2.slotKeys.length; ++i) {
			GameCanvas2.slotKeys[i] = slotKeyCodes[i];
			HotkeySettings.setHotkey(i, GameCanvas2.slotKeys[i]);
		}
		for (int i = 0; i < GameCanvas2.hotKeys.length; ++i) {
			GameCanvas2.hotKeys[i] = hotKeyCodes[i];
			HotkeySettings.setHotkey(GameCanvas2.slotKeys.length + i,
					GameCanvas2.hotKeys[i]);
		}
	}

	/**
	 * Shows a dialog offering actions 1004 and 1005, with a time limit taken from the user's seat
	 * joinTime, or -1 when the player or seat is not found. onSenderAction recognises the reply by
	 * tag 0x2710.
	 */
	private void updateTimerText() {
		PlayerSeat currentSlot = null;
		final PokerPlayer currentPlayer = (PokerPlayer) this.gameState.getPlaceSession();
		if (currentPlayer != null)
			currentSlot = this.gameState.getSeat(currentPlayer.size());
		int timeLimit = -1;
		if (currentSlot != null)
			timeLimit = (int) currentSlot.joinTime;
		final DialogForm dlg = createDialog("_gamename", "_youcancheck",
				new String[] { "_wordsbig1004", "_wordsbig1005" }, new int[] {
						1004, 1005 }, Screen.dialogStyle, timeLimit);
		dlg.setTag(0x2710);
		showOrQueueScreen(dlg, false, WindowManager.defaultLevel, true, true);
	}

	/**
	 * Dispatches on the sender's tag. The loop repeats only for the quick-bet tags 55 to 57, which
	 * replace w with the slider. Every other branch leaves either through the return after the
	 * switch or by returning directly.
	 */
	private void handleButton(final Widget sender) {
		Widget w = sender;
		// quick bet buttons set the amount, then the slider they belong to is handled
		while (true) {
			switch (w.getTag()) {
			case 1:
				this.gameState.leaveSeat();
				this.gameState.showMenuButtons();
				this.gameState.canCancel = false;
				break;
			case 2:
				GameServiceManager.sendLeaveGame(this.gameState.tableInfo.id);
				break;
			case 3: {
				// "_togame": the user's own seat, which the seat being chosen (selectedPlaceIdx) need not be
				final PlayerSeat seat = this.gameState
						.getSeat(this.gameState.placeNumber);
				if (seat != null) {
					// The active flag is toggled locally first, then the new value is reported to
					// the server together with the seat number.
					seat.isActive = !seat.isActive;

					GameServiceManager.sendTableStatus(this.gameState.tableInfo.id,
							Integer.valueOf(seat.placeNumber),
							Boolean.valueOf(seat.isActive));
					this.gameState.showMenuButtons();
					this.gameState.canCancel = false;
					break;
				}
				break;
			}
			// These action tags post the widget's amount directly. 1005 is the exception: it is
			// posted only when the pots say the user must call; otherwise updateTimerText asks the
			// user to choose between 1004 and 1005.
			case 1000:
			case 1001:
			case 1002:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1009:
			case 1010:
			case 1012:
				final PokerPlayer user = (PokerPlayer) this.gameState.getPlaceSession();
				final int tag = w.getTag();
				if (tag == 1005) {
					if (this.gameState.game.getPots().needsCall(user)) {
						this.postActionEvent(tag, ((AmountInputScreen) w).amount);
						return;
					}
					this.updateTimerText();
					return;
				} else {
					this.postActionEvent(tag, ((AmountInputScreen) w).amount);
					return;
				}
			case 55:
			case 56:
			case 57:
				final long amount = ((AmountInputScreen) w).amount;
				this.betScreen.setAmount(amount);
				// The panel's changeListener is the slider that initActionMenu attached, so the
				// next pass runs under the slider's own tag.
				w = (AmountInputScreen) ((ScrollPanel) this.betScreen).changeListener;
				continue;
			case 1003: {
				final PokerPlayer user2 = (PokerPlayer) this.gameState.getPlaceSession();
				// Without a seated player there is no bet to subtract, so nothing is sent.
				if (user2 == null) {
					break;
				}
				// The amount sent is the slider value minus getBet(). For example, a slider
				// at 500 with 200 already won posts 300.
				final long paid = user2.getBet();
				this.postActionEvent(w.getTag(),
						((AmountInputScreen) w).amount - paid);
				break;
			}
			case 1013:
				// Shows window 0 at the default level and moves focus back to the first item.
				WindowManager.showWindow(WindowManager.openWindow(0), true, WindowManager.defaultLevel, true);
				this.setFocusIndex(0);
				break;
			case 1014: {
				final PokerTable gm = TableManager.getCurrentTable();
				// Sends the timeOuted option with a FALSE value to the current table.
				final RequestValues repeatTurnValue = new RequestValues(null, null,
						null, Boolean.FALSE);
				final FieldValue f = new FieldValue("timeOuted", repeatTurnValue, 4,
						null, null);
				GameServiceManager.sendTableOption(gm.tableInfo.id, f);
				this.gameState.showMenuButtons();
				this.gameState.canCancel = false;
				break;
			}
			case 1015:
			case 1016:
			case 1017:
				// The button's child is either the check box itself or the grid built by
				// buildConfirmDialog, whose cell (0,0) holds the check box.
				final Widget s = ((ActionButton) w).child;
				CheckBox s2;
				if (s instanceof CheckBox) {
					s2 = (CheckBox) s;
				} else {
					s2 = (CheckBox) ((GridCell) ((Grid) s).getCell(0, 0)).child;
				}
				s2.toggle();
				break;
			case 1018:
				// 1018 and 1019 differ only in the canCancel value they set before
				// findFreePlaceIdx; onTouchPressed ignores table touches while canCancel is true.
				this.gameState.canCancel = true;
				this.gameState.findFreePlaceIdx();
				break;
			case 1019:
				this.gameState.canCancel = false;
				this.gameState.findFreePlaceIdx();
				break;
			default:
				System.out
						.println("----------GameCanvas.handleButtonPressed()Unknown id: "
								+ w.getTag());
				break;
			}
			return;
		}
	}

	/**
	 * Resets both arrays to the defaults 0, 1 and 2, then replaces each value with the saved
	 * setting. Slot keys use indices 0 to 2 and hot keys 3 to 5, matching setHotKeys. This must
	 * run before initActionMenu or onKey reads the arrays.
	 */
	public static void initHotkeys() {
		GameCanvas2.hotKeys = new int[] { 0, 1, 2 };
		GameCanvas2.slotKeys = new int[] { 0, 1, 2 };
		for (int i = 0; i < GameCanvas2.slotKeys.length; ++i) {
			GameCanvas2.slotKeys[i] = HotkeySettings.getHotkey(i,
					GameCanvas2.slotKeys[i]);
		}
		for (int i = 0; i < GameCanvas2.hotKeys.length; ++i) {
			GameCanvas2.hotKeys[i] = HotkeySettings.getHotkey(
					GameCanvas2.slotKeys.length + i, GameCanvas2.hotKeys[i]);
		}
	}

	/**
	 * Makes a hidden check box that toggles itself when selected and reports to this canvas as its
	 * childListener.
	 */
	public final CheckBox createButton(final String text, final int id,
			final boolean checked) {
		final CheckBox button = new CheckBox(text);
		button.setChecked(checked);
		button.setTag(id);
		button.setVisible(false);
		button.toggleOnSelect = true;
		button.setLabelAlignment(TableLayout.colorWhite);
		button.childListener = this;
		button.setLayout(Resources.getFont(5));
		return button;
	}

	/**
	 * With TableLayout.animated off, the panel gets no quick-bet buttons. Otherwise, during status
	 * 5 while the current max bet is within the max raise, the buttons use slotKeys and show their
	 * amount; in every other case they use hotKeys and show hotkey labels. Either way, each
	 * button's value is the raise amount plus the user's current bet.
	 */
	public final void initActionMenu(final int lowerLimit,
			final AmountInputScreen slider) {
		ActionButton[] quickBetButtons = null;
		final int[] actionIds = new int[] { 55, 56, 57 };
		final SteppedValue stepResolver = new SteppedValue(0,
				lowerLimit, 1, false);
		final int type = slider.getTag();
		if (!TableLayout.animated) {
			quickBetButtons = null;
		} else {
			final BetManager turnService = this.gameState.game.getPots();
			final long initialBet = ((PokerPlayer) this.gameState.getPlaceSession())
					.getBet();
			// onKey applies the same test, so keys 55 to 57 pick the same array the buttons were
			// built from.
			if (this.gameState.game.getStatus() == 5
					&& turnService.currentMaxBet() <= turnService.getMaxRaise()) {
				quickBetButtons = new ActionButton[GameCanvas2.slotKeys.length];
				for (int i = 0; i < GameCanvas2.slotKeys.length; ++i) {
					final long betValue = this.gameState
							.calcRaiseAmount(GameCanvas2.slotKeys[i]);
					// Labels count from (7), and tags run 55 + i. The shown value adds
					// getBet() to the raise amount.
					quickBetButtons[i] = TexasPokerTable.createActionButton(
							joinText("(" + (i + 7) + ")",
									String.valueOf(betValue + initialBet)),
							null, betValue + initialBet, 55 + i);
				}
			} else {
				quickBetButtons = new ActionButton[GameCanvas2.hotKeys.length];
				for (int i = 0; i < GameCanvas2.hotKeys.length; ++i) {
					final long betValue = this.gameState
							.calcRaiseAmount(GameCanvas2.hotKeys[i]);
					quickBetButtons[i] = TexasPokerTable.createActionButton(joinText(
							"(" + (i + 7) + ")", "_hotkey" + GameCanvas2.hotKeys[i]),
							"_hotkeydown" + GameCanvas2.hotKeys[i],
							betValue + initialBet, 55 + i);
				}
			}
		}
		// The old panel and its listeners are removed before being replaced, so only one bet panel
		// sits in the table area and answers the keys.
		this.removeBetScreen();
		// The panel and slider are linked both ways, through changeListener and raiseScreen, and
		// both register as state listeners. removeBetScreen finds the slider through
		// changeListener, so that link must stay pointed at the slider.
		this.betScreen = new TournamentTable(stepResolver,
				this.gameState.betOptions, quickBetButtons, actionIds,
				this.gameState, slider);
		this.addKeyListener((MouseListener) this.betScreen);
		this.getTableArea().addChild(this.betScreen);
		((ScrollPanel) this.betScreen).changeListener = slider;
		slider.raiseScreen = this.betScreen;
		slider.childListener = this;
		this.addStateListener((KeyListener) slider);
		this.addStateListener((KeyListener) this.betScreen);
		this.betScreen.onChanged();
		this.betScreen.childListener = this;
		this.betScreen.betType = slider.getTag();
	}

	@Override
	public final void showStatus(final String status) {
		// The status is looked up through LocalizedStrings before the superclass shows it.
		super.showStatus(LocalizedStrings.getDefaultString(status));
	}

	/**
	 * A state equal to the current one is ignored. On the first binding, each seat's view is added
	 * to the table area and the seat starts listening for keys. On a rebinding, the new seats take
	 * over the old seats' views and key listening index by index, so the new table must not have
	 * more seats than the old one. gameState is assigned last so the loop can still read the old
	 * seats.
	 */
	public final void setGameState(final TexasPokerTable midletGameModule) {
		if (TextUtil.equalsNullSafe(this.gameState, midletGameModule))
			return;
		final Widget root = (Widget) this.getTableArea();
		if (this.gameState != null) {
			for (int i = 0; i < midletGameModule.places.size(); ++i) {
				final PlayerSeat seat2 = (PlayerSeat) midletGameModule.places
						.elementAt(i);
				final PlayerSeat seat3 = (PlayerSeat) this.gameState.places
						.elementAt(i);
				seat2.setView(seat3.view);
				root.removeKeyListener(seat3);
				root.addKeyListener(seat2);
			}
		} else {
			for (int i = 0; i < midletGameModule.places.size(); ++i) {
				final PlayerSeat seat = (PlayerSeat) midletGameModule.places
						.elementAt(i);
				this.addTableItem(seat.view);
				root.addKeyListener(seat);
				((CardSlot) seat).redraw();
			}
		}
		this.gameState = midletGameModule;
	}

	/**
	 * Acts only on tournament tables where banned and premium are not both true; a null counts as
	 * not true. The default is a single stand-up button, action 2 on key 50. While playing with
	 * banned null or true, a go-to-table button (action 3, key 49) comes first and stand-up moves
	 * to key 51. The buttons are set only when premium is null or true.
	 */
	@Override
	public final void onTableUpdate(final boolean isInTournamentTable,
			final boolean isPlaying, final ProfileInfo p) {
		if ((p.banned == null || !p.banned || p.premium == null || !p.premium)
				&& isInTournamentTable) {
			Object[] buttonLabels = new Object[] { null };
			int[] actionCodes = { 2 };
			int[] hotkeyCodes = { 50 };

			String firstLabel = "2.";
			int index = 0;
			if (isInTournamentTable
					&& isPlaying
					&& (p.banned == null || (p.banned != null && p.banned))) {
				buttonLabels = new Object[2];
				buttonLabels[0] = this.joinText("1.", "_togame");
				actionCodes = new int[] { 3, 2 };
				hotkeyCodes = new int[] { 49, 51 };
				firstLabel = "3.";
				index = 1;
			}
			buttonLabels[index] = this.joinText(firstLabel, "_standup");

			if (p.premium == null || (p.premium != null && p.premium)) {
				this.setButtons(buttonLabels, actionCodes, hotkeyCodes);
				return;
			}
		}
	}

	/**
	 * Keeps the screen in resultScreen so that openMessageInput can close it later.
	 */
	public final void showSelection(final Attribute[] positions,
			final Attribute[] prevPositions) {
		this.resultScreen = new MatchResultScreen(this.gameState, positions,
				prevPositions);
		this.showOrQueueScreen(this.resultScreen, false, -1, true, true);
	}

	/**
	 * Action 1 routes a widget press to handleButton. Action 2 comes from the dialog tagged 0x2710
	 * and posts the chosen action with amount 0 unless onChanged returns 0. Action 9 passes a
	 * check box to the table state.
	 */
	@Override
	public final void onSenderAction(final int actionID,
			final Widget forwarderID, final Widget senderID) {
		System.out.println("----------GameCanvas.onAction()actionID= "
				+ actionID);
		System.out.println("----------.onAction()senderID= "
				+ senderID.getTag());
		System.out.println("----------.onAction()forwarderID= "
				+ forwarderID.getTag());
		switch (actionID) {
		case 1:
			this.handleButton(senderID);
			break;
		case 2:
			if (senderID.getTag() == 0x2710) {
				final DialogForm dialog = (DialogForm) senderID;
				if (dialog.onChanged() != 0) {
					this.postActionEvent(dialog.onChanged(), 0L);
					break;
				}
				break;
			}
			break;
		case 9:
			this.gameState.onActionButtonClicked((CheckBox) senderID);
			break;
		default:
			System.out.println("----------GameCanvas.onAction(). Unknown action: " + actionID);
			break;
		}
	}

	public final void setTitle(final String newTitle) {
		if (this.titleLabel != null)
			this.titleLabel.setText(newTitle);
	}

	/**
	 * Links the table back to this canvas before binding it. The title is offset vertically by
	 * TextUtil2.halfDifference of TableLayout.fontHeight and the line height, positive when
	 * fontHeight is larger and negated otherwise.
	 */
	public final void setupGame(final TexasPokerTable gt) {
		gt.tableView = this;
		this.setGameState(gt);
		if (TableLayout.fontHeight > 0) {
			(this.titleLabel = new MarkupLabel(gt.getTableTitle()))
					.setLayout(Resources.getFont(5));
			this.titleLabel.textColor = TableLayout.backgroundRgb;
			this.titleLabel.setAlignment(17);
			final int h = this.titleLabel.layout.getLineHeight();
			if (TableLayout.fontHeight > h)
				this.titleLabel.setOrigin(
						0,
						TextUtil2.halfDifference(TableLayout.fontHeight, h));
			else
				this.titleLabel.setOrigin(
						0,
						-TextUtil2.halfDifference(TableLayout.fontHeight, h));
		}
	}

	@Override
	public final void paintContent(final Graphics g) {
		BoardRenderer.paintBoard(g, this.gameState);
	}

	/**
	 * A touch reaches the table only when the superclass did not consume it and canCancel is
	 * false, and in that case the method returns true. Inside the rectangle at (hudHeight,
	 * fadeMs), footerHeight2 wide and headerHeight tall, a sit-and-go table does nothing; a
	 * started tournament with a selected seat opens the table dialog; any other table queues the
	 * buy-in screen for the selected seat.
	 */
	@Override
	public final boolean onTouchPressed(final MouseEvent event) {
		boolean ok = false;
		if (!super.onTouchPressed(event) && !this.gameState.canCancel) {
			final int x = event.translatedX;
			final int y = event.translatedY;
			BoardRenderer.isPaused();
			if (x >= TableLayout.hudHeight && y >= TableLayout.fadeMs
					&& x <= TableLayout.hudHeight + TableLayout.footerHeight2
					&& y <= TableLayout.fadeMs + TableLayout.headerHeight) {
				if (this.gameState.isSngTable()) {
					ok = true;
				} else if (GameParams.isTournament(this.gameState.tableInfo.roster)) {
					final TournamentData ti = this.gameState.getTournamentData();
					if (ti != null && ti.info.started
							&& this.gameState.selectedPlaceIdx != AppConfig.noValue)
						this.openTableDialog();
					ok = true;
				} else {
					final PlayerSeat s = this.gameState
							.getSeat(this.gameState.selectedPlaceIdx);
					if (s != null) {
						this.gameState.queueBuyInScreen(s);
					}
					ok = true;
				}
			}
			if (!ok) {
				// Outside that rectangle, userStatus 1 selects a touched empty seat. userStatus 3
				// on a non-tournament table opens the exit dialog when the touch lands on an empty
				// seat.
				switch (this.gameState.userStatus) {
				case 1: {
					final int seatNo = this.gameState.findSeatByPair(x, y);
					if (seatNo >= 0) {
						final CardSlot slot = (CardSlot) this.gameState.places
								.elementAt(seatNo);
						if (slot.isNameEmpty()) {
							// getCurrentSeat is redrawn before and after selectedPlaceIdx changes,
							// so both the old and the new selection are repainted.
							this.gameState.getCurrentSeat().redraw();
							this.gameState.selectedPlaceIdx = seatNo;
							this.gameState.getCurrentSeat().redraw();
						}
						// pressedCard is set even for an occupied seat, but onTouchReleased sits
						// down only on an empty one.
						this.pressedCard = slot;
						break;
					}
					break;
				}
				case 3:
					if (GameParams.isNotTournament(this.gameState.tableInfo.roster)) {
						final int seatNo = this.gameState.findSeatByPair(x, y);
						if (seatNo >= 0
								&& ((CardSlot) this.gameState.places
										.elementAt(seatNo)).isNameEmpty())
							GameController.showExitDialog(new ExitActionListener(
									this));
					}
					break;
				default:
					break;
				}
				ok = true;
			}
		}
		return ok;
	}

	@Override
	public final void paintOverlay(final Graphics g) {
		try {
			BoardRenderer.paintUnits(g, this.gameState);
		} catch (Throwable e) {
			Shell.getLogger().log(
					"drawindLastWord: draw game state error: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Sitting down requires userStatus 1 and a press and release on the same empty seat, which
	 * must also be the selected seat. For example, pressing seat 2 and releasing on seat 3 sends
	 * nothing. pressedCard is cleared on every path except the sit-down, including when the
	 * superclass consumed the release.
	 */
	@Override
	public final boolean onTouchReleased(final MouseEvent event) {
		boolean ok = true;
		ok = !super.onTouchReleased(event);
		if (ok) {
			final int x = event.translatedX;
			final int y = event.translatedY;
			if (this.gameState.userStatus == 1) {
				final int seatNo = this.gameState.findSeatByPair(x, y);
				if (seatNo >= 0) {
					final CardSlot slot = (CardSlot) this.gameState.places
							.elementAt(seatNo);
					if (this.pressedCard == slot && slot.isNameEmpty()
							&& seatNo == this.gameState.selectedPlaceIdx) {
						this.gameState.sendSitDown();
						return true;
					}
				}
			}
		}
		this.pressedCard = null;
		return false;
	}

	/**
	 * The codes pair MIDP game actions with keypad digits: UP (1) or '2' (50), LEFT (2) or '4'
	 * (52), RIGHT (5) or '6' (54), DOWN (6), and FIRE (8) or '5' (53). The direction code is
	 * passed to moveToNextSeat. The method returns false only for unknown codes and for 55 to 57
	 * when there is no bet panel.
	 */
	@Override
	public final boolean onKey(final int keyCode) {
		boolean ok = false;
		switch (keyCode) {
		case 1:
		case 50:
			this.gameState.moveToNextSeat(1);
			ok = true;
			break;
		case 2:
		case 52:
			this.gameState.moveToNextSeat(2);
			ok = true;
			break;
		case 5:
		case 54:
			this.gameState.moveToNextSeat(5);
			ok = true;
			break;
		case 6:
			this.gameState.moveToNextSeat(6);
			ok = true;
			break;
		case 8:
		case 53:
			// FIRE or '5' sends a sit-down only while userStatus is 1, but the key counts as
			// handled either way.
			if (this.gameState.userStatus == 1) {
				this.gameState.sendSitDown();
				ok = true;
				break;
			}
			ok = true;
			break;
		// '8' (56) moves down while a seat is selected; otherwise it falls through and acts as the
		// middle quick-bet key.
		case 56:
			if (this.gameState.selectedPlaceIdx != AppConfig.noValue) {
				this.gameState.moveToNextSeat(6);
				ok = true;
				break;
			}
		case 55:
		case 57:
			if (this.betScreen != null) {
				final BetManager turnService = this.gameState.game.getPots();
				// Keys '7' to '9' (55 to 57) map to indexes 0 to 2, matching the buttons labelled
				// (7) to (9). The amount is the raise for that index plus the user's current bet,
				// just as the button values are built.
				final int index = keyCode - 55;
				long amount;
				if (this.gameState.game.getStatus() == 5
						&& turnService.currentMaxBet() <= turnService
								.getMaxRaise()) {
					amount = this.gameState
							.calcRaiseAmount(GameCanvas2.slotKeys[index]);
				} else {
					amount = this.gameState
							.calcRaiseAmount(GameCanvas2.hotKeys[index]);
				}
				this.betScreen.setAmount(amount
						+ ((PokerPlayer) this.gameState.getPlaceSession())
								.getBet());
				ok = true;
				break;
			}
			break;
		default:
			break;
		}
		return ok;
	}

	/**
	 * These state callbacks only log that they were entered.
	 */
	@Override
	public final void enterDefaultState() {
		System.out.println("----------GameCanvas.onStart()");
	}

	@Override
	public final void enterRejoinState() {
		System.out.println("----------GameCanvas.onRestart()");
	}

	@Override
	public final void exitState() {
		System.out.println("----------GameCanvas.onFinish()");
	}

	@Override
	public final void enterWaitState() {
		System.out.println("----------GameCanvas.onPause()");
	}

	@Override
	public final void enterToggledState() {
		System.out.println("----------GameCanvas.onPauseReturn()");
	}

	/**
	 * Handles at most one queued event per call, and none while needsRefresh is set. It then
	 * redraws focus on highlighted seats and, while a game exists, checks seat timeouts, deals
	 * cards and runs the turn clock. Any exception is shown as a status and printed, and the rest
	 * of that call is skipped.
	 */
	@Override
	public final void updateState() {
		try {
			final TexasPokerTable ml = this.gameState;
			if (!ml.needsRefresh) {
				final GameEvent rje = ml.pollEvent();
				if (rje != null) {
					PokerTable
							.logGame("============> gameUpdate(): processGameEventQueue");
					ml.processTableEvent(rje);
				}
			}
			for (int p = 0; p < ml.places.size(); ++p) {
				final CardSlot slot = (CardSlot) ml.places.elementAt(p);
				if (slot.highlighted)
					slot.drawFocus();
			}
			if (ml.game != null) {
				ml.checkSeatTimeouts();
				try {
					// Dealing runs only while delayMs is non-zero. One step is due for each full
					// delayMs elapsed, so after a stall several steps run at once: with delayMs
					// 300 and 950 ms elapsed, dealerSteps is 3.
					if (ml.delayMs != 0L) {
						final long deltaTime = System.currentTimeMillis()
								- ml.eventTime;
						if (deltaTime >= ml.delayMs) {
							final int dealerSteps = (int) (deltaTime / ml.delayMs);
							final PlayersManager playerManager = ml.game
									.getPlayers();
							final PokerPlayer[] players = playerManager
									.getPlayers();
							for (int i = 0; i < dealerSteps; ++i) {
								// handNumber wraps to 0, so dealing keeps cycling through the
								// players array.
								if (ml.handNumber >= players.length)
									ml.handNumber = 0;
								final Vector seatCards = (Vector) ml.seatCards.get(players[ml.handNumber]);
								// Players in states 0, 3, 4 and 5 get no card, but handNumber
								// still advances past them.
								switch (players[ml.handNumber].getState()) {
								case 0:
								case 3:
								case 4:
								case 5:
									break;
								default:
									if (seatCards != null && seatCards.size() > 0) {
										players[ml.handNumber].getCards()
												.addElement(
														seatCards.elementAt(0));
										seatCards.removeElementAt(0);
									}
									// eventTime is reset only when an eligible player's step runs,
									// so the next delay counts from that step.
									ml.eventTime = System.currentTimeMillis();
									final PokerPlayer player = players[ml.handNumber];
									final CardSlot slot2 = ml
											.findSlotByPlayer(player);
									if (slot2 != null) {
										slot2.redraw();
									} else {
										// A player without a slot aborts the dealing loop; the
										// inner catch prints the exception and the rest of
										// updateState still runs.
										throw new Exception("!!!!!!!! PLACE IS NULL EXCEPTION !!!!!!!!");
									}
									break;
								}
								++ml.handNumber;
							}
							// Once allPlayersMatched, the user's cards are listed in the status
							// line, delayMs is zeroed to stop dealing, and the seat state is
							// refreshed.
							if (playerManager.allPlayersMatched()) {
								final PokerPlayer current = (PokerPlayer) ml
										.getPlaceSession();
								if (current != null) {
									final Vector cards = current.getCards();
									if (cards.size() > 0) {
										String message = LocalizedStrings
												.getDefaultString("\n _yourcards:");
										for (int k = 0; k < cards.size(); ++k) {
											PlayingCard card = (PlayingCard) cards
													.elementAt(k);
											message = message + " "
													+ card.describe();
										}
										ml.tableView.showStatus(message);
									}
								}
								ml.delayMs = 0L;
								ml.hasPlace();
								ml.findFreePlaceIdx();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ml.game != null) {
					final PlayersManager players2 = ml.game.getPlayers();
					final PokerPlayer currentPlayer = players2.getCurrentPlayer();
					if (currentPlayer != null) {
						final CardSlot slot = ml
								.findSlotByPlayer(currentPlayer);
						if (slot != null) {
							final long currentTime = System.currentTimeMillis();
							final long deltaTime2 = currentTime - slot.statusTime;
							// The clock is charged only once at least a second has passed, and
							// joinTime never goes below 0. For example, joinTime 15000 with 1200
							// ms since statusTime becomes 13800.
							if (deltaTime2 >= 1000L) {
								slot.markJoinTime(slot.joinTime - deltaTime2);
								if (slot.joinTime < 0L)
									slot.markJoinTime(0L);
								slot.drawFocus();
							}
						}
					}
				}
				final int myStatus = ml.game.getStatus();
				// For statuses 15, 34 and 36, each call repaints the strip that starts avatarLimit
				// above the footer row and spans one cell height plus avatarLimit.
				if (myStatus == 15 || myStatus == 36 || myStatus == 34) {
					final int x = BoardRenderer.getBaseX();
					final int y = BoardRenderer.getFooterY()
							- TableLayout.avatarLimit;
					final int w = BoardRenderer.spanWidth();
					final int h = BoardRenderer.getCellHeight()
							+ TableLayout.avatarLimit;
					ml.tableView.repaintRegion(x, y, w, h);
				}
			}
		} catch (Exception e2) {
			final String errorText = "gameUpdate Error!" + e2.toString();
			System.out
					.println("----------GameCanvas.onTimer()midletGameModule= "
							+ this.gameState);
			this.showStatus(errorText);
			e2.printStackTrace();
		}
	}

	/** Takes the bet panel out of the table area, and its panel and slider out of the listeners. */
	private void removeBetScreen() {
		// The slider is reached through changeListener, which initActionMenu set.
		if (this.betScreen != null) {
			this.removeKeyListener((MouseListener) this.betScreen);
			this.removeStateListener((KeyListener) ((ScrollPanel) this.betScreen).changeListener);
			this.removeStateListener((KeyListener) this.betScreen);
		}
		this.getTableArea().removeChild(this.betScreen);
	}

	/**
	 * After this call betScreen is null, so onKey ignores the quick-bet keys.
	 */
	public final void getChatWidth() {
		this.removeBetScreen();
		this.betScreen = null;
		this.setPanel((Widget) null, (KeyListener) null);
	}

	/**
	 * Closes the stored result screen only on tables whose roster has matches. It first removes
	 * the screen from the pending queue by its tag, then closes it with code 1 and forgets it.
	 */
	public final void openMessageInput() {
		if (this.resultScreen != null
				&& GameParams.hasMatches(this.gameState.tableInfo.roster)) {
			this.removePendingScreen(this.resultScreen.getTag());
			this.resultScreen.close2(1);
			this.resultScreen = null;
		}
	}

	/**
	 * initHotkeys gives each array three raise steps, indexed by quick-bet slot. slotKeys apply
	 * during status 5 while the max bet is within the max raise, and hotKeys apply otherwise.
	 */
	public static int[] slotKeys;
	public static int[] hotKeys;
	/**
	 * Seat under the last press accepted by onTouchPressed; onTouchReleased compares against it
	 * before sitting down.
	 */
	private PlayerSeat pressedCard;
	/**
	 * The bet panel from initActionMenu, or null; its changeListener is the slider.
	 */
	private RaiseScreen betScreen;
	/**
	 * The result screen from showSelection, closed by openMessageInput.
	 */
	private MatchResultScreen resultScreen;
	private MarkupLabel titleLabel;

	/**
	 * Table state set by setGameState; painting, input handling and updateState all read it.
	 */
	TexasPokerTable gameState;
}
