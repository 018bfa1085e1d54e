/*
 * Stand-in for the Samsung API's display light: no Samsung device here; the calls do nothing.
 */
package com.samsung.util;

public class LCDLight {
    public static void on(int durationMillis) {
    }

    public static void off() {
    }
}
