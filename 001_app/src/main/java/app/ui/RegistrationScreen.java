package app.ui;

import javax.microedition.lcdui.Image;

/**
 * The registration form of a ScreenWindow (form 7): nick, password, e-mail and the captcha. The
 * captcha image comes with a server code; the typed code is checked first (sendDkRequest), and
 * only an accepted code sends the registration. A registered account logs in with the new login
 * and password.
 */
public final class RegistrationScreen implements ImageResultListener, CodeCheckListener, RegistrationListener {
	private final MenuWindow window;
	TextBoxItem nickField;
	private TextBoxItem passwordField;
	private TextBoxItem emailField;
	private TextBoxItem codeField;
	private ImageWidget captchaImage;
	/** Server code of the captcha image shown; null until it arrives. */
	private String serverCode;

	RegistrationScreen(MenuWindow window, ChildContainer panel) {
		this.window = window;
		nickField = FormFactory.addTextFieldRow(panel, "_nick", null);
		// Tag 3 asks the server for a free nick made from the text typed.
		panel.addChild(FormFactory.createLabel("_generatenick", 3));
		passwordField = FormFactory.addTextFieldRow(panel, "_passwordlabel", null);
		passwordField.setMode(0x10000);
		emailField = FormFactory.addTextFieldRow(panel, "_emaillabel", null);
		emailField.setMode(1);
		captchaImage = new ImageWidget((Image) null);
		captchaImage.setAlignment(3);
		panel.addChild(captchaImage);
		codeField = FormFactory.addTextFieldRow(panel, "_captchacodelabel", null);
		// Tag 4 registers.
		panel.addChild(FormFactory.createLabel("_registration", 4));
		RegistrationManager.sendDgRequest(this);
	}

	/**
	 * 3 generates a nick, 4 takes the typed captcha code and goes on as 8, 8 checks the stored
	 * captcha code with the server.
	 */
	final void handleCommand(int cmd) {
		switch (cmd) {
			case 3:
				RegistrationManager.requestGeneratedNickName(new NickGenerateCallback(this), UserProfile.getLocale(), nickField.getText());
				break;
			case 4:
				Settings2.setCaptchaString(codeField.getText());
				handleCommand(8);
				break;
			case 8:
				RegistrationManager.sendDkRequest(this, serverCode, Settings2.getCaptchaString());
				break;
			default:
				break;
		}
	}

	public final void onStart(Class type) {
	}

	public final void onReject(Class type, boolean report) {
		Shell.getLogger().error("registration request - reject " + type);
	}

	public final void onImage(Image image, String serverCode) {
		this.serverCode = serverCode;
		captchaImage.setImage(image);
	}

	/**
	 * Code 1 accepts the captcha and sends the registration; otherwise the message is shown and a
	 * new captcha is asked for.
	 */
	public final void onCodeChecked(StatusMessage status, String text) {
		if (status.code == 1) {
			RegistrationManager.sendRegistration(this, nickField.getText(), passwordField.getText(),
					emailField.getText(), Settings2.getCaptchaString(), Settings2.getInviterNick(), null);
		} else {
			WindowManager.createErrorDialog(text != null ? text : status.message, null);
			codeField.setText("");
			RegistrationManager.sendDgRequest(this);
		}
	}

	/**
	 * Code 2 means registered: the new account is stored as the login, the form closes and the
	 * popup's close logs in (PopupActionListener). Other codes show the server's message.
	 */
	public final void onRegistration(StatusMessage status) {
		if (status.code == 2) {
			Settings2.setLogin(nickField.getText());
			Settings2.setPassword(passwordField.getText());
			Settings2.setRegistrationPassword(passwordField.getText());
			AuthManager.sessionData = null;
			window.close2(1);
			WindowManager.createDialog("_registration", "_registrationsuccess", new PopupActionListener(new PopupDialog(window)));
		} else {
			WindowManager.createErrorDialog(status.message, null);
			RegistrationManager.sendDgRequest(this);
		}
	}
}
