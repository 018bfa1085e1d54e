/*
 * Stand-in for the Siemens game API's display light: no Siemens device here; the calls do nothing.
 */
package com.siemens.mp.game;

public class Light {
    public static void setLightOn() {
    }

    public static void setLightOff() {
    }
}
