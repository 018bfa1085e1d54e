/*
 * Keeps the screen backlight lit through a vendor-specific API chosen from the device's
 * manufacturer and model. detectDevice stores the chosen code in deviceType; if it is nonzero and
 * lightOn was already set through setEnabled, it creates the single instance, whose timer calls
 * run every 500 ms to switch the light on again. stop cancels that timer, clears the singleton so
 * getInstance can build a new one, and switches the light off.
 */
package app.ui;

import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.util.Timer;
import java.util.TimerTask;

public final class BacklightController extends TimerTask {
	
	/**
	 * Reference to singleton
	 */
	private static BacklightController singleton = null;

	private static boolean lightOn = false;
	
	public static byte deviceType;
	
	// Timer
	Timer timer = new Timer();
	
	/**
	 * Starts the timer that keeps the backlight on every 500 ms.
	 */
	private BacklightController() {
		timer.scheduleAtFixedRate(this, 0, 500);
	}
	
	/**
	 * Singleton creator
	 * @return
	 */
	public static BacklightController getInstance() {
		if(singleton == null) {
			singleton = new BacklightController();
		}
		return singleton;
	}
	
	public static void setEnabled(boolean value) {
		lightOn = value;
	}
	
	public static void detectDevice() {
		byte type = 0;
		
		// Reads AppContext.manufacturer, so it must be set first; a null manufacturer throws
		// NullPointerException here.
		if (AppContext.manufacturer.equals("Siemens")
				|| AppContext.manufacturer.equals("Benq-Siemens")) {
			type = 1;
		} else if (AppContext.manufacturer.equals("Nokia")
				&& !(AppContext.phoneModel.equals("6600") || AppContext.phoneModel.equals("5800"))) {
			// Nokia models 6600 and 5800 skip this branch and, matching no later manufacturer, end
			// with type 0; the 6270 uses the Display flash instead of DeviceControl.
			if(AppContext.phoneModel.equals("6270")) {
				type = 5;
			} else {
				type = 2;
			}
		} else if (AppContext.manufacturer.equals("Motorola")) {
			type = 5;
		} else if (AppContext.manufacturer.equals("Samsung")) {
			type = 4;
		} else if (AppContext.manufacturer.equals("SonyEricsson") ||
				AppContext.manufacturer.equals("Android")) {
			type = 5;
		} else {
			type = 0;
		}
		
		BacklightController.deviceType = type;
		
		if(deviceType != 0 && lightOn) {
			BacklightController.getInstance();
		}
	}
	
	/**
	 * Switches the backlight with the vendor API of the detected device.
	 * @param on
	 */
	private static void applyLight(boolean on) {
		switch(deviceType) {
		case 1:
			if(on) Light.setLightOn();
			else Light.setLightOff();
			break;
		case 2:
			if(on) DeviceControl.setLights(0, 100);
			else DeviceControl.setLights(0, 0);
			break;
		case 4:
			if (on) {
				LCDLight.on(0x0FFFFFFF);
			} else {
				LCDLight.off();
			}
			break;
		case 5:
			if (on) {
				// The 2000 ms flash outlasts the 500 ms timer period, so each run renews it before
				// it ends.
				AppContext.display.flashBacklight(2000);
			} else {
				AppContext.display.flashBacklight(0);
			}
		default:
		}
	}
	
	public final void stop() {
		timer.cancel();
		timer = null;
		singleton = null;
		applyLight(false);
	}
	
	/**
	 * Keeps the backlight on
	 */
	public final void run() {
		applyLight(true);
	}
}
