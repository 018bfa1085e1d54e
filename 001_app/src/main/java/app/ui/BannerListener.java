/*
 * Told of each new banner; AdsService itself implements it.
 */
package app.ui;

public abstract interface BannerListener {
  public abstract void onBannerChanged(Banner paramBanner);
}
