/*
 * Represents a card as a suit and a rank, with -1/-1 as the empty card, and renders it as short
 * text of the rank followed by a suit character.
 */
package app.ui;

/**
 * A playing card: suit holds the suit, rank holds the value.
 */
public final class PlayingCard extends Coordinate{

	public static final PlayingCard NO_CARD = new PlayingCard(-1, -1);

	public PlayingCard() {
	}

	/**
	 * This constructor does no range check; only create validates its arguments.
	 */
	public PlayingCard(int suit, int value) {
		this.suit = suit;
		this.rank = value;
	}

	/**
	 * Accepts either both values -1, or suit 0 to 3 with value 2 to 14. Anything else, for example
	 * create(4, 10), throws an Exception that sneakyThrow passes on unchecked, so callers need no
	 * throws clause.
	 */
	public static PlayingCard create(int suit, int value) {
		try {
			boolean isValid = ((suit == -1 && value == -1)
					|| (suit >= 0 && suit < 4 && value >= 2 && value <= 14));
			if (!isValid) {
				throw new Exception("TPCard.getCard()."
						+ " Invalid suit(" + suit + "/4)"
						+ " or value(" + value + "/2-14" + ")");
			} else {
				return new PlayingCard(suit, value);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Ranks 2 to 10 print as digits, 11 to 14 as J, Q, K and A, and any other rank as nothing; a
	 * suit outside 0 to 3 prints as X, so NO_CARD gives "X".
	 */
	public final String describe() {
		StringBuffer sb = new StringBuffer();
		switch (rank){
		case 2:case 3:case 4:case 5:case 6:case 7:case 8:case 9:case 10:
			sb.append(""+rank);
			break;
		case 11: sb.append(""+"J");break;
		case 12: sb.append(""+"Q");break;
		case 13: sb.append(""+"K");break;
		case 14: sb.append(""+"A");break;
		default:sb.append("");
		}

		char sym = 'X';
		switch (suit) {
		case 0:
			sym = (char) 129;
			break;
		case 1:
			sym = (char) 130;
			break;
		case 2:
			sym = (char) 131;
			break;
		case 3:
			sym = (char) 132;
			break;
		}
		sb.append(sym);
		return sb.toString();
	}
}
