/*
 * Lazily creates an ad bridge by loading its implementation class reflectively, only when the app
 * targets the Android market. A failed load is printed and leaves the field null, so the next call
 * tries again.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.ogury.OguryBridge;

public final class OguryHolder {

    private static OguryBridge oguryBridge;

    public static OguryBridge getBridge() {
        if (oguryBridge == null && AppConfig.isAndroidMarket()) {
            try {
                Class class1 = Class.forName("com.valvoro.client.j2me.services.advertisement.ogury.OguryBridgeImpl");
                if (class1 != null) {
                    oguryBridge = (OguryBridge) class1.newInstance();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return oguryBridge;
    }
}
