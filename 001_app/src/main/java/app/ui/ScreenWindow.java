package app.ui;

/**
 * The login and registration forms ClientConnectionManager shows while connecting. It holds the
 * forms named in its constructor, one under the other: 6 and 8 the login form (login, password,
 * log in, remind password, register), 7 the registration form (RegistrationScreen). Its window
 * id is 11, which ClientConnectionManager looks for so as not to show the login form twice.
 */
public final class ScreenWindow extends MenuWindow {
	private TextBoxItem loginField;
	private TextBoxItem passwordField;
	private RegistrationScreen registration;

	public ScreenWindow(int[] forms, String title) {
		GameMenu.getSoftKeys(-11);
		FixedPanel panel = GameMenu.createContainer();
		panel.setWidthMatchParent(true);
		for (int i = 0; i < forms.length; i++) {
			switch (forms[i]) {
				case 6:
				case 8:
					loginField = FormFactory.addTextFieldRow(panel, "_loginlabel", null);
					loginField.setText(Settings2.getLogin());
					loginField.setMode(1);
					passwordField = FormFactory.addTextFieldRow(panel, "_passwordlabel", null);
					passwordField.setMode(0x10000);
					// Tags: 1 log in, 2 remind password, 5 register.
					panel.addChild(FormFactory.createLabel("_loginbtnlabel", 1));
					panel.addChild(FormFactory.createLabel("_remindpassword", 2));
					panel.addChild(FormFactory.createLabel("_registration", 5));
					break;
				case 7:
					registration = new RegistrationScreen(this, panel);
					break;
				default:
					break;
			}
		}
		setMargins(Screen.marginLeft, Screen.getHeaderHeight(), Screen.marginRight, Screen.marginBottom);
		addItemWithLabel(panel, title, 11, -11, true);
		setId(11);
	}

	/**
	 * Key 1 presses the focused button (by its tag), key 8 closes with 0.
	 */
	@Override
	public final void onFocusChange(int key, Widget src, Widget dst) {
		if (key == 8) {
			close2(0);
		} else if (key == 1 && dst != null) {
			applyValue(dst.getTag());
		}
	}

	/**
	 * Closed with 0 (its back key, or every window closed) the form gives up the connection, as
	 * cancelling the login progress does, so the next network window connects again.
	 */
	@Override
	public final void onDismissed() {
		super.onDismissed();
		if (resultCode == 0) {
			ClientConnectionManager.disconnectNow();
		}
	}

	@Override
	public final void applyValue(int tag) {
		switch (tag) {
			case 1:
				// Typed credentials replace a stored session, so the login is by password.
				AuthManager.sessionData = null;
				ClientConnectionManager.login(loginField.getText(), passwordField.getText());
				close2(1);
				AuthManager.setCallback(new AuthCallback(ClientConnectionManager.getInstance()));
				break;
			case 2:
				RemindPasswordScreen remind = new RemindPasswordScreen();
				WindowManager.registerWindow(remind, null);
				WindowManager.showWindow(remind, true, WindowManager.defaultLevel, true);
				break;
			case 5:
				close2(1);
				ClientConnectionManager.showRegistration();
				break;
			default:
				if (registration != null) {
					registration.handleCommand(tag);
				}
				break;
		}
	}
}
