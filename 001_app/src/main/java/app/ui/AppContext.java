package app.ui;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;

/**
 * This class represents some global features of the application.
 *	1) mobile platform parameters
 * 	2) application configurable data
 * 	3) global application data
 * 		-- anything else that relates to the apploication as a whole --
 * 
 * This class is the final one.
 */
public final class AppContext {
	
	/**
	 * It's used to obtain all Display's functions.
	 * It should be initialize once by {@link #init} method.
	 */
	public static Display display = null;
	
	/**
	 * Manufacturer name of the current device
	 */
	public static String manufacturer;
	
	/**
	 * Model name of the current device
	 */
	public static String phoneModel;
	
	/**
	 * Global data
	 */
	public static int soundLevel;

	/**
	 * Initializes the static fields.
	 * Must be called before use of any static field or method.
	 * @param display
	 */
	public static void init(Display display, String manuf, String model,
			DataInputStream cfg, int cfgVersion, boolean appPlays,
			int vibrate) {
		
		// initialization of the mobile platform parameters
		AppContext.display = display;
		// detectDevice calls equals on these, so they must not be null.
		AppContext.manufacturer = manuf;
		AppContext.phoneModel = model;
		
		// deafult value
		AppContext.soundLevel = 100;
		// load sounds
		SoundLoader.load(cfg, cfgVersion, appPlays);
		
		// Detects the device light backlight off/on function
		BacklightController.detectDevice();
	}
	
	public static void stopBacklight() {
		// getInstance creates a controller when none exists, so stop always runs and switches the
		// light off.
		if(BacklightController.getInstance() != null) {
			BacklightController.getInstance().stop();
		}
	}

}
