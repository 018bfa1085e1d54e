package app.ui;

/**
 * Item of actions for the <code>ModelMenu</code> class.
 * <br>The item can have title, index and maybe some icon
 */
public final class MenuItem {
	
	/**
	 * Holds the view of item 
	 */
	Widget view;
	
	/**
	 * Holds the text of item.
	 */
	public String text;
	
	private MarkupLabel label;
	
	/**
	 * Custom objects, associated with the menu item.
	 */
	public Object tag;
	
	/**
	 * Whether the menu closes after the item's action is executed
	 */
	public boolean enabled = true;

	public MenuItem(String title, TextStyle style) {
		this(null, title, style, -1);
	}
	
	public MenuItem(String title, TextStyle style, byte nextAction) {
		// The nextAction argument is ignored. The key code is always 35, labelled "#".
		this(null, title, style, 35);
	}
	
	public MenuItem(Widget image, String title, TextStyle style) {
		this(image, title, style, -1);
	}
	
	private MenuItem(Widget image, String title, TextStyle style, int actionVal) {
		this.text = title;
		
		Widget text = ModelMenu.createItem(title, style, AppConfig.colorPanel);
		text.setWidthMatchParent(true);
		// The key label starts empty and is filled in by setIndex. With hideKeyLabels it is still
		// updated but never added to the row.
		label = ModelMenu.createItem("", style, AppConfig.yellowColor);
		
		ScrollPanel2 cont = new ScrollPanel2(2);
		if(image != null) {
			image.setWidthMatchParent(false);
			cont.addChild(image);
		}
		if(!SettingsStore.hideKeyLabels()) { cont.addChild(label); }
		cont.addChild(text);
		cont.setVisible(true);
		cont.minHeight = AppConfig.getAdjustedHeight();
		cont.setMargins(AppConfig.lineWidth, AppConfig.minLevel, AppConfig.lineWidth, AppConfig.minLevel);
		view = cont;
		
		// Assign the key code and its label
		setIndex(actionVal);
	}
	
	private static String toLabel(int value) {
		// For example, 49 gives "1", 35 gives "#" and 42 gives "*". Any other value, including -1,
		// gives "".
		return (value >= 48 && value <= 57)
			? String.valueOf((char)((value - 48) + '0'))
			: (value == 35) ? "#" : ((value == 42) ? "*" : "");
	}
	
	final void setIndex(int index) {
		// findItem compares key codes against this tag.
		view.setTag(index); 
		
		String s = toLabel(index);
		// The dot is added only to a non-empty label, so unnumbered items show nothing.
		if(s.length() > 0) s = s + ".";
		
		label.setText(s);
	}

}
