/*
 * Widget registered with SettingsStore under 108 and detached at start. Its render hook runs
 * TableManager.processEvents, and it draws nothing.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class WelcomeScreen extends Widget {

	public WelcomeScreen() {
		SettingsStore.register(this, 108, 1);
		setAttached(false);
	}

	public final void propagateRender(int i) {
		TableManager.processEvents();
	}

	public final void onDraw(Graphics g) {
	}

}
