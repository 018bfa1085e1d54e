package app.ui;

/**
 * Let the user modify a text
 */
public final class TextEditor extends MenuWindow
{
	public TextBoxItem model;
	private String originalText;

	public TextEditor(String text, String command, String title)
	{
		GameMenu.getSoftKeys(-11);
		FixedPanel domain = GameMenu.createContainer();

		model = GameMenu.createInputRow(domain, command, null, true);
		addItemWithLabel(domain, title, 29, -11, false);
		model.setText(text);
		// The stored copy is read back from the field, so it matches what the field holds.
		originalText = model.getText();

		lockBoth();
	}

	/**
	 * Returns true if the user changed the original text
	 */
	public final boolean isModified()
	{
		return !model.getText()
				     .equals(originalText);
	}

	/**
	 * Event 8 sets result 0 and event 7 sets result 1; any other event leaves the result
	 * unchanged.
	 */
	public final void onFocusChange(int e, Widget init, Widget focused)
	{
		if (e == 8)
		{
			close2(0);
		} else if (e == 7)
		{
			close2(1);
		}
	}

	public final void applyValue(int value)
	{
	}
}
