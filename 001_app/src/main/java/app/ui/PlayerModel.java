package app.ui;

import java.util.Vector;

public final class PlayerModel
{
    public String label;
    public Object curValue;
    public Object defaultValue;
    public Object extra;
    public Vector options;
    public Vector filters;
    public String id;
    public int count;
    public int index;
    public boolean selected;

	public PlayerModel()
    {
        options = new Vector();
        filters = null;
    }
	
	/**
	 * Includes only id and curValue, for example "model: id = x curValue = 3".
	 */
	public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("model: id = ");
        stringbuffer.append(id);
        stringbuffer.append(" curValue = ");
        stringbuffer.append(curValue);
        return stringbuffer.toString();
	}
	
}
