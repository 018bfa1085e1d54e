/*
 * Scroll-panel stepper for picking a raise amount from a vector of Long amounts, with a numeric
 * TextBox for typing an amount directly. The stepper's index selects an entry in amounts, and the
 * amount field holds the chosen value. setAmount, onChanged and the text box's OK command each
 * relabel the panel and notify the change listener. Key codes 52 and 54 are remapped before
 * reaching the superclass. Key 53 or 8 opens the text box when betType is 1003 or 1006.
 * selectNearest, increment and decrement treat amounts as sorted in ascending order.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class RaiseScreen extends ScrollPanel implements CommandListener {

	private TexasPokerTable context;
	private Vector amounts;
	private TextBox textBox;
	private Command okCommand;
	private Command backCommand;
	private Long amount;
	int betType;

	public RaiseScreen(Stepper spinner, int raiseWrap, Vector vector,
			ActionButton abtn[], int ai[], TexasPokerTable greatools) {
		super(spinner, 0, abtn, ai);
		context = greatools;
		amounts = vector;
		// Constraint 2 is TextField.NUMERIC. The size of 1 is replaced before each use in
		// openAmountBox.
		textBox = new TextBox(null, null, 1, 2);
		textBox.setCommandListener(this);
		// Command types 4 and 2 are Command.OK and Command.BACK. commandAction tells the two apart
		// by identity, not by type.
		okCommand = new Command(LocalizedStrings.getString("_ok"), 4, 2);
		backCommand = new Command(LocalizedStrings.getString("_bck"), 2, 2);
		textBox.addCommand(okCommand);
		textBox.addCommand(backCommand);
		setLayout(Resources.getFont(5));
	}

	private void notifyChanged() {
		ChangeListener scla = super.changeListener;
		if (scla != null)
			scla.onChanged();
	}

	/**
	 * Used after both OK and Back, so the box always starts empty and the normal display is
	 * restored.
	 */
	private void resetTextBox() {
		textBox.setTitle("");
		textBox.setString("");
		SettingsStore.restoreDisplay();
	}

	// Keys 5 and 8 open the text box for entering an amount directly
	private boolean openAmountBox(int i) {
		boolean flag = false;
		if ((i == 53) || (i == 8)) {
			flag = true;
			GameState tabgs = context.game;
			BetManager restrictions = tabgs.getPots();
			PokerPlayer player = (PokerPlayer) context.getPlaceSession();
			// Upper bound passed to validateBet: the table maximum plus the current bet, minus
			// what this player has already put in. For example, max 200, current 50 and own bet 20
			// give 230.
			long betlimit = (restrictions.currentMaxBet() + restrictions
					.getCurrentBet()) - player.getBet();
			String betstr = null;
			// Only 1003 and 1006 open the box. Other bet types return true, so key 53 or 8 is
			// still consumed and never reaches the superclass.
			switch (betType) {
			case 1003:
				// The raise title adds the player's own bet back onto the validated amount, so it
				// shows a total. The bet title shows the validated amount alone.
				betstr = LocalizedStrings.getString("_minraise") + " "
						+ (restrictions.validateBet(tabgs, betlimit) + player.getBet())
						+ ")";
				break;

			case 1006:
				betstr = LocalizedStrings.getString("_minbet") + " "
						+ restrictions.validateBet(tabgs, betlimit) + ")";
				break;
			case 1000:
			case 1001:
			case 1002:
			case 1004:
			case 1005:
			default:
				return flag;
			}
			textBox.setTitle(betstr);
			// The maximum length is the digit count of getCash, so a total of 1500 allows four
			// digits.
			int maxlength = String.valueOf(player.getCash()).length();
			textBox.setMaxSize(maxlength);
			textBox.setString("");
			SettingsStore.showTextBox(textBox);
		}
		return flag;
	}

	/**
	 * Key codes 52 and 54, the keypad '4' and '6', become 2 and 5 for the superclass. All other
	 * codes pass through unchanged, and every key handler below applies this mapping.
	 */
	private static int pressKey(int i) {
		if (i == 52) {
			i = 2;
		} else if (i == 54) {
			i = 5;
		}
		return i;
	}

	/**
	 * Scans from the top for the first amount not above l, then picks it or the next one up,
	 * whichever is closer, with ties going up. For example, amounts 10, 20, 40 and l 28 give a
	 * distance of 8 below and 12 above, so index 1 is chosen. If l is below every amount, nothing
	 * is selected.
	 */
	public final void selectNearest(long l) {
		int i;
		for (i = amounts.size() - 1; i >= 0; i--) {
			long temp = l - ((Long) amounts.elementAt(i)).longValue();
			if (temp < 0L)
				continue;
			if (i + 1 >= amounts.size()) {
				setValue(i);
				break;
			}
			if (((Long) amounts.elementAt(i + 1)).longValue() - l > temp)
				setValue(i);
			else
				setValue(i + 1);
			break;
		}
	}

	/**
	 * openAmountBox runs first, so keys 53 and 8 are consumed on press and never reach the
	 * superclass.
	 */
	public boolean onKeyPressed(Widget c, int i) {
		return openAmountBox(i) || super.onKeyPressed(c, pressKey(i));
	}

	public boolean dispatchKeyDown(int i) {
		return super.dispatchKeyDown(pressKey(i));
	}

	/**
	 * l need not be one of the listed amounts. The first button flag is false only when amount
	 * equals the maximum amount and the panel does not wrap, and the second works the same way for
	 * the minimum.
	 */
	public final void setAmount(long l) {
		amount = new Long(l);
		ScrollPanel lg = (ScrollPanel) this;
		lg.setLabel(String.valueOf(amount));
		setButtonsEnabled(isWrapping() || amount.longValue() != getMaxAmount(),
				isWrapping() || amount.longValue() != getMinAmount());
		notifyChanged();
		redraw();
	}

	public final boolean onKeyReleased(Widget c, int i) {
		return super.onKeyReleased(c, pressKey(i));
	}

	public boolean dispatchKeyUp(int i) {
		return openAmountBox(i) || super.dispatchKeyUp(pressKey(i));
	}

	public boolean onKeyRepeated(Widget c, int i) {
		return super.onKeyRepeated(c, pressKey(i));
	}

	/**
	 * Runs under SettingsStore's lock. The typed total is turned into an increment by subtracting
	 * the player's bet, validated, and then the bet is added back. For example, typed 300 with own
	 * bet 50 validates 250. A negative result or non-numeric text, empty included, leaves amount
	 * unchanged, and the box is reset either way.
	 */
	public void commandAction(Command c, Displayable d) {
		synchronized (SettingsStore.getLock()) {
			if (c == okCommand) {
				try {
					PokerPlayer player = (PokerPlayer) context.getPlaceSession();
					if (player != null) {
						GameState tabgs = context.game;
						BetManager restrictions = tabgs.getPots();
						long raiseVal;
						raiseVal = Long.parseLong(textBox.getString());
						long validValue = restrictions.validateBet(tabgs, raiseVal
								- player.getBet());
						if (validValue >= 0L) {
							validValue += player.getBet();
							amount = new Long(validValue);
							ScrollPanel lg = this;
							lg.setLabel(String.valueOf(amount));
							setButtonsEnabled(isWrapping() || amount.longValue() != getMaxAmount(),
									isWrapping() || amount.longValue() != getMinAmount());
							notifyChanged();
						}
					}
				} catch (NumberFormatException nfe) {
				}
				resetTextBox();
			} else if (c == backCommand) {
				resetTextBox();
			}
		}
	}

	/**
	 * Re-reads amount from the list at the current index, so a typed amount is replaced by the
	 * listed value once the stepper moves.
	 */
	public final void onChanged() {
		super.onChanged();
		if (amounts != null) {
			amount = (Long) amounts.elementAt(getValue());
		}
		if (amount != null)
			setLabel(String.valueOf(amount));
		notifyChanged();
	}

	public void setValue(int i) {
		amount = (Long) amounts.elementAt(i);
		super.setValue(i);
	}

	/**
	 * If amount is in the list, it steps from that index through the superclass. Otherwise it
	 * jumps to the first larger entry without stepping, e.g. amounts 10, 20, 40 and amount 25 go
	 * to index 2. If no entry is larger, it goes to getMaximum.
	 */
	public final int increment() {
		int i = getMaximum();
		for (int j = 0; j < amounts.size(); j++) {
			Long long1 = (Long) amounts.elementAt(j);
			if (long1.longValue() == amount.longValue()) {
				super.setValue(j);
				return super.increment();
			}
			if (long1.longValue() > amount.longValue()) {
				i = j;
				break;
			}
		}
		super.setValue(i);
		return i;
	}

	/**
	 * Scales i by where amount sits between the minimum and maximum amounts, e.g. i 100, range 10
	 * to 50 and amount 30 give 100 × 20 / 40 = 50. Equal minimum and maximum indices return i
	 * unchanged, and a null amount or null list gives 0.
	 */
	public final int scaleValue(int i) {
		if (amount == null || amounts == null) {
			i = 0;
		} else {
			if (getMinimum() != getMaximum()) {
				i = (int) (i * (amount.longValue() - getMinAmount()) / (getMaxAmount() - getMinAmount()));
			}
		}
		return i;
	}

	/**
	 * Mirror of increment. An unlisted amount falls to the last smaller entry, or to getMinimum
	 * when none is smaller.
	 */
	public final int decrement() {
		int i = getMinimum();
		for (int j = amounts.size() - 1; j >= 0; j--) {
			Long long1 = (Long) amounts.elementAt(j);
			if (long1.longValue() == amount.longValue()) {
				super.setValue(j);
				return super.decrement();
			}
			if (long1.longValue() < amount.longValue()) {
				i = j;
				break;
			}
		}
		super.setValue(i);
		return i;
	}

	/**
	 * Amount at the stepper's minimum index. getMaxAmount reads the maximum index the same way.
	 */
	protected final long getMinAmount() {
		return ((Long) amounts.elementAt(getMinimum())).longValue();
	}

	public final boolean dispatchKeyRepeat(int i) {
		return super.dispatchKeyRepeat(pressKey(i));
	}

	protected final long getMaxAmount() {
		return ((Long) amounts.elementAt(getMaximum())).longValue();
	}

}
