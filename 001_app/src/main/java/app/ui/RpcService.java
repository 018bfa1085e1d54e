package app.ui;

/**
 * Receives what MessageCodec2 decodes from the IM service (5). A null Result means success.
 */
public interface RpcService {
    /** Authorization response: the IM domain. */
    void logout(String domain, Result error);

    /** The service dropped the authorization. */
    void ping(Result error);

    /** Roster query 1 get, 2 set, 3 update, 4 remove. */
    void updateRecords(int query, RosterItem[] items, Result error);

    /** Presence; detail is set for room presences. */
    void createSession(String jid, String recipientJid, String status, int priority, int type, Result error, String remoteId, Detail detail);

    /** Incoming message. */
    void registerDevice(String from, String to, String chatId, String subject, String body, int type, Result error, Ticket stamp, RosterAction[] actions, String senderName);

    /** Bookmark query 1 get, 2 set, 3 remove. */
    void updateCredentials(int query, LoginRequest[] items, Result error);

    /** Hosted rooms: room jids and names. */
    void setPermissions(Result error, String[] hosts, String[] domains);

    /** Room info: jid, name, description, occupant count and room flags. */
    void configureDevice(String deviceId, String subscriptionName, String email, Integer mobileNumber, Boolean netTxAllowed, Boolean netRxAllowed, Boolean cellTxAllowed, Boolean cellRxAllowed, Boolean dataSharingAllowed, Result error);

    /** System message of a room. */
    void lookupUser(String roomJid, String message, Result error);

    /** Account registration request (purpose 1 asks the client to register). */
    void fetchAccount(int purpose, String serviceName, String password, Result error);

    /** Room invitation. */
    void promptSubscriptionChange(String from, String to, String roomjid, String reason, String password, Boolean toGameChat, int type, Result error);

    /** Privacy list. */
    void uploadEvents(Settings[] items, Result error);
}
