/*
 * A LinearLayout that always passes 1 to its parent constructor.
 */
package app.ui;

public class FixedPanel extends LinearLayout {
    public FixedPanel() {
    	super(1);
    }
}
