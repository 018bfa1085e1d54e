/*
 * Settings screen with two boolean check-box entries: one mirrors whether cash is enabled in the
 * payment module, the other governs invitations from friends. The constructor first writes the
 * module's live cash state into the shared settings store, then builds a panel from the entries'
 * widgets and loads data. Restored values flow into the check boxes, loadSetting reads them back
 * by key, and storing sends a chips reset request only when the chosen value differs from the
 * module's state.
 */
package app.ui;

import java.util.Hashtable;

public class InvitationSettingsScreen extends BaseSettingsScreen {

    // //////////////////////////////////////////////////////////////////////////
    // Constants
    // //////////////////////////////////////////////////////////////////////////

    public static final Boolean defaultAllowInvite = Boolean.FALSE;

    // //////////////////////////////////////////////////////////////////////////
    // Variables
    // //////////////////////////////////////////////////////////////////////////

    private final SettingEntry[] params;

    // //////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////

    public InvitationSettingsScreen() {
    	params = new SettingEntry[] {
			new SettingEntry("_hidefromjmtop", Boolean.class, Boolean.TRUE),
			new SettingEntry("_allowinvitefromfriends", Boolean.class, defaultAllowInvite),
    	};
    	// The live module state replaces any stored value ahead of the data load below, so the
    	// check box starts from the module's actual state.
    	SettingsStore.getSettings().put("_hidefromjmtop", PaymentModule.isCashEnabled() ? Boolean.TRUE : Boolean.FALSE);
        // Set up the UI
        final Widget body = createSettingsPanel();
        addItemWithLabel(
            body, "_invitationssettingsscreencaption", 361,
            -21, true
        );
        // Load data
        initSettings();
        lockBoth();
    }

	protected Widget createSettingsPanel() {
    	final FixedPanel result = GameMenu.createContainer();
    	for (int i = 0; i < getParams().length; i++) {
			final Widget target = getParams()[i].widget;
			BaseSettingsScreen.addItem(result, target);
		}
		return result;
    }

	@Override
	protected final Object loadSetting(String key) {
		Object result = null;
		for (int i = 0; i < getParams().length; i++) {
			final SettingEntry param = getParams()[i];
			if (param.key.equals(key)) {
				if (param.hasValueClass()) {
					// Only Boolean entries are read from their widget; an unknown key or another
					// value class returns null.
					if (param.valueClass.isAssignableFrom(Boolean.class)) {
						result = ((CheckBox) param.widget).isChecked() ? Boolean.TRUE : Boolean.FALSE;
					}
				}
				// The first entry with a matching key wins, so a later duplicate key is never
				// read.
				break;
			}
		}
		return result;
	}

	@Override
	protected final void applyValues(Hashtable restoredParams) {
		for (int i = 0; i < getParams().length; i++) {
			final SettingEntry param = getParams()[i];
			final Object value = restoredParams.get(param.key);
			if (param.hasValueClass()) {
				// A missing value, or one of the wrong class such as a String under a Boolean
				// entry, is only logged, and the widget keeps its state.
				if ((value != null) && param.valueClass.isAssignableFrom(value.getClass())) {
					if (param.valueClass.isAssignableFrom(Boolean.class)) {
						((CheckBox) param.widget).setChecked(((Boolean) value).booleanValue());
					}
				} else {
					Shell.getLogger().error(
						"Can't assign the value of type " + (value == null ? null : value.getClass())
							+ " to the parameter of type " + param.valueClass
					);
				}
			}
		}
	}

	@Override
	protected void storeValues(Hashtable params) {
		final Boolean value = (Boolean) params.get("_hidefromjmtop");
		final boolean enable = Boolean.TRUE.equals(value);
		// A missing key gives enable false. If cash is enabled and the box is unchecked, a reset
		// request is sent, and the flag changes only when the response succeeds.
		if (PaymentModule.isCashEnabled() != enable) {
			PaymentModule.requestChipsReset(enable, new HideCashListener(this, enable));
		}
	}

	@Override
	protected final Hashtable onChanged() {
		final Hashtable softcopy = new Hashtable();
		for (int i = 0; i < getParams().length; i++) {
			final SettingEntry param = getParams()[i];
			if (param.hasValueClass()) {
				// Defaults are returned, not the current widget states.
				softcopy.put(param.key, param.defaultValue);
			}
		}
		return softcopy;
	}

	protected SettingEntry[] getParams() {
		return params;
	}

}
