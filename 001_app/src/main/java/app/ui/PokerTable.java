/*
 * Keeps the client-side state of one game table and applies server events to it. The constructor
 * builds one PlayerSeat per entry of the table info's rounds array and, when a tournament id is
 * found, subscribes this object for tournament data, which later arrives through
 * notifyItemWithFlag. Events are added with enqueueEvent and taken off in arrival order with
 * pollEvent, both locked on the queue itself, so producer and consumer may be different threads.
 * processTableEvent switches on the event type, updates the seats, the table info and the user's
 * own place number, refreshes tableView, and calls the abstract or empty hooks that subclasses
 * fill in. The spectator list and its listener callbacks are guarded by seatLock.
 */
package app.ui;

import java.util.Vector;

public abstract class PokerTable implements ItemWithFlagListener
{
  /**
   * Set, together with minBuyIn, by the REQUEST_BUYIN case (type 34) from the event's blind value,
   * on the table instance that TableManager returns for this table's id.
   */
  public Integer maxBuyIn;
  private TournamentData tournamentData;
  public boolean spectating;
  public int tableId;
  public int minPlayers;
  /**
   * Index into places, not a place number; -1 when no free place could be picked. As an int field
   * it starts at 0 until startSelectPlace2 or onSpectatorSat assigns it.
   */
  public int selectedPlaceIdx;
  /**
   * Set to 1 by startSelectPlace2 when a free place was selected, and to 2 when none is left or
   * after the user stands up.
   */
  public int userStatus;
  /**
   * Deadline given to each ready seat by handleQuorumReady; reset to 0 when the quorum is lost.
   */
  public long readyTimeout;
  public String tableName;
  public String gameTypeName;
  /**
   * Each element is cast to TablesListener when spectator changes are announced.
   */
  public Vector listeners;
  /**
   * Accounts matched by name without regard to case; read and written only while holding seatLock.
   */
  public Vector seatedPlayers;
  /**
   * Buy-in amount announced by event type -9 with a true flag; cleared to 0 on sit-down and
   * stand-up responses.
   */
  public long pendingBuyIn;
  public Integer minBuyIn;
  public boolean active = true;
  /**
   * Replaced by the party number on PARTY_STARTED and by AppConfig.noValue on PARTY_FINISHED.
   */
  public long partyId = -1L;
  public GameWindow tableView = null;
  Object seatLock = new Object();
  Thread worker = null;
  final Object eventLock = new Object();
  /**
   * When set, shown in a wait dialog after a party ends while the tournament phase is 3.
   */
  public String timerMessage = null;
  public int gameMod;
  public TournamentDetails tableInfo;
  public String password;
  public boolean buyInWheelOnSitDown;
  /**
   * PlayerSeat objects in the same order as tableInfo.rounds; getPlace finds one by scanning for
   * its placeNumber.
   */
  public Vector places;
  Vector eventQueue;
  public int numPlayers;
  /**
   * The user's own place number, -1 while the user holds no place; getPlace(-1) then returns null.
   */
  public int placeNumber;
  public int maxPlayers;
  /**
   * Maps the roster's game type key to a display label: "jm" gives "JM", "chips" gives "Chips",
   * and a null or any other key gives an empty string.
   */
  public static String currencyLabel(TeamRoster roster)
  {
    String gameTypeKey = GameParams.getGameType(roster);

    if (gameTypeKey == null) {
      return "";
    }
    if (gameTypeKey.equals("jm")) {
      return "JM";
    }
    if (gameTypeKey.equals("chips")) {
      return "Chips";
    }

    return "";
  }

  /**
   * Every game log line gets the "[G]: " prefix so it can be told apart from other log output.
   */
  public static final void logGame(String paramString) {
    Shell.getLogger().log("[G]: " + paramString);
  }

  /**
   * Adds the account unless an entry with the same name, ignoring case, is already present;
   * listeners hear of it only when it was really added. A null list or null account does nothing,
   * and entries whose name is null never count as a match.
   */
  private void addSeatedPlayer(Account paramAccount)
  {
    synchronized (this.seatLock) {
      if ((this.seatedPlayers != null) && (paramAccount != null)) {
        boolean bool = false;
        for (int i = 0; i < this.seatedPlayers.size(); i++) {
          Account localAccount = (Account)this.seatedPlayers.elementAt(i);
          if ((localAccount.name != null) && (localAccount.name.equalsIgnoreCase(paramAccount.name))) {
            bool = true;
            break;
          }
        }
        if (!bool) {
          this.seatedPlayers.addElement(paramAccount);
          if (this.listeners != null)
            for (int j = 0; j < this.listeners.size(); j++)
              ((TablesListener)this.listeners.elementAt(j)).onSpectatorAdd(paramAccount);
        }
      }
    }
  }

  /**
   * With paramBoolean true (a place was taken) the table info's minPlayers drops by one, for
   * example 4 to 3, and the round entry with the seat's place number gets a fresh Account holding
   * the seat's name and a sitting-out flag taken from the event. With false, the count rises by
   * one and that entry's account is cleared, unless GameParams reports the roster as a command
   * game, in which case nothing changes. minPlayers must be non-null because it is unboxed.
   */
  private void updatePlaceSitStatus(PlayerSeat paramPlaceSession, GameEvent paramGameEvent, boolean paramBoolean)
  {
    int i;
    if (paramBoolean) {
      this.tableInfo.minPlayers = new Integer(this.tableInfo.minPlayers.intValue() - 1);
      for (i = 0; i < this.tableInfo.rounds.length; i++) {
        if (this.tableInfo.rounds[i].placeNumber.intValue() != paramPlaceSession.placeNumber)
          continue;
        this.tableInfo.rounds[i].account = new Account();
        this.tableInfo.rounds[i].placeNumber = paramPlaceSession.placeNumber;
        this.tableInfo.rounds[i].sittingOut = paramGameEvent.isFinal;
        this.tableInfo.rounds[i].account.name = paramPlaceSession.name;
        break;
      }
      this.tableInfo.fee = paramPlaceSession.placeNumber; } else {
      if (!(GameParams.isCommand(this.tableInfo.roster))) {
        this.tableInfo.minPlayers = new Integer(this.tableInfo.minPlayers.intValue() + 1);
        for (i = 0; i < this.tableInfo.rounds.length; i++) {
          if (this.tableInfo.rounds[i].placeNumber.intValue() != paramPlaceSession.placeNumber)
            continue;
          this.tableInfo.rounds[i].account = null;
          break;
        }
        this.tableInfo.fee = null;
      }
    }
  }

  /**
   * Inserts or replaces a named parameter in the first round entry whose place number matches; if
   * none matches, nothing changes. The array is rebuilt through a Vector because arrays cannot
   * grow. Example: parameters [a, stack] plus a new "stack" value gives j = 1 and the entry is
   * replaced; plus a new "x" gives three entries. With duplicate names, the last one is the one
   * replaced.
   */
  private void updatePlaceParameter(Integer paramInteger, FieldValue paramFieldValue) {
    if (this.tableInfo.rounds == null) {
      logGame("updateTableInfoPlayerSessionParameter: tableInfo.places == null");
      return;
    }for (int i = 0; i < this.tableInfo.rounds.length; i++) {
      ProfileInfo localProfileInfo = this.tableInfo.rounds[i];

      if (!(localProfileInfo.placeNumber.equals(paramInteger))) {
        continue;
      }if (localProfileInfo.parameters == null) {
        logGame("Creating and adding playerSessionParameter " + paramFieldValue.name + " to place  #" + paramInteger);
        localProfileInfo.parameters = new FieldValue[] { paramFieldValue };
        return;
      }Vector localVector = new Vector(localProfileInfo.parameters.length);
      int j = -1;
      for (int k = 0; k < localProfileInfo.parameters.length; k++) {
        localVector.addElement(localProfileInfo.parameters[k]);
        if (!(localProfileInfo.parameters[k].name.equals(paramFieldValue.name)))
          continue;
        j = k;
      }
      if (j != -1) {
        logGame("Updating parameter " + paramFieldValue.name + " at index " + j);

        localVector.setElementAt(paramFieldValue, j);
      } else {
        logGame("Adding parameter " + paramFieldValue.name);

        localVector.addElement(paramFieldValue);
      }
      localProfileInfo.parameters = new FieldValue[localVector.size()];
      localVector.copyInto(localProfileInfo.parameters);
      return;
    }
  }

  public static final void logGameWarning(String paramString) {
    Shell.getLogger().logWarning("[G]: " + paramString);
  }

  /**
   * Removes the first entry whose name matches, ignoring case; listeners are told only when an
   * entry was removed.
   */
  private void removeSeatedPlayer(Account paramAccount) {
    synchronized (this.seatLock) {
      if (this.seatedPlayers != null) {
        boolean bool = false;
        for (int i = 0; i < this.seatedPlayers.size(); i++) {
          Account localAccount = (Account)this.seatedPlayers.elementAt(i);

          if ((localAccount.name != null) && (localAccount.name.equalsIgnoreCase(paramAccount.name))) {
            this.seatedPlayers.removeElementAt(i);
            bool = true;
            break;
          }
        }
        if ((bool) && (this.listeners != null))
          for (int j = 0; j < this.listeners.size(); j++)
            ((TablesListener)this.listeners.elementAt(j)).onSpectatorRemove(paramAccount);
      }
    }
  }

  /**
   * Shows the start button when the user's own place has spectator status 1 and is not waiting.
   * The ready deadline comes from the event's timestamp, else from the table info's endTime, else
   * 0. Each place with status 1 then has its pending label cleared, gets that deadline as its
   * leave time and is marked busy.
   */
  private void handleQuorumReady(GameEvent paramGameEvent)
  {
    PlayerSeat localPlayerSeat1 = getPlace(this.placeNumber);
    if ((localPlayerSeat1 != null) && (localPlayerSeat1.spectatorStatus == 1) && (!(localPlayerSeat1.isWaiting))) {
      this.tableView.showStartButton();
    }
    if (paramGameEvent.timestamp != null) {
      this.readyTimeout = paramGameEvent.timestamp.longValue();
    } else if (this.tableInfo.endTime != null)
      this.readyTimeout = this.tableInfo.endTime.longValue();
    else {
      this.readyTimeout = 0L;
    }
    for (int i = 0; i < this.places.size(); i++) {
      PlayerSeat localPlayerSeat2 = (PlayerSeat)this.places.elementAt(i);
      getPlaceInfo(localPlayerSeat2.placeNumber);
      if ((localPlayerSeat2 != null) && (localPlayerSeat2.spectatorStatus == 1)) {
        localPlayerSeat2.clearPending();
        localPlayerSeat2.markLeaveTime(this.readyTimeout);
        localPlayerSeat2.setBusy();
      }
    }

    this.tableView.refreshTableArea();

    // The notice and sound happen only when this table's window is not in front and the
    // user holds a place here.
    if ((!(WindowManager.isCurrentWindow(this.tableView))) && (getPlace(this.placeNumber) != null)) {
      MessageBox.showNotice("_quorumreadymsg " + this.tableInfo.title);
      loadFxMoves();
    }
  }

  /**
   * Brings a place back to idle: not busy, leave time 0 and its other times reset. It is used when
   * a party starts or stops and when a player reports ready.
   */
  private static void resetPlace(PlayerSeat paramPlaceSession) {
    paramPlaceSession.clearBusy();
    paramPlaceSession.markLeaveTime(0L);
    paramPlaceSession.resetTimes();
  }
  /**
   * Kept in step with tableInfo; the -9 buy-in notice appends this label to the amount.
   */
  private void updateGameTypeName() {
    this.gameTypeName = currencyLabel(this.tableInfo.roster);
  }
  /**
   * True only when the user's place exists and its seat object is non-null.
   */
  private boolean hasPlace() {
    return getPlaceSession() != null;
  }

  /**
   * Returns the index of the first place whose name is empty, or -1 when none is. Example: names
   * ["Ann", "", ""] give 1.
   */
  private int findFreePlaceIdx() {
    for (int i = 0; i < this.places.size(); i++) {
      if (((PlayerSeat)this.places.elementAt(i)).isNameEmpty()) {
        logGame("getFreePlaceIdx: " + i);
        return i;
      }
    }
    logGame("getFreePlaceIdx: -1");
    return -1;
  }

  /**
   * getTournamentId runs before tournamentData is set, so the id comes from the table info's
   * entrants. Passing this as the listener is what later routes tournament data to
   * notifyItemWithFlag.
   */
  public PokerTable(int paramInt, TournamentDetails paramTableInfo) {
    this.gameMod = paramInt;
    this.tableInfo = paramTableInfo;
    Long localLong = getTournamentId();
    Shell.getLogger().log("open table: tournamentId = " + localLong);
    if (localLong != null) {
      TournamentService.subscribeTournament(localLong.longValue(), 0, Boolean.TRUE, this, true);
    }

    this.places = new Vector();
    this.eventQueue = new Vector();
    this.numPlayers = 0;
    this.placeNumber = -1;
    if (paramTableInfo != null) {
      // Each round entry becomes one place. Without an account the place keeps an empty name and
      // AppConfig.noValue as its user id. A null sittingOut means not waiting, while true also
      // shows the "_sitout" pending label.
      this.maxPlayers = paramTableInfo.rounds.length;
      for (int i = 0; i < paramTableInfo.rounds.length; i++) {
        long l1 = AppConfig.noValue;
        String str = null;
        ProfileInfo localProfileInfo = paramTableInfo.rounds[i];
        PlayerSeat localPlayerSeat = createPlace(localProfileInfo.placeNumber.intValue());

        if (localProfileInfo.sittingOut == null) {
          localPlayerSeat.setWaiting(false);
        } else {
          localPlayerSeat.setWaiting(localProfileInfo.sittingOut.booleanValue());
          if (localPlayerSeat.isWaiting) {
            localPlayerSeat.setPending(LocalizedStrings.getDefaultString("_sitout"), -1);
          }
        }

        if (localProfileInfo.account != null) {
          str = localProfileInfo.account.name;
          l1 = localProfileInfo.account.userId;
          // An account present in the table info means the place is occupied, so its level becomes
          // the seat index and its spectator status becomes 1.
          localPlayerSeat.setSeatIndex(localProfileInfo.account.level);
          localPlayerSeat.setSpectatorStatus(1);
        }

        if (str == null) {
          str = "";
        }
        localPlayerSeat.setName(str);
        localPlayerSeat.join(l1);

        FieldValue[] arrayOfFieldValue = localProfileInfo.parameters;
        if (arrayOfFieldValue != null) {
          for (int j = 0; j < arrayOfFieldValue.length; j++) {
            // A "userBuyin" parameter seeds the place's waitTime; if the name repeats, the last
            // value wins.
            if (arrayOfFieldValue[j].name.equals("userBuyin"))
              localPlayerSeat.waitTime = arrayOfFieldValue[j].value.longValue;
          }
        }
        this.places.addElement(localPlayerSeat);
      }

      updateGameTypeName();
    }
  }

  /**
   * Returns the oldest queued event, or null when the queue is empty; removal happens under the
   * same lock as enqueueEvent.
   */
  public final GameEvent pollEvent() {
    GameEvent localGameEvent;
    synchronized (this.eventQueue) {
      if (this.eventQueue.size() == 0)
        return null;
      localGameEvent = (GameEvent)this.eventQueue.firstElement();
      this.eventQueue.removeElement(localGameEvent);
    }
    return localGameEvent;
  }
  /**
   * Factory that subclasses may override. The constructor calls it, so an override runs before the
   * subclass's own field initializers.
   */
  public PlayerSeat createPlace(int paramInt) {
    return new PlayerSeat(paramInt, this);
  }

  public void setPartyId(long paramLong) {
    if (this.partyId != paramLong)
      this.partyId = paramLong;
  }

  @Override
  public final void onStart(Class paramClass)
  {
  }

  @Override
  public final void onReject(Class paramClass, boolean paramBoolean)
  {
  }

  /**
   * Only "requestRebuy" and "stack" reach the place object; other names are only stored by
   * updatePlaceParameter. A place with that number must exist, since getPlace's result is used
   * without a null check.
   */
  public final void applyPlaceParameter(Integer paramInteger, FieldValue paramFieldValue) {
    if ("requestRebuy".equals(paramFieldValue.name))
      getPlace(paramInteger.intValue()).setRebuy(paramFieldValue.value.boolValue.booleanValue());
    else if ("stack".equals(paramFieldValue.name))
      getPlace(paramInteger.intValue()).lastRequestTime = paramFieldValue.value.longValue;
  }

  /**
   * Stores the given vector itself and hands it to each listener while still holding seatLock, so
   * the list cannot change mid-notification.
   */
  public final void setSeatedPlayers(Vector paramVector)
  {
    synchronized (this.seatLock) {
      this.seatedPlayers = paramVector;
      if (this.listeners != null)
        for (int i = 0; i < this.listeners.size(); i++)
          ((TablesListener)this.listeners.elementAt(i)).setSpectatorList(this.seatedPlayers);
    }
  }

  /**
   * Replaces the table info and recomputes the currency label; the places vector is not rebuilt
   * from the new rounds.
   */
  public void setTableInfo(TournamentDetails paramTableInfo)
  {
    this.tableInfo = paramTableInfo;

    updateGameTypeName();
  }

  @Override
  public void notifyItemWithFlag(Session paramSession, Item2 paramItem2) {
    synchronized ((SettingsStore.getLock())) {
      if (paramSession.code == 1) {
        this.tournamentData = new TournamentData().parseFrom(paramItem2);
        Shell.getLogger().log("tournament data received for table " + this.tableId);
        if (this.tableView != null)
          this.tableView.checkTournamentStart(this);
      }
    }
  }

  public final void enqueueEvent(GameEvent paramGameEvent)
  {
    synchronized (this.eventQueue) {
      this.eventQueue.addElement(paramGameEvent);
    }
  }

  /**
   * Does nothing while the user holds no place. Any existing window with id 109 is destroyed
   * first, so at most one such screen exists. The screen is queued on the view of the table that
   * TableManager returns for this id, and the method returns early when none is found.
   */
  public void queueBuyInScreen(PlayerSeat paramPlaceSession) {
    if (this.placeNumber != -1) {
      if (WindowManager.getWindowById(109) != null) {
        logGame("Old BuyIn screen has been destroyed");
        WindowManager.destroyWindow(109, true);
      }
      PokerTable localPokerTable = TableManager.findTableById(this.tableInfo.id.longValue());
      if (localPokerTable == null) {
        logGameWarning("Can't queue buy-in screen for table with hash: " + this.tableInfo.id + ". Table not found!");
        return;
      }

      BuyinLimitScreen localBuyinLimitScreen = new BuyinLimitScreen(this.tableInfo);

      localPokerTable.tableView.showOrQueueScreen(localBuyinLimitScreen, false, 32, false, false);
    }
  }

  public abstract void parseMessage(byte[] paramArrayOfByte, int paramInt) throws ProtocolException;

  public void onPlayersUpdated(Attribute[] paramArrayOfAttribute)
  {
  }

  /**
   * The seat object of the user's own place, or null when the user holds no place.
   */
  public final SizeProvider getPlaceSession() {
    PlayerSeat localPlayerSeat = getPlace(this.placeNumber);
    return localPlayerSeat != null ? localPlayerSeat.seat : null;
  }

  /**
   * Linear scan by place number; null when no place has that number, including -1.
   */
  public final PlayerSeat getPlace(int paramInt) {
    for (int i = 0; i < this.places.size(); i++) {
      PlayerSeat localPlayerSeat = (PlayerSeat)this.places.elementAt(i);

      if (localPlayerSeat.placeNumber == paramInt) {
        return localPlayerSeat;
      }

    }

    return null;
  }

  /**
   * The place is resolved once from the event's place number (index -1 and a null place when the
   * event has none). Branches then check that place themselves, and most end by refreshing the
   * table area.
   */
  public void processTableEvent(GameEvent paramGameEvent)
  {
    int i = -1;

    String str = null;

    PlayerSeat localPlayerSeat1 = null;

    logGame("processTableEventQueue() event = " + paramGameEvent.toString());

    if (paramGameEvent.placeNumber != null) {
      i = paramGameEvent.placeNumber.intValue();
      localPlayerSeat1 = getPlace(i);
    }
    str = paramGameEvent.name;
    // A name inside the event's account overrides the event's own name field.
    if (paramGameEvent.tableInfo != null)
      str = paramGameEvent.tableInfo.name;
    switch (paramGameEvent.type) {
    case 3:
      TournamentDetails localTableInfo = paramGameEvent.table;
      setTableInfo(localTableInfo);

      // The profile-updated message appears only for non-tournament rosters and only when this
      // table's window is in front.
      if ((!(GameParams.isTournament(localTableInfo.roster))) && (WindowManager.isCurrentWindow(this.tableView)))
        MessageBox.showMessage("_prflupdatedmsg");
      break;
    case 38:
      this.spectating = true;
      break;
    case 39:
      this.spectating = false;
      break;
    // Party start: announces the party number held in chips and clears the quorum flag. It resets
    // every place and every round's verified flag, then sets the party id and lets the subclass
    // react before the final refresh.
    case 13:
      this.tableView.showStatus(" ");
      this.tableView.showStatus("----------");
      this.tableView.showStatus(LocalizedStrings.getDefaultString("_party") + " " + paramGameEvent.chips);
      logGame("received PARTY_STARTED");
      this.tableInfo.live = null;
      for (int j = 0; j < this.places.size(); j++) {
        localPlayerSeat1 = (PlayerSeat)this.places.elementAt(j);
        localPlayerSeat1.clearPending();
        resetPlace(localPlayerSeat1);
      }

      for (int k = 0; k < this.tableInfo.rounds.length; k++) {
        this.tableInfo.rounds[k].verified = Boolean.FALSE;
      }
      this.tableView.onChanged();
      // A user with neither a place nor a selected free place leaves the table view.
      if ((this.selectedPlaceIdx == -1) && (this.placeNumber == -1)) {
        this.tableView.leaveTable();
      }

      if (paramGameEvent.handInfo != null) {
        this.numPlayers = paramGameEvent.handInfo.seats.length;
      }

      setPartyId(paramGameEvent.chips.longValue());
      onTableEvent(paramGameEvent);

      this.tableView.refreshTableArea();
      break;
    case 14:
      logGame("received PARTY_FINISHED");
      for (int k = 0; k < this.places.size(); k++) {
        localPlayerSeat1 = (PlayerSeat)this.places.elementAt(k);

        // Only places whose status code is 1 or 2 are freed from busy when the party ends.
        if ((localPlayerSeat1.statusCode == 1) || (localPlayerSeat1.statusCode == 2))

          localPlayerSeat1.clearBusy();
      }
      // The subclass hook runs before partyId is reset, so it can still read the finished party's
      // id.
      onPartyFinished();
      setPartyId(AppConfig.noValue);

      if ((getTournamentData() != null) && (getTournamentData().info.phase == 3) && (this.timerMessage != null))
        this.tableView.showWaitDialog(3600000L, "", this.timerMessage, null);
      break;
    case 15:
      logGame("received GAME_OVER");
      onPlayersChanged(paramGameEvent.actions);
      break;
    case 16:
      // Status code 5 is what the type-5 timer branch sets, so this undoes that busy mark before
      // the subclass sees the update.
      for (int k = 0; k < this.places.size(); k++) {
        localPlayerSeat1 = (PlayerSeat)this.places.elementAt(k);

        if (localPlayerSeat1.statusCode == 5)
          localPlayerSeat1.clearBusy();
      }
      onPlayersUpdated(paramGameEvent.actions);
      break;
    case 17:
      logGame("QUORUM_READY");
      // live and endTime are set before handleQuorumReady, so its fallback to endTime reads this
      // same timestamp.
      this.tableInfo.live = Boolean.TRUE;
      this.tableInfo.endTime = paramGameEvent.timestamp;
      handleQuorumReady(paramGameEvent);
      break;
    // Quorum lost: the deadline is cleared, the user's own view is updated if that place has
    // status 1, and all places and verified flags are reset.
    case 18:
      this.tableInfo.live = null;
      PlayerSeat localPlayerSeat2 = getPlace(this.placeNumber);
      this.readyTimeout = 0L;

      if ((localPlayerSeat2 != null) && (localPlayerSeat2.spectatorStatus == 1)) {
        ProfileInfo localProfileInfo = getPlaceInfo(localPlayerSeat2.placeNumber);
        this.tableView.onChanged();
        this.tableView.onTableUpdate(localPlayerSeat2.isWaiting, localPlayerSeat2.isActive, localProfileInfo);
      }

      for (int k = 0; k < this.places.size(); k++) {
        localPlayerSeat1 = (PlayerSeat)this.places.elementAt(k);
        localPlayerSeat1.clearPending();
        resetPlace(localPlayerSeat1);
      }

      for (int k = 0; k < this.tableInfo.rounds.length; k++) {
        this.tableInfo.rounds[k].verified = Boolean.FALSE;
      }
      this.tableView.refreshTableArea();
      break;
    case 25:
    case 26:
      long l = paramGameEvent.timestamp;
      // Types 25 and 26 share one branch: 25 starts a timer and 26 stops it. The event's count
      // selects which timer. A missing place returns without a refresh.
      String str1 = paramGameEvent.type == 25 ? "TIMER_STARTED" : "TIMER_STOPED";
      logGame(str1 + " received time = " + l + " timerType = " + paramGameEvent.count + " placeNumber = " + paramGameEvent.placeNumber);
      if (localPlayerSeat1 == null) {
        logGameWarning("received time but place == null!");
        return;
      }
      switch (paramGameEvent.count) {
      // Example: type 25 with count 1 and time 5000 marks the place busy with join time 5000; type
      // 26 with count 1 clears busy and sets join time 0.
      case 1:
        if (paramGameEvent.type == 25) {
          localPlayerSeat1.setBusy();
          localPlayerSeat1.markJoinTime(l);
        } else {
          localPlayerSeat1.clearBusy();
          localPlayerSeat1.markJoinTime(0L);
        }
        break;
      case 2:
        localPlayerSeat1.markSitTime(l);
        localPlayerSeat1.markJoinTime(0L);
        if (paramGameEvent.type == 26)
          localPlayerSeat1.clearBusy();
        else {
          localPlayerSeat1.setBusy();
        }
        break;
      // The local clock is stored next to the server's stand time, so the remaining time can be
      // measured from when the event arrived.
      case 5:
        localPlayerSeat1.statusCode = 5;
        localPlayerSeat1.standTime = l;
        localPlayerSeat1.statusTime = System.currentTimeMillis();
        if (paramGameEvent.type == 26)
          localPlayerSeat1.clearBusy();
        else {
          localPlayerSeat1.setBusy();
        }
        break;
      default:
        break;
      }
      this.tableView.refreshTableArea();

      break;
    case 27:
      // Move data is handed to the subclass with the place number; any exception is logged and
      // swallowed so the rest of the event stream is still processed, and no refresh happens on
      // failure.
      try
      {
        parseMessage(paramGameEvent.data, i);
        this.tableView.refreshTableArea();
      } catch (Exception localException) {
        logGameWarning("Error processing move from place " + String.valueOf(i));
        localException.printStackTrace();
      }
      break;
    case 11:
      onEventHandled(paramGameEvent);
      break;
    case 31:
      logGame("BUYIN_CHANGED: place = " + localPlayerSeat1);
      if (localPlayerSeat1 == null) {
        logGameWarning(">>> Error BUYIN_CHANGED handle: place #" + i + " is null");
      } else {
        // The new buy-in is stored in the place's waitTime field.
        localPlayerSeat1.waitTime = (int)paramGameEvent.balance.longValue();
        this.tableView.refreshTableArea();
      }
      break;
    case 7:
    case 8:
      logGame("SPECTATOR_SAT || SPECTATOR_SAT_OUT");
      if (localPlayerSeat1 != null) {
        if (str != null) {
          localPlayerSeat1.setName(str);
        }
        if ((paramGameEvent.tableInfo != null) && (paramGameEvent.tableInfo.userId != null)) {
          localPlayerSeat1.join(paramGameEvent.tableInfo.userId.longValue());
        }
        // Type 8 means sitting out: the place is marked waiting with the "_sitout" label, while
        // type 7 clears the label.
        localPlayerSeat1.setWaiting(paramGameEvent.type == 8);

        if (paramGameEvent.type == 8) {
          localPlayerSeat1.setPending(LocalizedStrings.getDefaultString("_sitout"), -1);
        } else {
          localPlayerSeat1.clearPending();
        }
        updatePlaceSitStatus(localPlayerSeat1, paramGameEvent, true);

        onSpectatorSat(localPlayerSeat1);

        this.tableView.refreshTableArea();
      }
      break;
    case 29:
      // The name and user id change only when a name is known, but the sit status and the hook run
      // whenever the place exists.
      if ((localPlayerSeat1 != null) && (str != null)) {
        localPlayerSeat1.setName(str);
        if ((paramGameEvent.tableInfo != null) && (paramGameEvent.tableInfo.userId != null)) {
          localPlayerSeat1.join(paramGameEvent.tableInfo.userId.longValue());
        }

      }

      if (localPlayerSeat1 != null) {
        updatePlaceSitStatus(localPlayerSeat1, paramGameEvent, true);

        onSpectatorSat(localPlayerSeat1);
      }
      break;
    // Clears the place. Its name is emptied before startSelectPlace2 runs, so findFreePlaceIdx can
    // select the place just freed.
    case 28:
      if (localPlayerSeat1 != null) {
        localPlayerSeat1.setSeat(null);
        localPlayerSeat1.setName("");
        localPlayerSeat1.join(0L);
        localPlayerSeat1.waitTime = 0L;
        localPlayerSeat1.setWaiting(false);
        localPlayerSeat1.resetTimes();

        if ((this.placeNumber == -1) && (this.selectedPlaceIdx == -1)) {
          startSelectPlace2();
        }

        localPlayerSeat1.setSeatIndex(1);
        localPlayerSeat1.isActive = false;

        localPlayerSeat1.setSpectatorStatus(0);
        this.tableView.refreshTableArea();
        onPlaceCleared(localPlayerSeat1);
      }
      break;
    case 22:
      String str2 = paramGameEvent.name + LocalizedStrings.getDefaultString(" _invaccepted");
      this.tableView.showStatus(str2);

      MessageBox.showWarning(str2);

      break;
    // Sit-down confirmed: the user's nick and id fill the place and placeNumber now points at it.
    // The event's isFinal flag becomes both the waiting and the active state.
    case -1:
      logGame("SITDOWN_SPECTATOR_RESPONSE");

      if (localPlayerSeat1 == null) {
        logGameWarning("SITDOWN_SPECTATOR_RESPONSE: Can't find place #" + paramGameEvent.placeNumber);
        break;
      }

      localPlayerSeat1.setName(UserProfile.getNick());
      localPlayerSeat1.join(UserProfile.getRewardedVideoId());
      this.placeNumber = localPlayerSeat1.placeNumber;
      this.pendingBuyIn = 0L;
      logGame("player " + UserProfile.getNick() + " sit down at place " + localPlayerSeat1.placeNumber);

      localPlayerSeat1.setSpectatorStatus(1);

      boolean bool2 = paramGameEvent.isFinal;
      localPlayerSeat1.setWaiting(bool2);
      localPlayerSeat1.isActive = bool2;
      ProfileInfo localProfileInfo1 = getPlaceInfo(this.placeNumber);

      this.tableView.onChanged();

      // The first view update fires only for a place without a seat object that is not sitting
      // out; the second, after the subclass hook, always fires with freshly read round info.
      if ((localPlayerSeat1.seat == null) && (!(paramGameEvent.isFinal))) {
        this.tableView.onTableUpdate(paramGameEvent.isFinal, localPlayerSeat1.isActive, localProfileInfo1);
      }

      updatePlaceSitStatus(localPlayerSeat1, paramGameEvent, true);

      onPlaceUpdated(localPlayerSeat1);

      ProfileInfo localProfileInfo2 = getPlaceInfo(this.placeNumber);
      this.tableView.onTableUpdate(localPlayerSeat1.isWaiting, localPlayerSeat1.isActive, localProfileInfo2);

      this.tableView.refreshTableArea();
      break;
    case -2:
      // The place is looked up before placeNumber becomes -1; startSelectPlace2 later relies on
      // that -1 to let the user pick a new place.
      PlayerSeat localPlayerSeat3 = getPlace(this.placeNumber);
      this.placeNumber = -1;
      this.pendingBuyIn = 0L;
      this.userStatus = 2;
      if (localPlayerSeat3 != null) {
        localPlayerSeat3.setName("");
        localPlayerSeat3.join(0L);

        localPlayerSeat3.sitTime = 0L;
        localPlayerSeat3.setSpectatorStatus(0);
        localPlayerSeat3.setWaiting(false);
        localPlayerSeat3.isActive = false;

        localPlayerSeat3.clearPending();

        localPlayerSeat3.waitTime = 0L;

        updatePlaceSitStatus(localPlayerSeat3, paramGameEvent, false);
      }
      this.tableView.onChanged();

      // The buy-in screen, whether shown or still queued in the view, is removed because the user
      // no longer holds a place.
      WindowManager.destroyWindow(109, true);

      this.tableView.removePendingScreen(109);

      startSelectPlace2();

      this.tableView.refreshTableArea();
      break;
    case -11:
      logGame("TABLE PASSWORD RESPONSE: " + paramGameEvent.pot.code);
      break;
    case -6:
      // A result code other than 1 shows the error and brings back the start button; the ready
      // message is still sent for the user's own place, which must exist.
      if (paramGameEvent.pot.code != 1) {
        ((GameController)WindowManager.getWindowFactory()).showError(paramGameEvent.pot, null, null);

        this.tableView.showStartButton();
      }
      PlayerSeat localPlayerSeat4 = getPlace(this.placeNumber);
      localPlayerSeat4.sendReady();
      this.tableView.refreshTableArea();
      break;
    case -10:
      if (localPlayerSeat1 == null) {
        logGameWarning("CHANGE_SITOUT_RESPONSE: Can't find place #" + paramGameEvent.placeNumber);
        break;
      }
      logGame("CHANGE_SITOUT_RESPONSE: " + paramGameEvent.isFinal);

      localPlayerSeat1.setName(UserProfile.getNick());
      localPlayerSeat1.join(UserProfile.getRewardedVideoId());
      this.placeNumber = localPlayerSeat1.placeNumber;

      ProfileInfo localProfileInfo5 = getPlaceInfo(this.placeNumber);
      // The previous waiting state is saved before it is overwritten, because the onChanged test
      // below needs it.
      boolean bool3 = localPlayerSeat1.isWaiting;
      localPlayerSeat1.setSpectatorStatus(1);
      localPlayerSeat1.setWaiting(paramGameEvent.isFinal);
      localPlayerSeat1.isActive = paramGameEvent.isWinner;

      // onChanged fires when the user now sits out, or was waiting and the event reports not
      // active.
      if ((paramGameEvent.isFinal) || ((!(paramGameEvent.isWinner)) && (bool3))) {
        this.tableView.onChanged();
      }

      this.tableView.onTableUpdate(paramGameEvent.isFinal, paramGameEvent.isWinner, localProfileInfo5);

      if (paramGameEvent.isFinal)
        localPlayerSeat1.setPending(LocalizedStrings.getDefaultString("_sitout"), -1);
      else {
        localPlayerSeat1.clearPending();
      }
      updatePlaceSitStatus(localPlayerSeat1, paramGameEvent, true);

      this.tableView.refreshTableArea();

      logGame("tableInfo.quorumIsReady = " + this.tableInfo.live);

      // Returning to play while the quorum flag is TRUE but the subclass reports no quorum re-runs
      // the quorum handling. Places whose round entry is already verified then send ready again
      // and are reset; for example verified values [TRUE, FALSE, null] resend only the first.
      if ((!(paramGameEvent.isFinal)) && (this.tableInfo.live != null) && (this.tableInfo.live.booleanValue()))
      {
        if (!(isQuorumReady())) {
          logGame("handle quorum ready after sit down");
          handleQuorumReady(paramGameEvent);

          for (int k = 0; k < this.tableInfo.rounds.length; k++) {
            if ((this.tableInfo.rounds[k].verified == null) || 
              
              (!(this.tableInfo.rounds[k].verified.booleanValue())))
              continue;
            localPlayerSeat1 = getPlace(this.tableInfo.rounds[k].placeNumber.intValue());

            if (localPlayerSeat1 == null)
              continue;
            localPlayerSeat1.sendReady();
            resetPlace(localPlayerSeat1);

            this.tableView.showStatus(localPlayerSeat1.name + LocalizedStrings.getDefaultString(" _spectplready"));
          }
        }
      }
      break;
    case 34:
      logGame("REQUEST_BUYIN");

      // The buy-in limits are written to the table TableManager returns for this id, which is
      // where queueBuyInScreen shows the screen.
      PokerTable localPokerTable = TableManager.findTableById(this.tableInfo.id.longValue());

      if (localPokerTable != null) {
        localPokerTable.minBuyIn = paramGameEvent.maxBet;
        localPokerTable.maxBuyIn = paramGameEvent.blind;
      }
      queueBuyInScreen(localPlayerSeat1);
      this.tableView.onChanged();

      break;
    case 20:
      if (localPlayerSeat1 != null) {
        localPlayerSeat1.setSpectatorStatus(1);
        // Only the user's own place triggers a view update; other places just get status 1.
        if (localPlayerSeat1.equals(getPlace(this.placeNumber))) {
          ProfileInfo localProfileInfo6 = getPlaceInfo(localPlayerSeat1.placeNumber);
          this.tableView.onTableUpdate(localPlayerSeat1.isWaiting, localPlayerSeat1.isActive, localProfileInfo6);
        }
      }
      break;
    case 35:
      if (localPlayerSeat1 != null) {
        // The event must carry an account, since its level becomes the seat index.
        int m = paramGameEvent.tableInfo.level;
        localPlayerSeat1.setSeatIndex(m);
        logGame("SPECTATOR_STATUS_CHANGED: name = " + localPlayerSeat1.name + " status = " + m);

        this.tableView.refreshTableArea();
      }
      break;
    case 23:
      String str3 = paramGameEvent.name + LocalizedStrings.getDefaultString(" _invdecl");
      this.tableView.showStatus(str3);
      // The decline reason is appended, as a localized string, only when it is longer than three
      // characters.
      if ((paramGameEvent.message != null) && (paramGameEvent.message.length() > 3)) {
        str3 = str3 + " (" + LocalizedStrings.getDefaultString(paramGameEvent.message) + ")";
      }

      MessageBox.showWarning(str3);
      break;
    case 24:
      logGame("USER_KICKED");
      // The kick message is shown only when the id in minBet equals the user's own id.
      if ((paramGameEvent.minBet != null) && (paramGameEvent.minBet.longValue() == UserProfile.getRewardedVideoId()))
        MessageBox.showMessage("_youhavebeenkicked", true);
      break;
    case 9:
      logGame("SPECTATOR_STOOD_UP");

      if (localPlayerSeat1 != null)
        localPlayerSeat1.clearPending();
      break;
    case -9:
      PlayerSeat localPlayerSeat5 = getPlace(this.placeNumber);
      // A TRUE flag defers the buy-in: it is announced and remembered in pendingBuyIn. A null or
      // false flag writes it to the user's place right away; for example, balance 500 gives
      // waitTime 500 and pendingBuyIn 0.
      if ((paramGameEvent.flag != null) && ((paramGameEvent.flag != null) && (paramGameEvent.flag.booleanValue()))) {
        if ((paramGameEvent.flag != null) && (paramGameEvent.flag.booleanValue())) {
          MessageBox.showNotice(paramGameEvent.balance + this.gameTypeName + " _addbuyinaftermsg");

          this.pendingBuyIn = paramGameEvent.balance.longValue();
        }
      } else {
        if (localPlayerSeat5 != null) {
          localPlayerSeat5.waitTime = (int)paramGameEvent.balance.longValue();
        }
        this.pendingBuyIn = 0L;
      }
      break;
    case 10:
      logGame("SPECTATOR_IS_READY : place = " + localPlayerSeat1 + (localPlayerSeat1 != null ? " #" + localPlayerSeat1.placeNumber : "null"));

      if (localPlayerSeat1 != null) {
        ProfileInfo localProfileInfo7 = getPlaceInfo(localPlayerSeat1.placeNumber);
        // The verified flag set here is what the sit-out response case later reads to resend
        // ready; the round entry must exist.
        localProfileInfo7.verified = Boolean.TRUE;
        localPlayerSeat1.sendReady();
        resetPlace(localPlayerSeat1);

        this.tableView.showStatus(localPlayerSeat1.name + LocalizedStrings.getDefaultString(" _spectplready"));

        this.tableView.refreshTableArea();
      }
      break;
    case 5:
      this.tableView.showStatus(LocalizedStrings.getDefaultString("_spectcomeup: ") + str);

      // The arriving spectator's account goes into seatedPlayers, which ignores duplicate names.
      addSeatedPlayer(paramGameEvent.tableInfo);

      if (isPlayerAtTable(str)) {
        loadFxMoves();
        // The warning needs spectating mode, a window that is not in front and a place held by the
        // user.
        if ((this.spectating) && (!(WindowManager.isCurrentWindow(this.tableView))) && (hasPlace()))
          MessageBox.showWarning(str + LocalizedStrings.getDefaultString(" _cametable ") + this.tableInfo.title);
      }
      break;
    case 6:
      this.tableView.showStatus(LocalizedStrings.getDefaultString("_spectleft: ") + str);

      removeSeatedPlayer(paramGameEvent.tableInfo);
      break;
    case 4:
      // The new owner's name goes into description and the owner's id into startTime, which must
      // be non-null for the comparison below.
      this.tableInfo.description = paramGameEvent.name;
      this.tableInfo.startTime = paramGameEvent.minBet;

      logGame("===> Table Owner changed to " + this.tableInfo.description);

      if (this.tableInfo.startTime.longValue() == UserProfile.getRewardedVideoId()) {
        this.tableView.showStatus(LocalizedStrings.getDefaultString("_youbecameowner "));
      }
      this.tableView.refreshTableArea();
      break;
    case 30:
      // The parameter is stored in the round info first and only then applied to the place object.
      updatePlaceParameter(paramGameEvent.placeNumber, paramGameEvent.param);

      applyPlaceParameter(paramGameEvent.placeNumber, paramGameEvent.param);

      break;
    case 40:
      this.tableView.cancelTimer();

      break;
    case 12:
      logGame("received GAME_STARTED");

      if (paramGameEvent.handInfo != null) {
        this.numPlayers = paramGameEvent.handInfo.seats.length;

        logGame(" at " + this.numPlayers + " players");
      }
      this.tableView.refreshTableArea();
      break;
    default:
      break;
    }
  }

  public final void showBuyInScreen(PlayerSeat paramPlaceSession)
  {
    // Unlike queueBuyInScreen, this registers and shows the screen at once instead of going
    // through the view's queue.
    BuyInScreen localBuyInScreen = new BuyInScreen(this, paramPlaceSession, GameParams.getGameType(this.tableInfo.roster));

    WindowManager.registerWindow(localBuyInScreen, null);
    WindowManager.showWindow(localBuyInScreen, false, 32, false);
  }

  public abstract void onPlayersChanged(Attribute[] paramArrayOfAttribute);

  public final int countSeatedPlaces()
  {
    int i = 0;
    for (int j = 0; j < this.places.size(); j++) {
      if (!(((PlayerSeat)this.places.elementAt(j)).isNameEmpty()))
        continue;
      i++;
    }

    return i;
  }

  /**
   * Linear scan of the round entries; null when tableInfo is null or no entry has that place
   * number.
   */
  public final ProfileInfo getPlaceInfo(int paramInt)
  {
    if (this.tableInfo == null) {
      return null;
    }
    for (int i = 0; i < this.tableInfo.rounds.length; i++) {
      if (this.tableInfo.rounds[i].placeNumber.intValue() == paramInt)
        return this.tableInfo.rounds[i];
    }
    return null;
  }

  public abstract void onTableEvent(GameEvent paramGameEvent);

  /**
   * Gives the place status 1. If the user was choosing a place and someone else took the selected
   * one, the selection moves to the next free place, and userStatus becomes 2 when none is left.
   */
  public void onSpectatorSat(PlayerSeat paramPlaceSession)
  {
    logGame("Table(): Handle spectator sat...");

    paramPlaceSession.setSpectatorStatus(1);
    if ((this.userStatus == 1) && (this.selectedPlaceIdx != -1) && (((PlayerSeat)this.places.elementAt(this.selectedPlaceIdx)).placeNumber == paramPlaceSession.placeNumber)) {
      this.selectedPlaceIdx = findFreePlaceIdx();
      if (this.selectedPlaceIdx == -1)
        this.userStatus = 2; 
    }
  }

  /**
   * Needs an exact, case-sensitive name match on a place that also has a seat object; a null name
   * gives false.
   */
  public final boolean isPlayerAtTable(String paramString) {
    if (paramString != null) {
      for (int i = 0; i < this.places.size(); i++) {
        PlayerSeat localPlayerSeat = (PlayerSeat)this.places.elementAt(i);

        if ((paramString.equals(localPlayerSeat.name)) && (localPlayerSeat.seat != null))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Acts only while the user holds no place. Tournament tables leave the view without selecting a
   * new place; other tables select the first free one and set userStatus 1 when found.
   */
  public void startSelectPlace2() {
    logGame("--------------------> startSelectPlace()");
    if (this.placeNumber == -1) {
      this.tableView.leaveTable();
      if (!(GameParams.isTournament(this.tableInfo.roster))) {
        this.selectedPlaceIdx = findFreePlaceIdx();
        if (this.selectedPlaceIdx != -1) {
          this.userStatus = 1;
          this.tableView.refreshTableArea();
        }
      }
    }
  }

  public void onEventHandled(GameEvent paramGameEvent) {
  }

  public void onPlaceCleared(PlayerSeat paramPlaceSession) {
  }

  /**
   * selectedPlaceIdx must be a valid index here. A minimum buy-in from the roster's "minbuyin"
   * option is sent only when the window factory enables it, otherwise null is sent.
   */
  public void sendSitDown() {
    PlayerSeat localPlayerSeat = (PlayerSeat)this.places.elementAt(this.selectedPlaceIdx);

    Long localLong = null;
    if (WindowManager.getWindowFactory().isMinBuyinEnabled()) {
      Integer localInteger = GameParams.getIntOption(this.tableInfo.roster, "minbuyin");

      if (localInteger != null)
        localLong = new Long(localInteger.intValue());
    }
    GameServiceManager.sendTableJoin(this.tableInfo.id, Integer.valueOf(localPlayerSeat.placeNumber), localLong);
  }

  public abstract void onPlaceUpdated(PlayerSeat paramPlaceSession);

  /**
   * Sends the seat request with value 1, then clears the user's own place locally; that place must
   * exist.
   */
  public final void leaveSeat()
  {
    GameServiceManager.sendTableSeat(this.tableInfo.id, 1);
    getPlace(this.placeNumber).clearBusy();
    getPlace(this.placeNumber).markLeaveTime(0L);
    this.tableView.refreshTableArea();
  }

  public final String getGameTypeKey() {
    return this.tableInfo != null ? GameParams.getGameType(this.tableInfo.roster) : null;
  }

  public abstract void onPartyFinished();

  public abstract boolean isQuorumReady();

  /**
   * Runs only when the user holds a place. The "1fxmove" setting controls the sound and "2fxmove"
   * the vibration, and both default to true.
   */
  public final void loadFxMoves() {
    if (hasPlace()) {
      if (Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "1fxmove", true, true))
      {
        FxMoves.play(3);
      }
      if (Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "2fxmove", true, true))
        FxMoves.vibrate();
    }
  }

  /**
   * Until tournament data arrives, the id comes from the "tournamentid" entry in the entrants,
   * which must be non-null; null when that entry is absent.
   */
  public final Long getTournamentId()
  {
    if (this.tournamentData == null) {
      FieldValue[] arrayOfFieldValue = this.tableInfo.entrants;
      for (int i = 0; i < arrayOfFieldValue.length; i++) {
        if ("tournamentid".equals(arrayOfFieldValue[i].name)) {
          return arrayOfFieldValue[i].value.longValue;
        }
      }

      return null;
    }

    return new Long(this.tournamentData.info.id);
  }

  /**
   * Every call is logged with this object's hash code, so calls from different table instances can
   * be told apart.
   */
  public final TournamentData getTournamentData()
  {
    Shell.getLogger().log("getTournamentData: " + hashCode() + " - " + this.tournamentData);
    return this.tournamentData;
  }

  @Override
  public String toString() {
    return "Table: id=" + this.tableId + " gameMod=" + this.gameMod + " placeNumber=" + this.placeNumber + " numPlayers=" + this.numPlayers + " minPlayers=" + this.minPlayers + " maxPlayers=" + this.maxPlayers + " selectedPlaceIdx=" + this.selectedPlaceIdx + " userStatus=" + this.userStatus;
  }
}
