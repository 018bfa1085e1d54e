/*
 * Opens a CountryListScreen preset to the profile's country when a country list arrives. The
 * screen is registered with a ResourceLoadListener that saves the pick; a null or empty list shows
 * nothing.
 */
package app.ui;

final class ResourceLoader implements CountryListListener {
	@Override
	public final void onStart(Class type) {
		
	}

	@Override
	public final void onReject(Class type, boolean state) {
		
	}

	@Override
	public final void onCountryList(UserInfo[] countryList) {
		if ((countryList != null) && (countryList.length > 0)) {
			CountryListScreen selectScreen = new CountryListScreen(countryList, UserProfile.getCountry());
			WindowManager.registerWindow(selectScreen, new ResourceLoadListener(this, selectScreen));
			WindowManager.showWindow(selectScreen, true, WindowManager.defaultLevel, true);
		}
	}
}
