/*
 * Callback for a country-list reply, receiving the users array that ClientRequests forwards.
 */
package app.ui;

public interface CountryListListener extends Listener2 {
    void onCountryList(UserInfo[] users);
}
