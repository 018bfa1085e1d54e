package app.ui;

import java.util.Vector;

public final class ComponentData {

    public Vector values = new Vector();
    /**
     * Unlike values, labels starts null and must be created before use.
     */
    public Vector labels = null;
    public String[] keys;
    public int[] types;
    public Object selected;
}
