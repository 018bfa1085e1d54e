/*
 * Stand-in for the Android Google Cloud Messaging (push) bridge: no push service here. The
 * program loads the implementation by name and, with none present, skips registration; only the
 * type is needed.
 */
package com.sixthsensegames.client.android2me.bridge.google.cloud.messaging;

public interface GcmBridge {
    /** handler: the program's push handler (app.ui.GcmHandler); the callers name no type for it. */
    void registerService(Object handler, String appId);
}
