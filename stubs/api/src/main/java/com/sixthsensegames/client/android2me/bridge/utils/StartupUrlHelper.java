/*
 * Stand-in for the Android startup-URL helper (the URL the app was opened with): no such launch
 * here. The program loads the implementation by name and, with none present, has no startup URL;
 * only the type is needed.
 */
package com.sixthsensegames.client.android2me.bridge.utils;

public interface StartupUrlHelper {
    /** May return null. */
    String getStartupUrl();
}
