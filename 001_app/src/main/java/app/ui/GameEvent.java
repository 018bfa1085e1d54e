/*
 * Mutable holder for one game event: type selects the kind, and the public fields carry whatever
 * payload that kind uses. Fields that are not set stay null, zero or false. toString gives names
 * to the negative spectator and table response types and prints any other type as its raw number.
 */
package app.ui;

public final class GameEvent {

	public int type;
	public String name;
	public Long tableId;
	public Account tableInfo;
	public byte[] data;
	public String message;
	public int count;
	public Long timestamp;
	public TournamentDetails[] players;
	public Integer placeNumber;
	public ObjectRef pot;
	public Long chips;
	public Long minBet;
	public Integer maxBet;
	public Integer blind;
	public Integer seatIndex;
	public TournamentDetails player;
	public Attribute[] actions;
	public Metadata handInfo;
	public boolean isFinal;
	public Boolean flag;
	public Long balance;
	public boolean isWinner;
	public Attachment tournament;
	public Integer timeout;
	public String text;
	public FieldValue param;
	public TournamentDetails table;
	public TournamentDetails[] tables;
	public Metadata metadata;
	public Integer inviteId;
	public String comment;
	public Long tournamentId;
	public Integer bet;
	public Long senderId;
	public Integer state;

	public final String toString() {
		StringBuffer buf = new StringBuffer("GameEvent: ");
		String typeString = null;
		switch (type) {
		case -1:
			typeString = "SITDOWN_SPECTATOR_RESPONSE";
			break;
		case -2:
			typeString = "STANDUP_SPECTATOR_RESPONSE";
			break;
		case -3:
			typeString = "LEAVE_SPECTATOR_RESPONSE";
			break;
		case -6:
			typeString = "SPECTATOR_READY_RESPONSE";
			break;
		case -8:
			typeString = "COME_UP_SPECTATOR_RESPONSE";
			break;
		case -7:
			typeString = "PLAYED_GAME_LIST_RESPONSE";
			break;
		case -5:
			typeString = "CREATE_TABLE_RESPONSE";
			break;
		case -4:
			typeString = "TABLES_LIST_RESPONSE";
			break;
		// Any type without a name, including all positive types, prints as its number, e.g. type 3
		// gives "GameEvent: Event type: 3".
		default:
			typeString = "Event type: " + type;
			break;
		}
		buf.append(typeString);
		// The place number is appended only when set, e.g. "GameEvent: TABLES_LIST_RESPONSE
		// PlaceNumber = 2".
		if (placeNumber != null)
			buf.append("  PlaceNumber = ").append(placeNumber);
		return buf.toString();
	}
}
