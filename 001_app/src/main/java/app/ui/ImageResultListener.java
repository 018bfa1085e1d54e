package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Reply to RegistrationManager.sendDgRequest: the captcha image and the server code that goes
 * with it; either may be null.
 */
public interface ImageResultListener extends Listener2 {
	void onImage(Image image, String serverCode);
}
