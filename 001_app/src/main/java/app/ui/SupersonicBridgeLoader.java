/*
 * Lazily loads the ad mediation bridge by reflection, only when AppConfig.isAndroidMarket() is
 * true, and caches it in a static field. A failed load prints the stack trace and leaves the
 * bridge null, so the next call tries again. getName2 returns the bridge's name, or null when no
 * bridge is loaded.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.supersonic.SupersonicMediationBridge;

public final class SupersonicBridgeLoader {
    private static SupersonicMediationBridge bridge;
    public static long lastCheckTime = 0;

    public static SupersonicMediationBridge getBridge() {
        if (bridge == null && AppConfig.isAndroidMarket()) {
            try {
                Class bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.supersonic.SupersonicMediationBridgeImpl");
                if (bridgeClass != null) {
                    bridge = (SupersonicMediationBridge) bridgeClass.newInstance();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bridge;
    }

    public static String getName2() {
        return getBridge() == null ? null : getBridge().getName();
    }

}
