/*
 * Lazily creates one ad bridge by loading its implementation class through reflection, only when
 * the app is configured for the Android market. It also reports whether those ads are enabled.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.appodeal.AppodealBridge;

public final class AppodealHolder {

    private static AppodealBridge appodealBridge;

    public static AppodealBridge getBridge() {
        // A failed load leaves the field null, so the next call retries the reflective lookup.
        if (appodealBridge == null && AppConfig.isAndroidMarket()) {
            try {
                Class class1 = Class.forName("com.valvoro.client.j2me.services.advertisement.appodeal.AppodealBridgeImpl");
                if (class1 != null) {
                    appodealBridge = (AppodealBridge) class1.newInstance();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return appodealBridge;
    }

    public static boolean isAppodealEnabled() {
        AppodealBridge ab = getBridge();
        // This is true only when a bridge exists, ads have not been removed and the bridge itself
        // reports enabled.
        return ab != null ? !AdsService.isAdsRemoved() ? ab.isEnabled() : false : false;
    }
}
