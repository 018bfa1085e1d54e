/*
 * Silent user-country handler that ignores start and reject and stores the country in UserProfile
 * only when the reply is non-null.
 */
package app.ui;

final class NullCountryListener implements UserCountryListener {
    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean byOtherRequest) {
    }

    @Override
    public final void onUserCountry(UserInfo user) {
        if (user != null) {
            UserProfile.setCountry(user);
        }
    }
}
