/*
 * Callback receiving the user's country info, which may be null, from ClientRequests.
 */
package app.ui;

public interface UserCountryListener extends Listener2 {
    void onUserCountry(UserInfo user);
}
