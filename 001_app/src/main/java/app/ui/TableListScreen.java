package app.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the screen with list of tables. The table layout can be
 * tabbed (if <code>GameController.createBlindsSettings()</code> is not <code>null</code>)
 * or single view.
 */
public final class TableListScreen extends MenuWindow {
	/** Reference to tables data node. If <code>null</code> we will work in single mode */
	private ComponentData tableData;
	/** Tables received so far; <code>null</code> until the list has been requested */
	public Vector tables = null;
	/**
	 * Content which is being refreshed every time when user switch tab
	 * */
	private Widget tabContent;
	/**
	 * Countdown until the tabs are reset
	 * */
	public int refreshTimer = AppConfig.noValue;
	/** 
	 * For tabbed mode we operate with vector of <code>TableList</code>
	 * */
	private Vector tabs;
	/** For 'single' mode we operate with single instance of <code>TableList</code> */
	private TableList singleTab;
	/** Level one menu data for this screen */
	public MenuModel commandProvider;
	/** Tab pane control for tabbed mode */
	private TabPane tabBar;
	/** 
	 * As the tab pane allow only one kind of object ot be added to it, we separate
	 * tab's header (e.g. name) and content (game pane). The following hash
	 * set is used to track content pane for corresponding header pane.
	 * */
	private Hashtable paneMap;
	/** Proportional-width layout panel */
	private Grid layout6;
	private CheckBox filterToggle10;
	private CheckBox filterToggle11;
	/**
	 * If the game supports money selection, we draw it menu buttons. This set
	 * holds reference to the buttons.
	 * */
	private ActionButton[] gameButtons;
	/**
	 * If the game supports money selection, we draw it menu buttons. This set
	 * holds reference to the checkboxes within the buttons.
	 * */
	private CheckBox[] gameToggles;
	/** The "create table" button, shown in the row of the game buttons. */
	private ActionButton addButton;
	/** Status line for short info messages */
	private MarqueeText infoBar;
	/** Designates what kind of game data is currently shown */
	private String gameType = "";
	private TextStyle font;
	/** Set when the list must be redrawn. */
	private boolean repaintList;

	/**
	 * Creates the tables screen.
	 * @param id screen id
	 * @param width initial width
	 * @param caption caption of the screen
	 */
	public TableListScreen(final int id, final int width, final String caption) {
		// Create layout panel
		super(id, width, caption);
		// Grid of one column and four rows: row 0 holds the tab header, row 1 the tab bar or
		// single list, row 2 the info bar and row 3 the game buttons.
		font = Resources.getFont(Fonts.MAIN);
		final TextStyle regularStyle = Resources.getFont(Fonts.REGULAR);
		layout6 = new Grid(
			new int[] {-200},
			new int[] {-201, -200, -201, -201}
		);
		layout6.setMatchParent(true);
		layout6.setCellValue(0, 0, AppConfig.backColor);
		// Init level 1 bullet menu items and the data the flags refer to
		filterToggle10 = createToggle(10);
		filterToggle11 = createToggle(11);
		// A checked toggle is the negation of the stored "hidetables" flag. The "command" game
		// type ignores stored flags and checks both toggles.
		if (!"command".equals(TableManager.gameType)) {
			final boolean shouldHide10 = !Settings2.getBooleanParam(
				GameConfig.gameFilterKey, "1.0.0", "hidetables" + 10,
				GameConfig.tournamentsEnabled, true
			);
			// Under "jm", toggle 10 is always checked whatever is stored. Action 9 never writes
			// its change for "jm" either.
			filterToggle10.setChecked("jm".equals(TableManager.gameType) ? true : shouldHide10);
			filterToggle11.setChecked(!Settings2.getBooleanParam(
				GameConfig.gameFilterKey, "1.0.0", "hidetables" + 11,
				GameConfig.allowLobbyRefresh, true
			));
		} else {
			filterToggle10.setChecked(true);
			filterToggle11.setChecked(true);
		}
		// Init buttons for game selection
		if (GameConfig.currencyNames.length > 1) {
			gameButtons = new ActionButton[GameConfig.currencyNames.length];
			gameToggles = new CheckBox[GameConfig.currencyNames.length];
			for (int i = 0; i < GameConfig.currencyNames.length; i++) {
				// The label is the 1-based digit plus suffix, matching dispatchKeyUp, where key
				// '1' selects index 0.
				final CheckBox gameToggle = new CheckBox(ClipUtil.clip(i + 1 + ".") 
				+ GameConfig.currencySuffixes[i]);
				gameToggle.setBackground(Resources.getSprite(ContextHolder.TOGGLE_ICON));
				// The tag is the index into currencyNames that action 1 switches to. It must stay
				// below 100, the add-button tag.
				gameToggle.setTag(i);
				gameToggle.setVisible(false);
				gameToggle.toggleOnSelect = true;
				gameToggle.setWidthMatchParent(false);
				gameToggle.setAlignment(3);
				gameToggle.childListener = this;
				gameToggle.setLayout(font);
				final ActionButton btn = new ActionButton();
				btn.setMargins(0, btn.topMargin, 0, btn.bottomMargin);
				btn.setContent(gameToggle, -1, -2, false);
				btn.lock();
				btn.setTag(i);
				btn.setVisible(false);
				btn.childListener = this;
				gameButtons[i] = btn;
				gameToggles[i] = (CheckBox) gameButtons[i].child;
			}
			syncToggles();
		} else {
			gameButtons = new ActionButton[0];
			gameToggles = new CheckBox[0];
		}
		// The info bar exists only when dialogCentered is set; setInfoText is a no-op without it.
		if (GameConfig.dialogCentered) {
			infoBar = new MarqueeText(null, "");
			infoBar.setLayout(regularStyle);
			infoBar.textColor = GameConfig.colorSeatText;
			infoBar.setWidthMatchParent(true);
			layout6.placeCell(infoBar, 0, 2);
		}
		// Init soft keys menu
		final int keyCmdIndex = TableManager.gameType.equals("command") 
			? -11 : -27;
		final Group bottomPanel = GameMenu.getSoftKeys(keyCmdIndex);
		if (WindowManager.getWindowFactory().canCreateTable() && SettingsStore.isTouchEnabled()) {
			addButton = GameMenu.createImageOrTextItem(
				null, "_createtable", -2,
				Resources.getSprite(ContextHolder.CREATE_ICON).getCellWidth()
				* 14 / 15
			);
			addButton.setLayout(font);
			// Horizontal margin equals the rendered width of "www" in the main font.
			final int addButtonMargin = font.getStringWidth("www");
			addButton.setMargins(addButtonMargin, 0, addButtonMargin, 0);
			// centred in the row of the game buttons, as their toggles are
			addButton.setAlignment(3);
			addButton.setTag(100);
			addButton.childListener = this;
		}
		// Set content to the window
		addItemWithLabel(layout6, "", 8, keyCmdIndex, true);
		repaintList = true;
	}

	/**
	 * Searches for a specific table identified by table ID
	 * @param data <code>Vector</code> of tables to search in
	 * @param id id to identify the table
	 * @return table if it is found or <code>null</code> if it is not
	 */
	public static TournamentDetails findTable(final Vector data, final Long id) {
		// A null vector means the list was never requested or was dropped by onChanged. This logs
		// and returns null instead of throwing.
		if (data == null) {
			logInfo("Warning: attemp to get table before tables list creation!");
			return null;
		}
		for (int i = 0; i < data.size(); i++) {
			final TournamentDetails tableInfo = (TournamentDetails) data.elementAt(i);
			// Returns the first match; every stored entry is expected to have a non-null id.
			if (tableInfo.id.equals(id)) return tableInfo;
		}
		return null;
	}

	static CheckBox getFilterToggle11(final TableListScreen thiz) {
		return thiz.filterToggle11;
	}

	/**
	 * Adds set of tables to the screen.
	 * <p>
	 * Shall be called when the list of open tables have been received.
	 * <p>
	 * @param data the set of tables
	 */
	public static void addTables(final TournamentDetails[] data) {
		// Responses that arrive while the screen is closed are ignored.
		final TableListScreen thiz = (TableListScreen) WindowManager.getWindowById(8);
		if (thiz != null) {
			// Data is appended, not replaced (a table already listed is not added twice); the
			// vector is recreated after onChanged set it to null.
			if (thiz.tables == null) {
				thiz.tables = new Vector();
			}
			for (int i = 0; i < data.length; i++) {
				if (!thiz.hasTable(data[i].id)) thiz.tables.addElement(data[i]);
			}
			thiz.setInfoText("");
			if ((thiz.tableData != null) && thiz.tableData.values.size() > 1) {
				thiz.rebuildTabs(true);
				// Relies on the saved tab index being below the current tab count.
				final int tabIndex = Settings2.getIntParam(
					GameConfig.gameParamsKey, "1.0.0", "tabselectedindex", 0
				);
				final TableList tables = (TableList) thiz.tabs.elementAt(tabIndex);
				logInfo("==> Handle table list response:  Setting as initialized tab #" + tabIndex);
				tables.setVisible(true);
				tables.hintShown = true;
			} else {
				// Single mode applies when there is no tab data or only one tab.
				thiz.createSingleTab();
			}
		}
	}

	static CheckBox getFilterToggle10(final TableListScreen thiz) {
		return thiz.filterToggle10;
	}
	
	public static void logInfo(final String message) {
		final String fullMessage = tag(message);
		PokerTable.logGame(fullMessage);
	}
	
	public static void logWarning(final String message) {
		final String fullMessage = tag(message);
		PokerTable.logGameWarning(fullMessage);
	}
	
	private static String tag(final String message) { return "[GLS] " + message; }

	/**
	 * Every filter toggle reports to this screen and carries its action id as tag.
	 */
	private CheckBox createToggle(final int action) {
		final CheckBox result = new CheckBox();
		result.setTag(action);
		result.setAlignment(3);
		result.childListener = this;
		return result;
	}
	
	private void syncToggles() {
		for (int i = 0; i < gameToggles.length; i++) {
			if (GameConfig.currencyNames[i].equals(TableManager.gameType)) {
				gameToggles[i].setChecked(true);
			} else {
				gameToggles[i].setChecked(false);
			}
		}
	}

	private void createSingleTab() {
		// Create the single tab
		singleTab = new TableList(
			tables, !filterToggle10.isChecked(), !filterToggle11.isChecked(),
			null, null, this, true
		);
		singleTab.hintShown = true;
		final GridPanel singleView = singleTab.view;
		if (singleView != null) {
			layout6.placeCell(singleView, 0, 1);
			SettingsStore.setFocus(singleView);
		}
	}
	
	/**
	 * One field (game money) in single mode, two when tab data exists.
	 */
	private FieldValue[] buildRequestParams() {
		// Prepare request parameters
		final FieldValue[] result;
		if (tableData != null) result = new FieldValue[2];
		else result = new FieldValue[1];
		final RequestValues dtaGmdevtp = new RequestValues();
		dtaGmdevtp.stringValue = TableManager.gameType; 
		// Type code 3 is the string code, as in the switch below.
		result[0] = new FieldValue("gamemoney", dtaGmdevtp, 3, null, null);
		if (tableData != null) {
			// Extract what tab is showing now
			final int tabIndex = tabBar != null ? tabBar.selectedIndex : 0;
			final String tableKey = tableData.keys[tabIndex];
			final int tableType =  tableData.types[tabIndex];
			// Prepare tab parameters
			RequestValues dta;
			dta = new RequestValues();
			// Types 1 to 4 carry Long, Integer, String and Boolean values. Any other type is sent
			// with an empty value.
			switch (tableType) {
				case 1:
					dta.longValue = (Long) tableData.values.elementAt(tabIndex);
					break;
				case 2:
					dta.intValue = (Integer) tableData.values.elementAt(tabIndex);
					break;
				case 3:
					dta.stringValue = (String) tableData.values.elementAt(tabIndex);
					break;
				case 4:
					dta.boolValue = (Boolean) tableData.values.elementAt(tabIndex);
					break;
			}
			result[1] = new FieldValue(tableKey, dta, tableType, null, null);
		}
		return result;
	}
	
	/**
	 * Returns singleTab in single mode, which is null until createSingleTab has run.
	 */
	private TableList getCurrentTab() {
		final TableList tab;
		if ((tableData != null) && tableData.values.size() > 1) {
			final int tabIndex = tabBar.selectedIndex;
			tab = (TableList) tabs.elementAt(tabIndex);
		} else tab = singleTab;
		return tab;
	}

	private int getCurrentTabIndex() {
		final int result;
		if ((tableData != null) && tableData.values.size() > 1) result = tabBar.selectedIndex;
		else result = 0;
		return result;
	}

	/**
	 * Handles user actions
	 * @param focusedChild current finger focused child
	 */
	@Override
	public final void onFocusChange(final int action, Widget firstChild, Widget focusedChild) {
		super.onFocusChange(action, firstChild, focusedChild);
		switch (action) {
			// Tab changed: only the selected tab keeps hintShown. The index is saved so onShow and
			// addTables reopen the same tab.
			case 12:
				ResourceHolder.initialize();
				if (tabs.size() != 0) {
					// Set hint shown flag, update current sub view
					final int tabIndex = tabBar.selectedIndex;
					for (int i = 0; i < tabs.size(); i++) {
						final TableList currentTab = (TableList) tabs.elementAt(i);
						currentTab.hintShown = i == tabIndex;
					}
					logInfo("ACTION_TAB_CHANGED: tabIndex = " + tabIndex);
					final TableList currentTab = (TableList) tabs.elementAt(tabIndex);
					logInfo("==================> Saving tab index: " + tabIndex);
					// Update single view
					tabContent = GameController.createHeader(
						new String[] {TableManager.gameType}, currentTab.getGameKindId()
					);
					layout6.placeCell(tabContent, 0, 0);
					// Save selected tab
					ResourceHolder.initialize();
					Settings2.setInt(
						GameConfig.gameParamsKey, "1.0.0",
						"tabselectedindex", tabIndex
					);
					ResourceHolder.shutdown();
					ResourceHolder.register("write rms");
					// If necessary update tables list
					if (!currentTab.visible) {
						// Send table list request
						new Integer(TableManager.tlfVersion);
						final boolean tablesListRequestInitiated = GameServiceManager.requestTablesList(
							AppConfig.fontSize, TableManager.getTableListFilter(),
							Boolean.TRUE
						);
						if (tablesListRequestInitiated) setInfoText("_loading");
						else setInfoText("_gamenotavailable");
						
					} else {
						currentTab.updateHint();
					}
					ResourceHolder.shutdown();
					ResourceHolder.register("ACTION_TAB_CHANGED");
				}
				break;
			// For the "command" game type no menu is shown; back and exit are hidden instead.
			case 7:
				// Show the commands menu
				if (!TableManager.gameType.equals("command")) {
					ensureCommandProvider();
					WindowManager.registerWindow(
						new ModelMenu(
							123,
							commandProvider, null
						),
						this
					);
					WindowManager.showWindowById(123, false, 16, true);
				} else {
					// hidden back
					SettingsStore.hideBack(8);
					// hidden exit
					SettingsStore.hideExit(8);
				}
				break;
			case 8:
				// Close the screen
				WindowManager.destroyWindow(getTag(), true);
				break;
			case 1:
				final int id = focusedChild.getTag();
				switch (id) {
					case 100:
						createTable();
						break;
					default:
						// Handle game type switch
						if (((id >= 0) && (id < gameButtons.length))
						&& !GameConfig.currencyNames[id].equals(TableManager.gameType)) {
							// Manage toggles
							for (int i = 0; i < gameToggles.length; i++)
								gameToggles[i].setChecked(id == i);
							// Store filter
							if ("chips".equals(TableManager.gameType)) {
								final boolean hidetables10 = !filterToggle10.isChecked();
								Settings2.enqueueBooleanWrite(
									GameConfig.gameFilterKey, "1.0.0",
									"hidetables" + filterToggle10.getTag(), hidetables10, true
								);
							}
							// Change game type
							TableManager.setGameType(GameConfig.currencyNames[id]);
							// Update filters
							final boolean shouldHide10 = !Settings2.getBooleanParam(
								GameConfig.gameFilterKey, "1.0.0",
								"hidetables" + 10,
								GameConfig.tournamentsEnabled, true
							);
							filterToggle10.setChecked("jm".equals(TableManager.gameType) ? true : shouldHide10);
							// Unsubscribes, hides the tabs and drops the table list, so the
							// response to the request below fills a new vector.
							onChanged();
							// Update traiging sub views
							final TableList currentTab = getCurrentTab();
							final int kindId = currentTab != null ? currentTab.getGameKindId() : 0;
							tabContent = GameController.createHeader(
								new String[] {TableManager.gameType}, kindId
							);
							layout6.placeCell(tabContent, 0, 0);
							// Update table list
							new Integer(TableManager.tlfVersion);
							GameServiceManager.requestTablesList(
								AppConfig.fontSize,
								TableManager.getTableListFilter(),
								Boolean.TRUE
							);
						}
						break;
				}
				break;
			// Filter changed. reset=true replaces every tab pane, not just the hidden ones.
			case 9:
				if (!(focusedChild instanceof CheckBox)) break;
				final int toggleId = focusedChild.getTag();
				if (!"command".equals(TableManager.gameType)) {
					switch (toggleId) {
						case 10:
						case 11:
							// Read the filter change
							final boolean hide = !((CheckBox) focusedChild).isChecked();
							if ((toggleId != 10) || !"jm".equals(TableManager.gameType)) {
								Settings2.enqueueBooleanWrite(
									GameConfig.gameFilterKey, "1.0.0",
									"hidetables" + toggleId, hide, true
								);
							}
							// Update if necessary
							if ((tableData != null) && tableData.values.size() > 1) {
								rebuildTabs(true);
							} else {
								createSingleTab();
							}
							break;
					}
				}
				break;
		}
	}

	public final void updateRunningStatus(final Long tableId, final Boolean open) {
		final TournamentDetails table = findTable(tables, tableId);
		if (table != null) {
			// Rows are redrawn only when the open state really changes; null and null count as
			// equal.
			if (!TextUtil.equalsNullSafe(table.open, open)) {
				table.open = open;
				if ((tableData != null) && tableData.values.size() > 1) {
					for (int i = 0; i < tabs.size(); i++) {
						((TableList) tabs.elementAt(i)).updateRow(table);
					}
				} else {
					singleTab.updateRow(table);
				}
			}
		} else {
			logInfo("updateTableListRunningStatus(): unknown table with hashcode " + tableId);
		}
	}

	public final void setInfoText(final String newText) {
		if (infoBar != null) {
			// Text changes are made under the shared SettingsStore lock.
			synchronized (SettingsStore.getLock()) {
				infoBar.setText(newText);
			}
		}
	}
	
	public final void updateTable(final TournamentDetails table) {
		if ((tableData != null) && tableData.values.size() > 1) {
			for (int i = 0; i < tabs.size(); i++) {
				((TableList) tabs.elementAt(i)).updateRow(table);
			}
		} else {
			singleTab.updateRow(table);
		}
	}

	@Override
	public final void onShow(boolean show) {
		super.onShow(show);
		// Shown again: a pending reset armed by a table window is dropped.
		refreshTimer = AppConfig.noValue;
		// The layout is rebuilt only when the game type differs from the one it was last built
		// for.
		if (!gameType.equals(TableManager.gameType)) {
			gameType = TableManager.gameType;
			// Also sets tables to null, which makes the end of this method request a new list.
			onChanged();
			logInfo("initializing layout for new game type");
			// Init auxillary stuff
			paneMap = new Hashtable();
			tableData = ((GameController) WindowManager.getWindowFactory()).createBlindsSettings();
			// If there are several tabs construct tab bar
			if ((tableData != null) && tableData.values.size() > 1) {
				// The tab bar occupies row 1, the same cell the single view uses.
				tabs = new Vector();
				tabBar = new TabPane(16, true);
				tabBar.setMatchParent(true);
				tabBar.childListener = this;
				addStateListener(tabBar);
				layout6.placeCell(tabBar, 0, 1);
			}
			// For tabbed mode we set data into corresponding pane. For single mode we just place the pane into layout
			if ((tableData != null) && tableData.values.size() > 1) {
				rebuildTabs(false);
				final int tabIndex = Settings2.getIntParam(
					GameConfig.gameParamsKey, "1.0.0", "tabselectedindex", 0
				);
				final TableList tab = (TableList) tabs.elementAt(tabIndex);
				logInfo(
					"======> GameListScreen constructor: Setting as initialized tab #"
					+ tabIndex
				);
				tab.setVisible(true);
				tab.hintShown = true;
			} else {
				createSingleTab();
			}
			// Update traiging sub views
			final TableList initialTab = getCurrentTab();
			final int initialGameKindId = initialTab != null ? initialTab.getGameKindId() : 0;
			tabContent = GameController.createHeader(
				new String[] {TableManager.gameType}, initialGameKindId
			);
			layout6.placeCell(tabContent, 0, 0);
			// Place gameButtons and sync toggles to data
			if (!TableManager.gameType.equals("command")) {
				final int gap = SettingsStore.getScreenWidth() * GameConfig.seatRadius / 100;
				final ScrollPanel2 buttonList = new ScrollPanel2(gap);
				buttonList.setHeightMatchParent(false);
				buttonList.setMargins(gap, 0, gap, GameConfig.bonusLimit);
				buttonList.setHorizontal(true);
				for (int i = 0; i < gameButtons.length; i++) {
					buttonList.addChild(gameButtons[i]);
				}
				if (addButton != null) {
					buttonList.addChild(addButton);
				}
				layout6.placeCell(buttonList, 0, 3);
			} else {
				// Clears row 3 so buttons from a previous game type disappear.
				layout6.placeCell((Widget) null, 0, 3);
			}
			syncToggles();
			// A failure to restore the tab index is logged and the screen still shows.
			try {
				logInfo("====================> TableListScreen.onShow() ");
				if ((tableData != null) && tableData.values.size() > 1) {
					// Restore saved tab index
					final int tabIndex = Settings2.getIntParam(
						GameConfig.gameParamsKey, "1.0.0", "tabselectedindex", 0
					);
					logInfo(
						"======> GameListScreen onShow: showing tab #"
						+ tabIndex
					);
					tabBar.setSelectedIndex(tabIndex);
				}
			} catch(final Throwable t) {
				logWarning("GamesListScreen.onShow(): " + t.toString());
				t.printStackTrace();
			}
		}
		// A list is requested only once per reset; later shows reuse the received tables.
		if (this.tables == null) {
			this.tables = new Vector();
			// Request table list
			new Integer(TableManager.tlfVersion);
			if (GameServiceManager.requestTablesList(
				AppConfig.fontSize, TableManager.getTableListFilter(),
				Boolean.TRUE
			)) {
				setInfoText("_loading");
			} else {
				setInfoText("_gamenotavailable");
			}
		}
	}

	/**
	 * When the tab count already matches the data, visible tabs are kept unless reset is set.
	 * Otherwise, e.g. on the first build, each pane is appended.
	 */
	private void rebuildTabs(final boolean reset) {
		// About to build
		boolean currentTabState;
		for (int i = 0; i < tableData.values.size(); i++) {
			final boolean replaceExisting;
			currentTabState = false;
			if (tabs.size() == tableData.values.size()) {
				currentTabState = (
					(TableList) tabs.elementAt(i)
				).visible;
				if (!currentTabState || reset) replaceExisting = true;
				else continue;
			} else {
				replaceExisting = false;
			}
			final String key = tableData.keys[i];
			final Object params = tableData.values.elementAt(i);
			final boolean showFull = !filterToggle10.isChecked();
			final boolean showEmpty = !filterToggle11.isChecked();
			// Recreate as it is not shown now
			final TableList pane = new TableList(
				this.tables, showFull, showEmpty, key, params,
				this, currentTabState
			);
			// Set view to the tab
			final GridPanel view = pane.view;
			final String tabName = (String) tableData.labels.elementAt(i);
			// Tabs are keyed by name, so names must be distinct. A repeated name would replace the
			// earlier tab.
			final Widget tabHeader = (Widget) paneMap.get(tabName);
			// Shall we preserve index of this tab?
			if (tabHeader != null) {
				// Replacing in place keeps the tab's position; a registered name whose pane is
				// missing is treated as a fatal state.
				final int tabIndex = tabBar.indexOfTab(tabHeader);
				if (tabIndex != AppConfig.noValue) {
					tabBar.replaceTab(tabIndex, view);
				} else {
					throw new RuntimeException("Can't find registered pane!");
				}
			} else {
				final MarkupLabel headerLabel = new MarkupLabel(tabName);
				headerLabel.setLayout(font);
				tabBar.addTab(view, headerLabel);
			}
			paneMap.put(tabName, view);
			reload();
			// Housekeep tab
			if (replaceExisting) tabs.setElementAt(pane, i);
			else tabs.addElement(pane);
		}
		// Only the selected tab gets its hint shown after a rebuild.
		final int tabIndex = tabBar.selectedIndex;
		final TableList selectedTab = (TableList) tabs.elementAt(tabIndex);
		selectedTab.hintShown = true;
		selectedTab.updateHint();
	}

	/**
	 * Determines if specific table is in the list
	 * @param tableId specifies the table
	 * @return <code>true</code> iff the table is in the list (i.e. open)
	 */
	public final boolean hasTable(final Long tableId) {
		boolean result = false;
		// Needs tables to be non-null, i.e. not called between onChanged and the next list
		// request.
		for (int i = 0; i < tables.size(); i++) {
			final TournamentDetails tableInfo = (TournamentDetails) tables.elementAt(i);
			if (tableInfo.id.equals(tableId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Does nothing
	 */
	@Override
	public final void applyValue(final int index) {
		
	}

	public final void onTableDestroyed2(final Long tableId) {
		logInfo("==========> onTableDestroyed(" + tableId + ")");
		
		// Find table data
		final TournamentDetails tableInfo = findTable(tables, tableId);
		if (tableInfo == null) {
			logWarning("onTableDestroyed(): unknown table " + tableId);
		} else {
			// Delegate destruction processing to the tabs
			if ((tableData != null) && tableData.values.size() > 1) {
				for (int i = 0; i < tabs.size(); i++) {
					((TableList) tabs.elementAt(i)).removeTable(tableInfo);
				}
			} else {
				singleTab.removeTable(tableInfo);
			}
			// No need in this anymore
			tables.removeElement(tableInfo);
		}
	}

	/**
	 * With default filters the settings dialog opens first. Otherwise the request goes out
	 * directly with the current tab's parameters.
	 */
	final void createTable() {
		final int queueIndex = getCurrentTabIndex();
		final Entry[] filter = TableManager.getDefaultFilters();
		if (filter != null) {
			GameController.openTableSettings(filter, 2, 1);
		} else {
			// Construct request
			final FieldValue[] parameters = buildRequestParams();
			// Send request
			TableManager.setQueueCounter(queueIndex);
			GameServiceManager.sendTableSettings(
				AppConfig.fontSize, parameters
			);
		}
	}

	@Override
	public final boolean dispatchKeyUp(final int keyCode) {
		boolean result;
		// Digit keys map to game buttons: key '1' (code 49) is index 0, key '3' (51) is index 2.
		// Keys outside the button range go to the superclass.
		final int idx = keyCode - 49;
		if ((idx >= 0) && (idx < gameButtons.length)) {
			gameButtons[idx].onPress();
			result = true;
		} else {
			result = super.dispatchKeyUp(keyCode);
		}
		return result;
	}

	@Override
	public final boolean dispatchKeyRepeat(final int keyCode) {
		boolean result;
		final int idx = keyCode - 49;
		if ((idx >= 0) && (idx < gameButtons.length)) {
			gameButtons[idx].onRelease();
			result = true;
		} else {
			result = super.dispatchKeyRepeat(keyCode);
		}
		return result;
	}
	
	/**
	 * Handle timers if necessary
	 * @param deltaTime difference between the last call and the current call of
	 * this method
	 */
	@Override
	public final void propagateRender(final int deltaTime) {
		super.propagateRender(deltaTime);
		// Counts down only while positive and fires once. E.g. 100 ms with 60 ms frames gives 40,
		// then -20, which resets the tabs.
		if (refreshTimer > 0) {
			refreshTimer -= deltaTime;
			if (refreshTimer <= 0) {
				onChanged();
			}
		}
	}

	@Override
	public final void onVisibilityChanged2() {
		// Cancel a pending reset once the screen is visible again
		logInfo("onVisibilityChanged() isVisibleNow=" + isShown());
		// Becoming visible again cancels a pending reset.
		if (isShown()) {
			logInfo("dropping unsubscribing attempt");
			refreshTimer = AppConfig.noValue;
		}
	}

	/**
	 * Unsubscribes from table updates and marks every tab not visible, so the next tab switch or
	 * rebuild reloads it.
	 */
	public final void onChanged() {
		Shell.getLogger().log("reset tabs: ");
		if (tableData != null) Shell.getLogger().log("size = " + tableData.values.size());
		GameServiceManager.unsubscribeTables();
		if ((tableData != null) && (tableData.values.size()) > 1) {
			for (int i = 0; i < tabs.size(); i++) {
				((TableList) tabs.elementAt(i)).setVisible(false);
			}
		} else if (singleTab != null) {
			Shell.getLogger().log("reset single tab");
			singleTab.setVisible(false);
		}
		tables = null;
	}

	@Override
	public final void onDismissed() {
		// Errors during reset are logged so destruction is not interrupted.
		try {
			onChanged();
		} catch(final Throwable t) {
			logWarning("GamesListScreen.onDestroy(): " + t.toString());
			t.printStackTrace();
		}
	}

	public final void ensureCommandProvider() {
		if (commandProvider == null) {
			commandProvider = new TableListCommands(this);
		}
	}
}
