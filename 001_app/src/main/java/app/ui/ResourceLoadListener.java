/*
 * When the country picker reports type 2 with result code 1, stores its selected country in the
 * profile; a null selection changes nothing.
 */
package app.ui;

final class ResourceLoadListener implements FocusListener {
	private final ResourceLoader owner;
	private final CountryListScreen task;

	ResourceLoadListener(ResourceLoader owner, CountryListScreen task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void onFocusChange(int type, Widget w, Widget w2) {
		if (type == 2 && this.task == w2 && this.task.resultCode == 1) {
			UserInfo country = this.task.selectedItem;
			if (country != null) {
				UserProfile.setCountry(country);
			}
		}
	}
}
