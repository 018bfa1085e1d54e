package com.valvoro.client.j2me;

import javax.microedition.midlet.MIDlet;

import app.ui.ClientConnectionManager;
import app.ui.SettingsStore;
import app.ui.Shell;
import app.ui.ShellStartThread;

public class ShellMIDlet extends MIDlet {
	/**
	 * startApp runs again after every resume, so this flag makes sure the start thread is launched
	 * only once.
	 */
	private boolean firstStart = true;
	
	//assigns the object used for synchronizing access to the shared code
	public static void setSynchronizationMutex(Object mutex) {
		SettingsStore.setMutex(mutex);
	}
	
	//initiates the closing of the shell
	public void destroyApp(boolean unconditional) {
		SettingsStore.getLogger().log("destroyApp() received, unconditional="+unconditional);
		// The shell is shut down before notifyDestroyed, because the MIDlet may be torn down once
		// that call returns.
		Shell.shutdown();
		notifyDestroyed();
	}

	protected void pauseApp() {
		SettingsStore.getLogger().log("pauseApp() received");
	}
	
	//starts the shell on the first call; later calls resume it and repaint the screen
	protected void startApp() {
		SettingsStore.getLogger().log("startApp() received");

		if (firstStart) {
			firstStart = false;
			(new ShellStartThread(this)).start();
		} else {
			ClientConnectionManager.onAppResume();
			SettingsStore.requestRepaint();
			SettingsStore.getLogger().log("startApp() requesting full repaint of the screen");
		}
	}

}
