/*
 * Stand-in for the purchase record of the Android Google Play billing bridge: the fields the
 * program reads, nothing more.
 */
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public class Purchase {
    public String contentName;
    public String mOriginalJson;
    public String mSignature;
    public String mSku;
    public int priceId;
}
