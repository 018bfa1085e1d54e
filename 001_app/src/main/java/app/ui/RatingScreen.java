/*
 * Window with two tabs for a rating tournament: a leaderboard with place, player, points and JM
 * columns, and a table of points per prize place. Each tab's data is requested from
 * TournamentService only when that tab is first selected, on focus event 12 or on onShow when
 * returning, and one flag per tab guards the request. The replies arrive through handleMatchList
 * and handleTournamentList, which refill prizeTable and pointsTable under SettingsStore.getLock().
 * A reply code other than 1 shows an error dialog instead. Focus event 8 closes the window.
 */
package app.ui;

public final class RatingScreen
extends MenuWindow
implements TournamentListHandler, MatchListHandler {
    /**
     * Each flag is set before the first request for its tab and never cleared, so later tab
     * changes skip the request whatever the reply was.
     */
    private boolean ratingSent = false;
    private boolean requestSent = false;
	/**
	 * Taken from TournamentHelper.getRatingTournamentId and used for both requests.
	 */
	private long tournamentId;

	private Grid ratingRoot;
	private Widget header;
	private TabPane tabs;
	private Grid ratingPane;
    private MarkupLabel titleLabel;
	private GridPanel prizeTable;
	private Grid pointsPane;
	private GridPanel pointsTable;
	
	public RatingScreen(TournamentData tournament) {
		super();
		tournamentId = TournamentHelper.getRatingTournamentId(tournament);

		//create the screen
		GameMenu.getSoftKeys(-14);
    	setLayout(Resources.getFont(Fonts.LABEL_FONT)); //reset the default text layout for the whole window

		// The root grid holds the header in row 0 and the tab pane in row 1.
		ratingRoot = new Grid(new int[] {-200}, new int[] {-201, -200});
		ratingRoot.enabled = false;
		ratingRoot.setMatchParent(true);
		ratingRoot.setCellValue(0, 0, AppConfig.backColor);

		header = GameController.createHeader(new String[] {TournamentHelper.getCurrencyType(tournament)}, tournament.info.headerType.intValue());
    	ratingRoot.placeCell(header, 0, 0);

		tabs = new TabPane();
		tabs.setMatchParent(true);

    	ratingPane = new Grid(new int[] {-200}, new int[] {-201, -201});
	       titleLabel = new TextItem(tournament.info.name);
	       titleLabel.setLayout(layout);
	       titleLabel.textColor = GameConfig.cardFaceColor;
	       titleLabel.setAlignment(3);
    	ratingPane.placeCell(titleLabel, 0, 0);
    	ratingPane.setCellValue(0, 0, 0);
    	prizeTable = new GridPanel(new int[] {-201, -200, -201, -201}, new int[] {-201});
		prizeTable.enableFocus();
		addStateListener(prizeTable);
		prizeTable.setInteractive(true);
		// The value passed is one and a half line heights in integer arithmetic: a line height of
		// 15 gives 15*3/2 = 22.
		prizeTable.setRowCount(layout.getLineHeight()*3/2);
		// Row 0 holds the column titles, and data rows start at index 1.
		prizeTable.placeCell(createTitle("_ratingplace"), 0, 0);
		prizeTable.placeCell(createTitle("_player"), 1, 0);
		prizeTable.placeCell(createTitle("_ratingpoints"), 2, 0);
		prizeTable.placeCell(createTitle("JM"), 3, 0);
		WindowLayouts.styleGrid(prizeTable);
		ratingPane.placeCell(prizeTable, 0, 1);
    	MarkupLabel label = new MarkupLabel("_rating");
    	label.setLayout(layout);
    	label.textColor = Screen.accentColor;
    	tabs.addTab(ratingPane, label);
    	
    	pointsPane = new Grid(new int[] {-200}, new int[] {-201, -201});
    	// titleLabel is the widget already placed in ratingPane, so both tabs hold the same
    	// instance.
    	pointsPane.placeCell(titleLabel, 0, 0);
    	pointsPane.setCellValue(0, 0, 0);
    	pointsTable = new GridPanel(new int[] {-200, -201}, new int[] {-201});
    	pointsTable.enableFocus();
		addStateListener(pointsTable);
    	pointsTable.setInteractive(true);
    	pointsTable.setRowCount(layout.getLineHeight()*3/2);
    	pointsTable.placeCell(createTitle("_prizeplace"), 0, 0);
    	pointsTable.placeCell(createTitle("_ratingpoints"), 1, 0);
    	WindowLayouts.styleGrid(pointsTable);
    	pointsPane.placeCell(pointsTable, 0, 1);
    	label = new MarkupLabel("_ratingpointstable");
    	label.setLayout(layout);
    	label.textColor = Screen.accentColor;
    	tabs.addTab(pointsPane, label);

		tabs.childListener = this;
		addStateListener(tabs);
    	
    	ratingRoot.placeCell(tabs, 0, 1);
		
    	addItemWithLabel(ratingRoot, "", 125, -23, true);
	}

	private static MarkupLabel createTitle(String label) {
    	MarkupLabel item = new MarkupLabel(label);
    	item.setMatchParent(false);
    	item.setAlignment(3);
    	item.setLayout(TextStyle.getMedium());
    	item.setMargins(1, 1, 1, 1);
        return item;
	}
	/**
	 * wrap picks a TextItem instead of a plain MarkupLabel; either one gets the window's layout
	 * and margins of 1.
	 */
	private MarkupLabel createCell(String label, int alignment, boolean wrap) {
		MarkupLabel item;
		if (wrap) {
			item = new TextItem(label);
		} else {
			item = new MarkupLabel(label);
		}
		item.setLayout(layout);
        item.setMatchParent(false);
        item.setAlignment(alignment);
        item.setMargins(1, 1, 1, 1);
        return item;
	}

    //requests the data of the selected tab once
    private void onChanged() {
        // Only indexes 0 and 1 are handled; any other index does nothing.
        switch (tabs.selectedIndex) {
            case 0:
            	if (!ratingSent) {
            		ratingSent = true;
            		TournamentService.requestMatchList(this, tournamentId, Boolean.TRUE);
            	}
                break;
            case 1:
            	//request points prizes
            	if (!requestSent) {
            		requestSent = true;
            		TournamentService.requestTournamentDetails(this, tournamentId);
            	}
                break;
        }
    }

	public final void onFocusChange(int eventType, Widget current, Widget target) {
		super.onFocusChange(eventType, current, target);
		switch (eventType) {
		case 8:
			// Event 8 destroys this window, looked up by its tag.
			WindowManager.destroyWindow(getTag(), true);
			break;
		case 12:
			onChanged();
			break;
		}
	}

	public final void applyValue(int index) {
	}

	public final void onStart(Class source) {
	}

	public final void onReject(Class source, boolean invoked) {
		Shell.getLogger().logError("rating tournament statistics - reject - "+source);
	}

	//handle returned info about tournament prizes
    public final void handleTournamentList(Session session, Option options[]) {
    	if (session.code == 1) {
    		synchronized(SettingsStore.getLock()) {
				// Rows are removed from the end until getLastIndex reports 1, so a repeated reply
				// replaces the earlier data rows instead of adding to them.
				while (pointsTable.getLastIndex() > 1) {
					pointsTable.removeRow(pointsTable.getLastIndex()-1);
				}
				// Each option fills row i+1 after clearRow; for example, three options fill rows 1
				// to 3.
				for (int i=0; i<options.length; i++) {
					pointsTable.clearRow();
					Option po = options[i];
					MarkupLabel label = createCell(po.place.toString(), 4, false);
					pointsTable.placeCell(label, 0, i+1);
					label = createCell(po.points.toString(), 3, false);
					pointsTable.placeCell(label, 1, i+1);
					WindowLayouts.styleGridRow(pointsTable, i+1);
				}
				//show "for another prize place" value here
				pointsTable.clearRow();
				// Two fixed rows follow the data, each placed at getLastIndex()-1 right after
				// clearRow; their values are the literals 5 and 1.
				MarkupLabel label = createCell("_foranotherpriceplace", 4, true);
				pointsTable.placeCell(label, 0, pointsTable.getLastIndex()-1);
				label = createCell("5", 3, false);
				pointsTable.placeCell(label, 1, pointsTable.getLastIndex()-1);
				WindowLayouts.styleGridRow(pointsTable, pointsTable.getLastIndex()-1);
				pointsTable.clearRow();
				label = createCell("_forparticipating", 4, false);
				pointsTable.placeCell(label, 0, pointsTable.getLastIndex()-1);
				label = createCell("1", 3, false);
				pointsTable.placeCell(label, 1, pointsTable.getLastIndex()-1);
				WindowLayouts.styleGridRow(pointsTable, pointsTable.getLastIndex()-1);
    		}
    	} else {
			WindowManager.createErrorDialog(session.message, null);
    	}
    }

    //handle returned info about top players
    public final void handleMatchList(Session session, RatingEntry options[]) {
    	if (session.code == 1) {
    		synchronized(SettingsStore.getLock()) {
	            while (prizeTable.getLastIndex() > 1) {
	            	prizeTable.removeRow(prizeTable.getLastIndex()-1);
	            }
	            for (int i=0; i<options.length; i++) {
	            	prizeTable.clearRow();
	            	RatingEntry po = options[i];
	            	MarkupLabel item = createCell(po.place.toString(), 6, false);
	            	prizeTable.placeCell(item, 0, i+1);
	            	// The player cell is a ScrollPanel2 that holds the widget from
	            	// LayoutFactory.createSpinner for the user id, when that widget is not null,
	            	// followed by the nick.
	            	ScrollPanel2 spanel = new ScrollPanel2(AppConfig.innerRadius);
	            	Widget child = LayoutFactory.createSpinner(po.userId.longValue());
	            	if (child != null) {
	                	child.setAlignment(4);
	            		spanel.addChild(child);
	            	}
	            	child = createCell(po.nick, 6, false);
	            	spanel.addChild(child);
	            	spanel.setHeightMatchParent(false);
	            	spanel.setAlignment(4);
	            	prizeTable.placeCell(spanel, 1, i+1);
	            	item = createCell(po.points.toString(), 3, false);
	            	prizeTable.placeCell(item, 2, i+1);
	            	item = createCell(po.reward.toString(), 6, false);
	            	prizeTable.placeCell(item, 3, i+1);
	    			WindowLayouts.styleGridRow(prizeTable, i+1);
	            }
    		}
    	} else {
			WindowManager.createErrorDialog(session.message, null);
    	}
    }

    /**
     * Returning to the window runs onChanged again, and the per-tab flags keep it from sending a
     * second request.
     */
    public final void onShow(boolean backward) {
        super.onShow(backward);
    	if (backward) {
    		onChanged();
    	}
    }
}
