package app.ui;

import java.util.Vector;

public final class ComponentData {

    public Vector items = new Vector();
    /**
     * Unlike items, extras starts null and must be created before use.
     */
    public Vector extras = null;
    public String[] names;
    public int[] types;
    public Object value;
}
