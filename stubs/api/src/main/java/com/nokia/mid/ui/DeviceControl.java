/*
 * Stand-in for the Nokia UI API's device control (backlight): no Nokia device here; the call
 * does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    /** num: which light (0 the display backlight), level: 0 off .. 100 full. */
    public static void setLights(int num, int level) {
    }
}
