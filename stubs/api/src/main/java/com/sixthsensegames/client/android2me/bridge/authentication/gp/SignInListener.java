/*
 * Stand-in for the Android Google Play sign-in bridge: the listener it reports sign-in and
 * sign-out through.
 */
package com.sixthsensegames.client.android2me.bridge.authentication.gp;

public interface SignInListener {
    void onSignedIn();

    void onSignedOut(boolean userRequested);
}
