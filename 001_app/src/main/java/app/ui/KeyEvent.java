package app.ui;

/**
 * Represent key actions
 */
public class KeyEvent extends InputEvent
{
	/**
	 * Key code
	 */
	int keyCode;

	/**
	 * Short String representation of this event
	 */
	public String toString()
	{
		// Names of the key event types, indexed by type
		String[] elements = {"Pressed", "Released", "Repeated"};

		StringBuffer code = new StringBuffer("KeyAction(");
		code.append(keyCode);
		code.append(", ");
		// type must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		code.append(elements[type]);
		code.append(")");
		return code.toString();
	}
}
