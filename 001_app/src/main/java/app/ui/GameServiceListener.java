/*
 * Declares one callback per game-service (2) message kind that MessageCodec decodes. An
 * implementation receives each reply or event already split into typed arguments rather than raw
 * bytes. Most callbacks take the message's ObjectRef first; the exceptions are noted at their
 * declarations.
 */
package app.ui;

/**
 * Receives the game service's (2) messages decoded by {@link MessageCodec}. The message kind of
 * each callback is given beside it.
 */
public interface GameServiceListener {

    void onAuthResponse(ObjectRef ref, int[] tablesToJoin, int[] tablesToLeave); // 2

    void onAuthRejected(ObjectRef ref); // 4

    /**
     * The widest callback, and one of the few with no ObjectRef. Boxed arguments such as tableId,
     * place or amount can be null where the int arguments type and delay cannot, so check the
     * boxed ones before unboxing.
     */
    void onTableUpdate(int type, Long tableId, String name, Integer place, Long tournamentId, TournamentDetails details, Metadata metadata, Attribute[] attributes, Account player, Integer inviteId, String comment, int delay, byte[] data, Long handId, FieldValue value, Long amount, Integer bet, String message, Long senderId, Integer balance, Integer state); // 5

    void onUserLeft(ObjectRef ref, Long tableId); // 7

    void onTableListResponse(ObjectRef ref, TournamentDetails[] tables); // 10

    void onSeatEvent(ObjectRef ref, TournamentDetails details); // 12

    void onSeatLeft(ObjectRef ref, TournamentDetails details); // 14

    void onPlayerList(ObjectRef ref, Entry[] entries); // 16

    void onSeatUpdate(ObjectRef ref, TournamentDetails details); // 18

    void onSeatDetail(ObjectRef ref, TournamentDetails details, Metadata metadata); // 20

    void onCancelResponse(ObjectRef ref, Long tableId); // 22

    void onTableState(ObjectRef ref, Long tableId, Integer seat, Boolean flag); // 24

    void onUserUpdate(ObjectRef ref, Long tableId); // 26

    void onTableInfo(ObjectRef ref, Account[] players, Long tableId); // 28

    void onTableEnd(ObjectRef ref, Long tableId); // 30

    /**
     * Here and in onGmPlayers the entries come before the ObjectRef, the reverse of the order in
     * onPlayerList and onPlayerRemoved.
     */
    void onPlayersUpdate(Entry[] entries, ObjectRef ref); // 32

    void onGmPlayers(Entry[] entries, ObjectRef ref); // 34

    void onIntEvent(ObjectRef ref, int value); // 40

    void onJoinResponse(ObjectRef ref, Long value); // 42

    void onTableLong(ObjectRef ref, Long tableId, Long amount, Boolean flag); // 46

    void onTableOption(ObjectRef ref, Long tableId, FieldValue value); // 48

    void onTableStateFlags(ObjectRef ref, Long tableId, Integer seat, Boolean flag, Boolean flag2); // 50

    void onLongEvent(ObjectRef ref, Long tableId); // 52

    void onLeaveResponse(ObjectRef ref); // 54

    void onPlayerRemoved(ObjectRef ref, Entry[] entries); // 56

    void onStatusUpdate(ObjectRef ref); // 58

    /**
     * Takes no arguments at all; onTableBroadcast likewise gets no ObjectRef, only the players.
     */
    void onAckCountsRead(); // 64

    void onTablesResponse(ObjectRef ref, TournamentDetails[] tables, Long id); // 68

    void onTableBroadcast(Account[] players); // 78
}
