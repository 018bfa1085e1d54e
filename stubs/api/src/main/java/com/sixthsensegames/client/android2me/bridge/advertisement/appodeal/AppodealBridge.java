/*
 * Stand-in for the Android Appodeal ad bridge: no ad service here. The program loads the
 * implementation by name and, with none present, shows no ad; only the type is needed.
 */
package com.sixthsensegames.client.android2me.bridge.advertisement.appodeal;

public interface AppodealBridge {
    boolean isEnabled();

    /** 1 male, 2 female, 0 unknown. */
    void setGender(int gender);

    void setAge(int age);
}
