/*
 * Single-method callback that hands a BannerListener result to its implementer.
 */
package app.ui;

public interface BannerCallback {
    void onResult(BannerListener adResult);
}
