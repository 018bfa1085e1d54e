package com.valvoro.client.j2me.utils;

import com.sixthsensegames.client.android2me.bridge.utils.StartupUrlHelper;

/** The link the program is started with, set by a test before the start (none by default). */
public class StartupUrlHelperImpl implements StartupUrlHelper {
    public static String url;

    @Override
    public String getStartupUrl() {
        return url;
    }
}
