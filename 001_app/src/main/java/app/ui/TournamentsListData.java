/*
 * Holds one tab of the tournament list: a filtered TournamentListModel, a header grid built from a
 * FieldSource, and a scrolling list of row views below it. Tournaments enter through addTournament
 * and leave through removeTournament, both under SettingsStore's lock. Each change reloads the
 * filter and requests layout. As a widget listener it sends a shown row's description to the
 * screen, and setTournamentValue resends it when the focused row's prize pool changes.
 */
package app.ui;

import java.util.Vector;

public final class TournamentsListData implements FocusListener, WidgetListener {
    public boolean active;
    public boolean ready;
    private FieldSource rowFactory;
    public TournamentListScreen view;
    public TournamentListModel model;
    private int lastFocusedTag;
    private int jackpotMode;
    private long lastFocusTime;
    public Grid panel;

    public TournamentsListData(final Vector tournaments, final int jackpotMode, final TournamentListScreen owner, final boolean active) {
        ready = false;
        lastFocusedTag = AppConfig.noValue;
        this.jackpotMode = AppConfig.noValue;
        lastFocusTime = 0L;
        this.jackpotMode = jackpotMode;
        view = owner;
        // The model is still null here, so this call only records the flag.
        setActive(active);
        model = new TournamentListModel(view.selectedFeeType, this.jackpotMode, new RankComparator());
        // Must exist before the panel is built, since buildHeaderGrid reads its column layout and
        // headers.
        rowFactory = TournamentListScreen.createFieldSource(this);
        (panel = new Grid(new int[] {
                -200
        }, new int[] {
                -201, -200
        }, true, true)).placeCell(buildHeaderGrid(), 0, 0);
        // Grid row 0 holds the header and row 1 this scroll list over the model.
        final ScrollContainer scroll = new ScrollContainer(new AdapterListFrame(model));
        scroll.setBorder(GameConfig.colorQuaternary);
        panel.placeCell(scroll, 0, 1);
        panel.enabled = false;
        // Each initial tournament goes through addTournament, so the filter reloads once per item.
        if (tournaments != null) {
            for (int i = 0; i < tournaments.size(); i++) {
                addTournament((TournamentData)tournaments.elementAt(i));
            }
        }
    }

    public static int getDefaultValue() {
        // Same module id the model sets on its filter.
        return TableManager.gameModules[0].id;
    }

    private static String tagLog(final String value) {
        return "[TLData] ".concat(String.valueOf(value));
    }

    /**
     * One-row header grid whose columns follow rowFactory's layout, with one header per column
     * index.
     */
    private Grid buildHeaderGrid() {
        final Grid dst = new Grid(rowFactory.getColumnLayout(), new int[] {
                -201
        });
        dst.selectable = false;
        dst.setBorder(GameConfig.colorPrimary);
        Grid.fillAll(dst, GameConfig.levelB, GameConfig.addonCount, GameConfig.cornerStyle, GameConfig.levelE);
        for (int n = rowFactory.getColumnLayout().length, j = 0; j < n; ++j) {
            dst.placeCell(rowFactory.buildHeader(j), j, 0);
        }

        return dst;
    }

    public final void setFilterType(final int tid) {
        ((TournamentFilter)model.filter).setFilterType(tid);
    }

    @Override
    public final void onFocusChange(final int type, final Widget lastFocused, final Widget focused) {
        switch (type) {
        case 11:
            // Type 11 records the tag and time only when the tag changes, so repeated events on
            // one widget keep the first time.
            if (focused.getTag() != lastFocusedTag) {
                lastFocusedTag = focused.getTag();
                lastFocusTime = System.currentTimeMillis();
            }
            break;
        case 10:
            focused.getTag();
            break;
        }
    }

    @Override
    public final void onFocused(final Widget widget) {

    }

    @Override
    public final void onHidden(final Widget widget) {
    }

    /**
     * Shows the description of the tournament whose row view was shown. A row of this tab's
     * earlier list (the window gives the focus back to it when shown again) has none.
     */
    @Override
    public final void onShown(final Widget widget) {
        final TournamentEntry row = model.findRow(widget);
        if (row == null) {
            return;
        }
        final TournamentData tournament = row.tournament;
        final String description = FieldSource.describe(tournament);
        view.sendMessage(description);
    }

    public void addTournament(final TournamentData tournament) {
        // Row creation, listener registration, insertion and filter reload happen together under
        // the shared lock. Registering this object on the row view lets onShown describe the row
        // later.
        synchronized (SettingsStore.getLock()) {
            PokerTable.logGame(tagLog("TournamentsListData.addTournament()"));
            final TournamentEntry row = new TournamentEntry(tournament, rowFactory);
            row.getView().addViewListener(this);
            model.addItem(row);
            model.filter.load(null);
            view.requestLayout();
        }
    }

    public final void setTournamentValue(final TournamentData tournament, final Long prizePool) {
        if (tournament == null) {
            return;
        }
        // The prize pool is stored even when nothing is shown. The description is resent only if
        // the focused row holds this very tournament object.
        tournament.info.prizePool = prizePool;
        final Widget w = SettingsStore.getFocusedWidget(view);
        if (w == null) {
            return;
        }
        final TournamentEntry row = model.findRow(w);
        if (row == null) {
            return;
        }
        if (row.tournament != tournament) {
            return;
        }
        view.sendMessage(FieldSource.describe(tournament));
    }

    public final void setActive(final boolean active) {
        this.active = active;
        // Deactivating empties the model; activating again does not refill it.
        if (!active && model != null) {
            synchronized (SettingsStore.getLock()) {
                model.clear();
            }
        }
    }

    public final void removeTournament(final TournamentData tournament) {
        synchronized (SettingsStore.getLock()) {
            // Rows are matched by tournament id, not object identity, and only the first match is
            // removed.
            final long tournamentId = tournament.info.id;
            PokerTable.logGame(tagLog("TournamentsListData.removeTournament()".concat(String.valueOf(tournamentId))));
            // Java monitors are reentrant, so taking the same lock again here does not block.
            synchronized (SettingsStore.getLock()) {
                for (int i = 0, count = model.allItems.count(); i < count; i++) {
                    final TournamentEntry row = (TournamentEntry)model.getItemAt(i);
                    if (row.tournament.info.id == tournamentId) {
                        model.removeItem(row);
                        model.filter.load(null);
                        view.requestLayout();
                        PokerTable.logGame(tagLog("TournamentsListData.removeTournament(OK)"));
                        // When the last row is removed, an empty message clears the screen's
                        // description.
                        if (model.allItems.count() == 0) {
                            view.sendMessage("");
                        }
                        return;
                    }
                }
            }
            PokerTable.logGame(tagLog("TournamentsListData.removeTournament(NOT FOUND)"));
        }
    }
}
