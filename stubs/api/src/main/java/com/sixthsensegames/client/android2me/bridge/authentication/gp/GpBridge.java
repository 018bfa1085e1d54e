/*
 * Stand-in for the Android Google Play sign-in bridge: no sign-in service here. The program
 * loads the implementation by name and runs without it: no sign-in.
 */
package com.sixthsensegames.client.android2me.bridge.authentication.gp;

public interface GpBridge {
    void setSignInListener(SignInListener listener);

    void signIn();

    String getNickname();

    Long getBirthday();

    /** "male", "female" or anything else for unknown. */
    String getGender();

    String getGpId();

    String resolveAvatarUrl();

    /** Blocks until the token is fetched. */
    String refreshAccessToken();
}
