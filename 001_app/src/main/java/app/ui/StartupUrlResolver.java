/*
 * Returns a startup URL only in the Android market build. It loads a helper class by name through
 * reflection, instantiates it as a StartupUrlHelper and asks it for the URL. Any failure to load,
 * cast or construct the helper leaves it null, and the method then returns null.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.utils.StartupUrlHelper;

public final class StartupUrlResolver {

	public static String getStartupUrl() {
        String startupUrl = null;
        if (AppConfig.isAndroidMarket()) {
            StartupUrlHelper startupUrlHelper = null;
            try {
                Class clazz = Class.forName("com.valvoro.client.j2me.utils.StartupUrlHelperImpl");
                Shell.getLogger().logInfo("startupUrlHelper = " + clazz);
                if (clazz != null) {
                    startupUrlHelper = (StartupUrlHelper) clazz.newInstance();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (startupUrlHelper != null) {
                startupUrl = startupUrlHelper.getStartupUrl();
                Shell.getLogger().logInfo("startup url: " + startupUrl);
            }
        }
        return startupUrl;
	}

}
