package app.ui;

/**
 * Screen that shows a help text or a given widget.
 */
public final class HelpScreen extends MenuWindow {
	/**
	 * A window with user supplied content
	 * @param caption caption to the window
	 * @param info widget to put into window
	 */
	public HelpScreen(final String caption, final Widget info) {
		// Init fields
		showHelpWindow(caption, info);
	}

	/**
	 * Constructs a help screen of the given type.
	 * @param descriptionCode code for description
	 */
	public HelpScreen(final int descriptionCode) {
		String windowCaptionKey = null;
		String contentKey = null;
		// Only codes 29 and 32 to 35 are known. Any other code logs and throws before any window
		// is built.
		switch (descriptionCode) {
			case 29:
				windowCaptionKey = "_aboutjmcaption";
				contentKey = "_aboutjmtext";
				break;
			case 32:
				windowCaptionKey = "_inetgame";
				contentKey = "_hinet";
				break;
			case 33:
				windowCaptionKey = "_helpbt";
				contentKey = "_hbt";
				break;
			case 34:
				windowCaptionKey = "_gamecnvts";
				contentKey = "_hconv";
				break;
			case 35:
				windowCaptionKey = "_cntrl";
				contentKey = "_hcontr";
				break;
			default:
				final String e = "HelpScreen: Undefined help window type: " + descriptionCode;
				Shell.getLogger().error(e);
				throw new RuntimeException(e);
		}
		// Show
		showTextHelp(windowCaptionKey, contentKey);
	}
	
	/**
	 * A help window
	 * @param headerString header of the window
	 * @param bodyString body
	 */
	public HelpScreen(final String headerString, final String bodyString) {
		showTextHelp(headerString, bodyString);
	}
	
	private void showTextHelp(String windowCaptionKey, String headerKey) {
		// The body is padded with a blank line above and below.
		final TextItem info = new TextItem("\n" + headerKey + "\n");
		info.setAlignment(20);
		showHelpWindow(windowCaptionKey, info);
	}
	
	private void showHelpWindow(String caption, Widget content) {
		// Soft keys use the same index, -14, as the one passed to addItemWithLabel.
		GameMenu.getSoftKeys(-14);
		WindowLayouts.applyWindowPadding(this);
		addItemWithLabel(
			content, caption, 401,
			-14, true
		);
		lockBoth();
	}

	@Override
	public final void applyValue(final int action) {
		
	}

	@Override
	public final void onFocusChange(final int action, Widget firstChild, Widget focusedChild) {
		// Only action 8 (close) is handled; the superclass is not called.
		switch (action) {
			case 8:
				WindowManager.destroyWindow(getTag(), true);
				break;
		}
	}
}
