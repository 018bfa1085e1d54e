package app.ui;

/**
 * Typed callbacks of the tournament service codec: EventDecoder decodes each inbound message
 * kind and calls one of these; TournamentService implements them.
 */
public interface Listener {

    /** Kind 10: tournament event push. */
    void onTournamentEvent(int type, Long tourId, int event, int state, Integer id,
            Integer numTables, Long actorId, String roomName, Long duration, Boolean isActive,
            Note[] notes, Long memb, SyncBatch break_, Long table, Range range, String str,
            int stack, Long rebuyAsked, Item2 item, Long tourEvId);

    /** Kind 4: tournament list update push. */
    void onListUpdate(int type, Long tournamentId, Item2 item, int position, Integer count,
            Long changeId, int status);

    /** Kind 58: reply to 57. */
    void onTournamentId(Long tournamentId);

    /** Kind 14: reply to 13. */
    void onInfoEvent(Session response);

    /** Kind 46: reply to 45. */
    void onRequestResponse(Session response, Item2 info);

    /** Kind 56: reply to 55. */
    void onUserTournaments(Session response, long[] ids);

    /** Kind 6. */
    void onSeats(Session response, Entry[] seats);

    /** Kind 38: reply to 37. */
    void onTournamentList(Session response, Option[] list);

    /** Kind 36: reply to 35. */
    void onMatchList(Session response, RatingEntry[] sessions);

    /** Kind 2: reply to 1. */
    void onTournamentsResponse(Session response, Item2[] tournaments);

    /** Kind 52: reply to 51. */
    void onTickets(ListEntry[] tickets);

    /** Kind 28: reply to 27. */
    void onInfoResponse(Session response);

    /** Kind 12: reply to 11. */
    void onRegistrationResponse(Session response);

    /** Kind 24. */
    void onRefresh();

    /** Kind 22: reply to 21. */
    void onLoginResponse(Session response);
}
