/*
 * Reply handler for the start-up country request. It stores a non-null country in UserProfile,
 * logs a debug line when the reply is null, and logs an error when the request is rejected.
 */
package app.ui;

final class CountryListener implements UserCountryListener {
    private final ClientRequests owner;

    CountryListener(ClientRequests owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean byOtherRequest) {
        Shell.getLogger().error("request country - on reject");
    }

    @Override
    public final void onUserCountry(UserInfo user) {
        if (user != null) {
            UserProfile.setCountry(user);
        } else {
            Shell.getLogger().debug("user country == null");
        }
    }
}
