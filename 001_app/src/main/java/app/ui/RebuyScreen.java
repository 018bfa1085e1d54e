/*
 * Dialog that offers a tournament rebuy or addon for one PokerTable. startRebuy reads the rebuy
 * stack and price from the tournament data, compares the price with the player's funds and calls
 * showDialog, which builds the message, an optional countdown and the buttons. Button presses
 * reach handleKey through onFocusChange. From there the screen sends the request through
 * TournamentService with a RebuyCallback, sends a cancel, or opens a refill flow. The screen
 * registers with TournamentService when constructed and unregisters in onDismissed, and it closes
 * when the timer expires or a matching full update arrives.
 */
package app.ui;

public final class RebuyScreen
extends DialogForm
implements ExpiryListener, FullUpdateListener {
	public long tableId;
    public String messageText;
    /**
     * The first button created in showDialog; handleKey relabels it after a refill.
     */
    ActionButton actionButton;
    private TextItem messageLabel;
	/**
	 * Selects the button handleKey restores after a refill: states 1 and 2 give the rebuy label,
	 * state 3 the addon label.
	 */
	public int rebuyState;
	public String currency; //chips or jm
	public PokerTable table;

	public RebuyScreen() {
		super();
		TournamentService.addEventHandler(this);
	}
	/**
	 * true requests a rebuy, false an addon; the dialog closes even when the table has no
	 * tournament data and nothing is sent.
	 */
	private void requestRebuy(boolean value) {
    	RebuyCallback callback = new RebuyCallback(this, value);
		TournamentData data = table.getTournamentData();
		if (data != null) {
			TournamentService.sendTournamentInfo(value ? 1 : 2, data.info.id, 1, callback);
		}
		close2(0);		
	}
    private void handleKey(int command) {
        switch (command){
            case 0:
            	requestRebuy(true);
                break;
            case 2:
                requestRebuy(false);
                break;
            case 1:
                sendCancel();
                break;
            case 3:
            	if ("jm".equals(currency)) {
	            	GameMenu.openJmPurchase();
            	} else if ("chips".equals(currency)){
		            		WindowManager.getWindowFactory();
		    				GameMenu.requestChipsRefill();
            	}
    			// The numbers passed to setState are the same ones handleKey uses for rebuy (0)
    			// and addon (2).
    			switch (rebuyState) {
    			case 1:
    	            actionButton.setState(0);
    	            actionButton.setLabel("_makerebuybtnlabel");
    	            break;
    			case 2:
    	            actionButton.setState(0);
    	            actionButton.setLabel("_makerebuybtnlabel");
    	            break;
    			case 3:
    	            actionButton.setState(2);
    	            actionButton.setLabel("_makeaddonbtnlabel");
    	            break;
    			}
	            messageLabel.setText(messageText); //cancel the notice on the non-sufficient funds
	            // Restores the interaction that startRebuy turned off when funds were short.
	            interactive = true;
                break;
        }
    }

    private void sendCancel() {
		TournamentService.sendTournamentInfo(1, table.getTournamentId().longValue(), 2, null);
    }
	public final void notifyFullUpdate(int messageType, Long version, int originType, int reason, Integer stamp, Integer pass, Long room, String name, Long site, Boolean inbox, Note customParams[], Long extra, SyncBatch proceeds, Long priority, Range proxy, Long backingStore, int accountType, Long score, Item2 accountParams, String milestone) {
		// Closes only for message type 13 with account type 3 on this table, when backingStore
		// matches UserProfile.getRewardedVideoId(); version and backingStore are unboxed only
		// after the first two tests pass.
		if (messageType == 13 && accountType == 3 && version.longValue() == tableId && backingStore.longValue() == UserProfile.getRewardedVideoId()) {
			close2(0);
		}
	}
	public final void onFocusChange(int change, Widget oldTarget, Widget newTarget) {
		super.onFocusChange(change, oldTarget, newTarget);
    	switch (change) {
    	case 1:
    		// Event 1 passes the target's tag as the command, and event 8 runs the default command
    		// and then closes.
    		handleKey(newTarget.getTag());
    		break;
    	case 7:
        	handleKey(onChanged());
    		break;
    	case 8:
    		handleKey(getDefaultIndex());
            close2(0);
    		break;
    	}
	}
	public final void onStart(Class source) {
	}
	public final void onReject(Class source, boolean invoked) {
	}

	
	//timeoutMsec - if not null, a countdown timer with this duration in msecs is shown
	public final void showDialog(String formatKey, Object v1, Object v2, String labels[], int[] softKey, Long timeoutMsec) {
		FixedPanel body = new FixedPanel();
    	body.setAllMargins(Screen.MARGIN);
    	body.setSpacing(AppConfig.cornerRadius);
	       TextStyle mediumFont = TextStyle.getMedium();
			// String.valueOf turns a null v1 or v2 into the text null.
			String msgtext = TextUtil2.formatPlaceholders(formatKey, new String[] {String.valueOf(v1), String.valueOf(v2)}, true);
		messageLabel = new TextItem(msgtext, mediumFont, false);
		messageLabel.setAlignment(1);
		body.addChild(messageLabel);
    	// timeoutMsec is in milliseconds here, because startRebuy has already converted it from
    	// seconds.
    	if (timeoutMsec != null) {
    		CountdownTimer timer = new CountdownTimer(null, null);
    		timer.listener = this;
    		timer.format = 0;
    		timer.setAlignment(3);
    		timer.setLayout(mediumFont);
    		timer.start(timeoutMsec.longValue(), true);
    		body.addChild(timer);
    	}
		// labels and softKey are read in pairs, so softKey needs at least as many entries as
		// labels.
		ActionButton actions[] = new ActionButton[labels.length];
		for (int i=0; i<actions.length; i++) {
			if (i == 0) {
				actionButton = GameMenu.createMenuItem(labels[i], softKey[i], null);
				actions[i] = actionButton;
			} else {
				actions[i] = GameMenu.createMenuItem(labels[i], softKey[i], null);
			}
			actions[i].setLayout(mediumFont);
		}
		GameMenu.getSoftKeys(-14);
    	setItems(body, messageLabel, actions, Screen.BUTTON_ROW, -14);
       	setFocusIndex(AppConfig.bannerOffset);
	}
	public final void startRebuy(PokerTable table, Long timeoutMsec) {
    	Shell.getLogger().log("timeout = "+timeoutMsec);
		if (timeoutMsec != null) {
			// Converts seconds to milliseconds: 30 becomes 30000.
			timeoutMsec = new Long(timeoutMsec.longValue()*1000);
		}
	    rebuyState = 2;
		this.table = table;
		title = "_rebuy";
        TournamentData tdata = this.table.getTournamentData();
        currency = TournamentHelper.getFeeCashName(tdata.info);
        		FieldValue v2 = TournamentHelper.findParam(tdata, "rebuystack");
        		FieldValue v3 = TournamentHelper.findParam(tdata, "rebuycash");
        		String param2 = v2.hint;
        		String param3 = v3.hint+TournamentHelper.getCurrencySuffixDefault(tdata.info);
        String nextText = "_rebuydealtext";
        messageText = TextUtil2.formatPlaceholders("_rebuydealtext", new String[] {param2, param3}, true);
        String buttonLabel = "_makerebuybtnlabel";
        // Example: a price of 500 with 300 total and 100 blocked gives 500-300-100 = 100, a
        // positive shortage, so the dialog switches to the refill text and button.
        int demand = v3.value.intValue.intValue();
        int shortage;
        if ("jm".equals(currency)) {
        	shortage = demand - UserProfile.getTotalJm() - UserProfile.getBlockedJm();
        } else if ("chips".equals(currency)) {
        	shortage = demand - UserProfile.getTotalChips() - UserProfile.getBlockedChips();
        } else {
        	shortage = 0;
        }
        int softKey;
        if (shortage > 0) {
			String ellipsisText = TournamentHelper.currencySuffix(tdata.info, true);
			nextText = TextUtil2.formatPlaceholders("_rebuynotenoughmoney", new String[] {ellipsisText, String.valueOf(shortage), ellipsisText}, true);
	        buttonLabel = "_refill";
	        interactive = false;
	        softKey = 3;
        } else {
        	softKey = 0;
        }
        // On a shortage the format key is the already formatted shortage text; param2 and param3
        // are still passed in for the placeholders.
        showDialog(nextText, param2, param3, new String[] {buttonLabel}, new int[] {softKey}, timeoutMsec);
	}
	public final void onDismissed() {
		super.onDismissed();
		TournamentService.removeEventHandler(this);
	}
	/**
	 * Called by the countdown created in showDialog, whose listener is this screen.
	 */
	public final void onExpired() {
		close2(0);
	}

}
