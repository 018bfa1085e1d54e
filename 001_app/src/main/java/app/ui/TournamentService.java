/*
 * Client side of the tournament service. Request methods build payloads with CodedOutputWriter and
 * send them through the EventDecoder held in handler, and decoded replies come back through the
 * Listener callbacks. Most requests call registerListener with an interface class and send only
 * when it returns true; the matching callback fetches that listener with takeListener and passes
 * the reply on. Tournament events go to every handler in the static eventHandlers list, and list
 * updates go to the single listListener. Subscriptions with infoType 0 are reference counted per
 * tournament id; the counts are cleared on logout and login, and refreshAll resubscribes them.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentService extends ServiceBase implements Listener
{

	private static TournamentService instance = null;
	/**
	 * Maps a Long tournament id to the Integer number of infoType 0 subscriptions.
	 * unsubscribeTournament removes the key when its count reaches zero, and refreshAll resends
	 * message 45 for every key.
	 */
	private static Hashtable referenceCounts;
	public static Hashtable sharedTable = new Hashtable();
	/**
	 * The single receiver of onListUpdate. requestTournamentListing sets it; unsubscribeAll,
	 * resetState and logout clear it.
	 */
	private static UpdateListener listListener;
	/**
	 * FullUpdateListener instances that receive every tournament event, in insertion order.
	 */
	private static ObjectList eventHandlers;
	Hashtable requestCache = new Hashtable();
	/**
	 * Notifier that is added to eventHandlers when the session becomes active and removed when it
	 * ends.
	 */
	private TournamentNotifier eventListener;
	/**
	 * CompositeListener instances, kept free of duplicates by addTicketHandler.
	 */
	private static ObjectList ticketHandlers;
	/**
	 * The last seats array received in onSeats.
	 */
	private Entry[] seats;

	public TournamentService() {
		// Service id 14 and login-bound: the id is not in the client code; the stand-in server
		// (TournamentService there) registers the same id.
		super(14, true);
		// These statics are replaced each time an instance is built, so handlers added before a
		// second construction are lost. They stay null until the first instance exists, so
		// addEventHandler or a subscription call made before then throws NullPointerException.
		eventHandlers = new ObjectList();
		ticketHandlers = new ObjectList();
		referenceCounts = new Hashtable();
	}

	@Override
	public final void onTournamentEvent(int type, Long tourId, int event, int state, Integer id,
			Integer numTables, Long actorId, String roomName, Long duration, Boolean isActive,
			Note[] notes, Long memb, SyncBatch break_, Long table, Range range, String str,
			int stack, Long rebuyAsked, Item2 item, Long tourEvId) {
		// onListUpdate takes the same lock, so tournament events and list updates are never
		// dispatched at the same time.
		synchronized (SettingsStore.getLock()) {
			String typeName;
			// The name is used only in the debug log below. An unlisted type such as 26 logs as
			// "unknown #26" and is still dispatched to every handler.
			switch (type) {
			case 1:
				typeName = "TOURNAMENT_INACTIVE";
				break;
			case 2:
				typeName = "TOURNAMENT_ACTIVE";
				break;
			case 3:
				typeName = "TOURNAMENT_STATUS_CHANGED";
				break;
			case 4:
				typeName = "TOURNAMENT_REGISTRATION_STATUS_CHANGED";
				break;
			case 5:
				typeName = "TOURNAMENT_PRIZE_POOL_CHANGED";
				break;
			case 6:
				typeName = "ADDON_PERIOD_STARTED";
				break;
			case 7:
				typeName = "ADDON_PERIOD_ENDED";
				break;
			case 8:
				typeName = "REBUY_PERIOD_STARTED";
				break;
			case 9:
				typeName = "REBUY_PERIOD_ENDED";
				break;
			case 10:
				typeName = "REBUY_REQUESTED";
				break;
			case 11:
				typeName = "TOURNAMENT_NOTIFICATION";
				break;
			case 12:
				typeName = "TOURNAMENT_MEMBERS_AMOUNT_CHANGED";
				break;
			case 13:
				typeName = "TOURNAMENT_MEMBER_STATUS_CHANGED";
				break;
			case 14:
				typeName = "TOURNAMENT_MEMBER_TABLE_CHANGED";
				break;
			case 15:
				typeName = "TOURNAMENT_MEMBER_INVITED";
				break;
			case 16:
				typeName = "TOURNAMENT_MEMBER_ACCEPT_INVITATION";
				break;
			case 17:
				typeName = "TOURNAMENT_MEMBER_DECLINE_INVITATION";
				break;
			case 18:
				typeName = "TOURNAMENT_BREAK_STARTED";
				break;
			case 19:
				typeName = "TOURNAMENT_BREAK_FINISHED";
				break;
			case 20:
				typeName = "TOURNAMENT_TABLE_CREATED";
				break;
			case 21:
				typeName = "TOURNAMENT_TABLE_DESTROYED";
				break;
			case 22:
				typeName = "TOURNAMENT_MATCH_STARTED";
				break;
			case 23:
				typeName = "TOURNAMENT_MATCH_FINISHED";
				break;
			case 24:
				typeName = "TOURNAMENT_TABLE_CHANGED";
				break;
			case 25:
				typeName = "TOURNAMENT_TABLE_MEMBERS_CHANGED";
				break;
			case 30:
				typeName = "MEMBER_SHOW";
				break;
			case 31:
				typeName = "MEMBER_HIDE";
				break;
			case 32:
				typeName = "MEMBER_PRIZE_ACCRUED";
				break;
			case 33:
				typeName = "MEMBER_STACK_CHANGED";
				break;
			case 34:
				typeName = "MEMBER_TABLE_CHANGED";
				break;
			case 40:
				typeName = "PRIZE_TABLE_CHANGED";
				break;
			case 50:
				typeName = "TOURNAMENT_BREAK_WAITING";
				break;
			case 51:
				typeName = "REBUY_COMPLETED";
				break;
			case 52:
				typeName = "ADDON_COMPLETED";
				break;
			case 53:
				typeName = "TOURNAMENT_PROPERTIES_CHANGED";
				break;
			case 54:
				typeName = "REBUY_ADDON_AVAILABILITY_CHANGED";
				break;
			case 55:
				typeName = "TOURNAMENT_MEMBER_PRIZE_ACCRUED";
				break;
			case 100:
				typeName = "SHOOTOUT_PROGRESS_CHANGED";
				break;
			default:
				typeName = "unknown #" + type;
				break;
			}

			Shell.getLogger().debug(
					new StringBuffer().append("TournamentEvent. Type = ").append(typeName).toString());

			// If one handler throws, the Throwable is logged and printed, and the loop goes on to
			// the next handler.
			for (int i = 0; i < eventHandlers.count(); ++i) {
				FullUpdateListener h = (FullUpdateListener) eventHandlers.get(i);

				try {
					// The arguments follow notifyFullUpdate's order, which differs from this
					// method's: tourEvId comes right after range, and str is passed last.
					h.notifyFullUpdate(type, tourId, event, state, id, numTables, actorId, roomName,
							duration, isActive, notes, memb, break_, table, range, tourEvId,
							stack, rebuyAsked, item, str);
				} catch (Throwable e) {
					Shell.getLogger().error(
							new StringBuffer().append("Error handling tournament event: ")
									.append(e.toString()).toString());
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public final void onListUpdate(int type, Long tournamentId, Item2 item, int position,
			Integer count, Long changeId, int status) {
		synchronized (SettingsStore.getLock()) {
			// The field is read once into a local, so the null check and the call use the same
			// listener even if the field is reassigned.
			UpdateListener listener = listListener;
			if (listener != null) {
				listener.notifyUpdate(type, tournamentId, item, position, count, changeId, status);
			}
		}
	}

	@Override
	public final void onTournamentId(Long tournamentId) {
		// The handler comes from requestMatchAction's registration; if none is found, the id is
		// dropped.
		TournamentIdHandler handler = (TournamentIdHandler) takeListener(TournamentIdHandler.class);
		if (handler != null)
			handler.handleId(tournamentId);
	}

	@Override
	public final void onInfoEvent(Session response) {
		// The ItemListener3 here is registered only when sendTournamentInfo is given a non-null
		// handler.
		ItemListener3 r = (ItemListener3) takeListener(ItemListener3.class);
		if (r != null)
			r.notifyItem(response);
	}

	@Override
	public final void onRequestResponse(Session response, Item2 info) {
		// The listener here is the one subscribeTournament registers before it sends message 45.
		ItemWithFlagListener r = (ItemWithFlagListener) takeListener(ItemWithFlagListener.class);
		if (r != null)
			r.notifyItemWithFlag(response, info);
	}

	@Override
	public final void onUserTournaments(Session response, long[] ids) {
		// Each LongArrayListener here was registered in onLoginResponse, one per game module.
		LongArrayListener r = (LongArrayListener) takeListener(LongArrayListener.class);
		if (r != null)
			r.notifyLongs(response, ids);
	}

	@Override
	public final void onSeats(Session response, Entry[] seats) {
		SeatsHandler r = (SeatsHandler) takeListener(SeatsHandler.class);
		// seats is saved before the null check, so it is updated even when no SeatsHandler is
		// waiting.
		this.seats = seats;
		if (r != null)
			r.handleSeats(response, seats);
	}

	@Override
	public final void onTournamentList(Session response, Option[] list) {
		// Pairs with requestTournamentDetails, which registers the TournamentListHandler.
		TournamentListHandler r = (TournamentListHandler) takeListener(TournamentListHandler.class);
		if (r != null)
			r.handleTournamentList(response, list);
	}

	@Override
	public final void onMatchList(Session response, RatingEntry[] sessions) {
		// Pairs with requestMatchList.
		MatchListHandler r = (MatchListHandler) takeListener(MatchListHandler.class);
		if (r != null)
			r.handleMatchList(response, sessions);
	}

	@Override
	public final void onTournamentsResponse(Session response, Item2[] tournaments) {
		// Pairs with requestTournamentListing, which registers the ListUpdateListener.
		ListUpdateListener r = (ListUpdateListener) takeListener(ListUpdateListener.class);
		if (r != null)
			r.notifyList(response, tournaments);
	}

	@Override
	public final void onTickets(ListEntry[] tickets) {
		// Pairs with requestItems.
		ArrayListener r = (ArrayListener) takeListener(ArrayListener.class);
		if (r != null)
			r.notifyArray(tickets);
	}

	@Override
	public final void onSessionChanged(boolean active) {
		super.onSessionChanged(active);
		// On logout the notifier is removed, the list listener is cleared and all counts are
		// dropped, so the next login counts from zero. Any exception is logged and does not stop
		// the session change.
		if (!active) {
			try {
				removeEventHandler(eventListener);
				// With a null argument, unsubscribeAll skips its registerListener call.
				unsubscribeAll((Listener2) null);
				referenceCounts.clear();
			} catch (Exception e) {
				Shell.getLogger().error(
						new StringBuffer().append("Error unsubscribe tournament list events: ")
								.append(e).toString());
			}
		} else {
			// On login a new TournamentNotifier is added before the authorization message is sent.
			eventListener = new TournamentNotifier();
			addEventHandler(eventListener);
			sendAuthorization();
		}

	}

	@Override
	public final ByteHandler createHandler() {
		// Every other method here casts handler to EventDecoder, so this must keep returning one.
		// The decoder is given this service to call back.
		return new EventDecoder(Platform.getPlatform(), this);
	}

	@Override
	public final void onInfoResponse(Session response) {
		TournamentInfoHandler r = (TournamentInfoHandler) takeListener(TournamentInfoHandler.class);
		if (r != null)
			r.handleInfo(response);
	}

	@Override
	public final void onRegistrationResponse(Session response) {
		Shell.getLogger()
				.debug(
						new StringBuffer().append("TournamentRegistrationResponse: ")
								.append(response.code).toString());
		ItemChangeListener r = (ItemChangeListener) takeListener(ItemChangeListener.class);
		if (r != null)
			r.notifyItemChanged(response);
	}

	@Override
	public final void onRefresh() {
		refreshAll();
	}

	@Override
	public final void onLoginResponse(Session response) {
		// Only code 1 starts the reload. The counts are cleared first, so the subscriptions
		// rebuilt from the replies each start at 1.
		if (response.code == 1) {
			clearTournaments();
			StatusMessage2[] gameModules = TableManager.gameModules;

			// request the user's tournaments for every game module
			for (int i = 0; i < gameModules.length; ++i) {
				// A new listener is made for each module, and message 55 is sent only if its
				// registration succeeds. Its reply subscribes to each returned tournament id.
				UserTournamentsListener listener = new UserTournamentsListener(this);
				int gameKind = AppConfig.fontSize;
				int languageId = gameModules[i].id;
				TournamentService service = TournamentService.getInstance();

				if (service.registerListener(LongArrayListener.class, listener, true)) {
					EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
					CodedOutputWriter w = CodedOutputWriter.newInstance();
					w.writeInt32(1, gameKind);
					w.writeInt32(2, languageId);
					decoder.sendMessage(55, w.toByteArray());
				}
			}

		}
	}

	public final void sendAuthorization() {
		Shell.getLogger().debug("tournametn service - authorization request");
		EventDecoder decoder = (EventDecoder) this.handler;
		// Field 1 is written once per entry; with the single value here, the payload holds only
		// AppConfig.fontSize.
		int[] gameKinds = {AppConfig.fontSize};
		CodedOutputWriter w = CodedOutputWriter.newInstance();

		for (int i = 0; i < gameKinds.length; ++i) {
			w.writeInt32(1, gameKinds[i]);
		}

		decoder.sendMessage(21, w.toByteArray());
	}

	/**
	 * Drops the reference counts of the subscribed tournaments; the user's tournaments are
	 * subscribed again after a login.
	 */
	final void clearTournaments() {
		referenceCounts.clear();
	}

	/**
	 * Forgets the list listener, the subscriptions and the stored notice times. The event handlers
	 * stay registered.
	 */
	final void resetState() {
		listListener = null;
		referenceCounts.clear();
		sharedTable.clear();
	}

	/**
	 * Sends message 45 again for every tournament with a live reference count, so the server
	 * restores the subscriptions it asked to refresh.
	 */
	final void refreshAll() {
		// Nothing is sent while inactive. The keys are the Long ids put in by subscribeTournament,
		// and the counts are left unchanged.
		if (active) {
			EventDecoder decoder = (EventDecoder) handler;
			for (Enumeration keys = referenceCounts.keys(); keys.hasMoreElements();) {
				CodedOutputWriter w = CodedOutputWriter.newInstance();
				w.writeInt64(1, ((Long) keys.nextElement()).longValue());
				decoder.sendMessage(45, w.toByteArray());
			}
		}
	}

	public static void warmUp() {
		new ErrorCodeListener();
		StatusMessage2[] gameModules = TableManager.gameModules;
	}

	public static void reset() {
		// getInstance creates the service if none exists yet, and its state is reset before
		// TournamentManager.init runs.
		TournamentService.getInstance().resetState();
		TournamentManager.init();
	}

	public static boolean isAvailable() {
		return true;
	}

	public final boolean isEnabled() {
		return true;
	}

	public static ObjectList createDefaultIds() {
		// A new list is returned on each call, holding 2 and then 1.
		ObjectList result = new ObjectList();
		result.add(Integer.valueOf(2));
		result.add(Integer.valueOf(1));
		return result;
	}

	private static TournamentService getInstance() {
		// Created lazily on first use. Every static entry point goes through here, and
		// construction is what fills the static lists.
		if (instance == null) {
			instance = new TournamentService();
		}

		return instance;
	}

	public static void requestTournamentInfo(Long tourId, Long actorId, Boolean withChat,
			String lang, TournamentInfoHandler h, boolean progress) {
		TournamentService instance = TournamentService.getInstance();
		// Nothing happens while inactive. The handler is registered with false, unlike most
		// requests here, and only the non-null arguments become fields 1 to 4 of message 27.
		if (instance.active) {
			if (instance.registerListener(TournamentInfoHandler.class, h, false)) {
				EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
				CodedOutputWriter w = CodedOutputWriter.newInstance();
				if (tourId != null) {
					w.writeInt64(1, tourId.longValue());
				}

				if (actorId != null) {
					w.writeInt64(2, actorId.longValue());
				}

				if (withChat != null) {
					w.writeBool(3, withChat.booleanValue());
				}

				if (lang != null) {
					w.writeString(4, lang);
				}

				decoder.sendMessage(27, w.toByteArray());
			}

		}
	}

	public static void requestTournamentDetails(TournamentListHandler handler, long tournamentId) {
		TournamentService instance = TournamentService.getInstance();
		// No active check is made before registering and sending message 37.
		if (instance.registerListener(TournamentListHandler.class, handler, true)) {
			EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
			CodedOutputWriter w = CodedOutputWriter.newInstance();
			w.writeInt64(1, tournamentId);
			decoder.sendMessage(37, w.toByteArray());
		}

	}

	public static void requestMatchList(MatchListHandler handler, long tournamentId,
			Boolean includeLobby) {
		TournamentService instance = TournamentService.getInstance();
		if (instance.registerListener(MatchListHandler.class, handler, true)) {
			EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
			CodedOutputWriter w = CodedOutputWriter.newInstance();
			w.writeInt64(1, tournamentId);
			// A null includeLobby leaves field 2 out of message 35.
			if (includeLobby != null) {
				w.writeBool(2, includeLobby.booleanValue());
			}

			decoder.sendMessage(35, w.toByteArray());
		}

	}

	public static void requestItems(ArrayListener handler) {
		TournamentService instance = TournamentService.getInstance();
		if (instance.registerListener(ArrayListener.class, handler, true)) {
			EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
			CodedOutputWriter w = CodedOutputWriter.newInstance();
			// Message 51 carries an empty payload.
			decoder.sendMessage(51, w.toByteArray());
		}

	}

	/**
	 * Asks for the tournament list's filter parameters (message 5, with the game kind and module
	 * id as the list request sends them); the reply, message 6, goes to the handler.
	 */
	public static void requestFilterParameters(int moduleId, SeatsHandler handler) {
		TournamentService instance = TournamentService.getInstance();
		// The reply goes through onSeats, which also stores the seats array.
		if (instance.registerListener(SeatsHandler.class, handler, true)) {
			EventDecoder decoder = (EventDecoder) instance.handler;
			CodedOutputWriter w = CodedOutputWriter.newInstance();
			w.writeInt32(1, AppConfig.fontSize);
			w.writeInt32(2, moduleId);
			decoder.sendMessage(5, w.toByteArray());
		}
	}

	public static void sendTournamentInfo(int requestType, long id, int testId,
			ItemListener3 handler) {
		if (getInstance().active) {
			// With no handler, the record is sent without registering anything. With a handler, it
			// is sent only after the registration succeeds. Nothing is sent while inactive.
			if (handler == null) {
				EventDecoder decoder = (EventDecoder) getInstance().handler;
				decoder.sendRecord(id, requestType, testId);
			} else {
				TournamentService instance = TournamentService.getInstance();
				if (instance.registerListener(ItemListener3.class, handler, true)) {
					EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
					decoder.sendRecord(id, requestType, testId);
				}

			}
		}
	}

	public static void applyStatusUpdate(Session response, Integer id) {
		// The reply's message is shown in an error dialog that closes itself after id ms.
		WindowManager.createErrorDialog(response.message, null).timeoutCounter = id.intValue();
	}

	public static void addEventHandler(FullUpdateListener h) {
		// Duplicates are ignored, so a handler is called once per event.
		if (!eventHandlers.contains(h)) {
			Shell.getLogger().debug(
					new StringBuffer().append("Add tournament Event handler: ").append(h)
							.toString());
			eventHandlers.add(h);
		}

	}

	public static void removeEventHandler(FullUpdateListener h) {
		eventHandlers.remove(h);
	}

	public static boolean requestTournamentListing(int gameKind, int feeType, FieldValue[] params,
			ListUpdateListener listener, UpdateListener updateListener) {
		boolean success;
		TournamentService instance;
		// The result is true whenever the service is active, even if registration failed and
		// nothing was sent. It is false only when inactive, after the unavailable message is
		// logged. params must not be null, because ParamFormatter reads its length.
		if (TournamentService.getInstance().active) {
			instance = TournamentService.getInstance();

			if (instance.registerListener(ListUpdateListener.class, listener, true)) {
				// listListener is replaced only when registration succeeds, so a failed request
				// keeps the previous update listener.
				listListener = updateListener;
				Shell.getLogger().debug(
						new StringBuffer().append("tournamentListRequest: \nparams: ")
								.append(ParamFormatter.format(params)).toString());
				Shell.getLogger().debug(
						new StringBuffer().append("feeType = ").append(feeType).toString());
				Shell.getLogger().debug(
						new StringBuffer().append("gameKindId = ").append(gameKind).toString());
				EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
				decoder.sendPairs(Integer.valueOf(AppConfig.fontSize), Integer.valueOf(gameKind), params);
			}

			success = true;
		} else {
			WindowManager.logMessage("_tournamentsunavailable");
			success = false;
		}

		return success;
	}

	public static void unsubscribeAll(Listener2 handler) {
		// A non-null handler goes to registerListener under its own runtime class. After that, a
		// ping is sent if the service is active, and listListener is cleared in every case.
		if (handler != null) {
			getInstance().registerListener(handler.getClass(), handler, true);
		}

		if (getInstance().active) {
			((EventDecoder) getInstance().handler).sendPing();
		}

		listListener = null;
	}

	public static void subscribeTournament(long id, int infoType, Boolean b,
			ItemWithFlagListener listener, boolean progress) {
		if (TournamentService.getInstance().active) {
			Shell.getLogger().debug(
					new StringBuffer().append("*******\nTournamentService.tournamentRequest() :id ")
							.append(id).append(" infotype ").append(infoType)
							.append(" subscribe?").append(b).append("\n*******").toString());
			// Example: two infoType 0 subscriptions to id 7 raise its count to 2, and each one
			// also registers the listener and sends message 45.
			Long key = new Long(id);
			// subscriptions to tournament events are reference counted
			if (b == Boolean.TRUE && infoType == 0) {
				// A missing key is first set to 0, so the increment below yields 1.
				if (TournamentService.referenceCounts.containsKey(key)) {
					Boolean alreadyCounted = Boolean.FALSE;
				} else {
					TournamentService.referenceCounts.put(key, Integer.valueOf(0));
				}

				Integer current = (Integer) TournamentService.referenceCounts.get(key);
				Integer counter = new Integer(current.intValue() + 1);
				TournamentService.referenceCounts.put(key, counter);
				Shell.getLogger().debug(
						(new StringBuffer()).append("Reference count of tournament ").append(id)
								.append(" is ").append(counter.longValue()).toString());
			}

			// A non-zero infoType sends message 49 with the id and infoType. It skips the counts
			// and registers no listener, and fields 3 and 4 are never written because both options
			// are null.
			if (infoType != 0) {
				EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
				Integer option3 = null;
				Integer option4 = null;
				CodedOutputWriter w = CodedOutputWriter.newInstance();
				w.writeInt64(1, key.longValue());
				if (infoType != 0) {
					w.writeUInt32(2, infoType);
				}

				if (option3 != null) {
					w.writeInt32(3, option3.intValue());
				}

				if (option4 != null) {
					w.writeInt32(4, option4.intValue());
				}

				decoder.sendMessage(49, w.toByteArray());
			} else if (listener != null) {
				getInstance();
				TournamentService service = getInstance();

				if (service.registerListener(ItemWithFlagListener.class, listener, true)) {
					EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
					CodedOutputWriter w = CodedOutputWriter.newInstance();
					w.writeInt64(1, key.longValue());
					decoder.sendMessage(45, w.toByteArray());
				}
			}

		} else {
			WindowManager.logMessage("_tournamentsunavailable");
		}
	}

	public static void unsubscribeTournament(long id, int infoType, Listener2 handler) {

		// The handler is passed to registerListener before the active check, so this happens even
		// while inactive.
		if (handler != null) {
			getInstance().registerListener(handler.getClass(), handler, true);
		}

		TournamentService instance = TournamentService.getInstance();
		if (instance.active) {
			Long key = new Long(id);
			boolean unsubscribe;
			// Example: a count of 2 becomes 1 and nothing is sent; a count of 1 becomes 0, the key
			// is removed and message 47 is sent.
			if (infoType == 0) {
				if (TournamentService.referenceCounts.containsKey(key)) {
					Integer counter = (Integer) TournamentService.referenceCounts.get(key);
					Integer newCounter = new Integer(counter.intValue() - 1);
					TournamentService.referenceCounts.put(key, newCounter);
					int count = newCounter.intValue();
					Shell.getLogger().debug(
							(new StringBuffer()).append("Reference count of tournament ")
									.append(id).append(" is ").append(count).toString());

					// only the last reference really unsubscribes
					if (count > 0) {
						unsubscribe = false;
					} else {
						TournamentService.referenceCounts.remove(key);
						unsubscribe = true;
					}
				} else {
					Shell.getLogger().error(
							(new StringBuffer())
									.append("Unrecognized error:No reference count to tournament ")
									.append(id).toString());
					// An id that was never counted still sends message 47.
					unsubscribe = true;
				}
			} else {
				// Non-zero infoTypes are not counted and always send message 50 with the id and
				// infoType.
				unsubscribe = true;
			}

			if (unsubscribe) {
				Shell.getLogger().debug(
						(new StringBuffer())
								.append("TournamentService.unSubscribeTournamentsEvents() unsubscribe from tournament events of tourney ")
								.append(id).toString());
				if (infoType == 0) {
					EventDecoder decoder = (EventDecoder) getInstance().handler;
					CodedOutputWriter w = CodedOutputWriter.newInstance();
					w.writeInt64(1, key.longValue());
					decoder.sendMessage(47, w.toByteArray());
				} else {
					EventDecoder decoder = (EventDecoder) getInstance().handler;
					CodedOutputWriter w = CodedOutputWriter.newInstance();
					w.writeInt64(1, key.longValue());
					if (infoType != 0) {
						w.writeUInt32(2, infoType);
					}

					decoder.sendMessage(50, w.toByteArray());
				}
			}

		}
	}

	public static void requestRegistration(long id, int seatIndex, Long userId, ItemChangeListener r,
			boolean progress) {

		TournamentService instance = TournamentService.getInstance();
		if (instance.active) {
			// Registered with false, like requestTournamentInfo. A seatIndex of 0 and a null
			// userId are left out of message 11.
			if (instance.registerListener(ItemChangeListener.class, r, false)) {
				Shell.getLogger().debug(
						(new StringBuffer())
								.append("tournament registrationRequest: ")
								.append(String.valueOf(id))
								.toString()
				);
				EventDecoder conn = ((EventDecoder) getInstance().handler);
				CodedOutputWriter w = CodedOutputWriter.newInstance();
				w.writeInt64(1, id);
				if (userId != null) {
					w.writeInt64(2, userId.longValue());
				}

				if (seatIndex != 0) {
					w.writeUInt32(3, seatIndex);
				}

				conn.sendMessage(11, w.toByteArray());
			}
		} else {
			WindowManager.logMessage("_tournamentsunavailable");
		}

	}

	public static void requestMatchAction(TournamentIdHandler handler, Integer input1, Integer input2, String input3) {

		TournamentService instance = TournamentService.getInstance();
		if (instance.registerListener(TournamentIdHandler.class, handler, true)) {
			EventDecoder decoder = (EventDecoder) TournamentService.getInstance().handler;
			CodedOutputWriter w = CodedOutputWriter.newInstance();
			if (input1 != null) {
				w.writeInt32(1, input1.intValue());
			}

			// input2 is always written and must not be null; input1 and input3 may be null and are
			// then left out.
			w.writeInt32(2, input2.intValue());
			if (input3 != null) {
				w.writeString(3, input3);
			}

			decoder.sendMessage(57, w.toByteArray());
		}

	}

	public static void addTicketHandler(CompositeListener h) {
		// The contains check keeps each handler in the list only once.
		if (!TournamentService.ticketHandlers.contains(h)) {
			TournamentService.ticketHandlers.add(h);
		}

	}

	public static void removeTicketHandler(CompositeListener h) {
		// Only a handler already in the list is removed and logged to standard output.
		if (TournamentService.ticketHandlers.contains(h)) {
			TournamentService.ticketHandlers.remove(h);
			System.out.println("TournamentService.removeTicketEventsHandler($$$$ remove listener");
		}

	}

}
