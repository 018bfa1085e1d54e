/*
 * Shows the current ad banner as an image widget that registers with AdsService on attach and
 * unregisters on detach. Each render adds its value to the service's load count, which drives the
 * next fetch, but only when the widget is not enabled, its root is the current root and the app is
 * not paused. Key code 8 opens the banner's link.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class BannerFrame extends ImageWidget implements BannerListener{
  private Banner banner;
  
  public BannerFrame() { super((Image) null); }
  
  @Override
  public final void onBannerChanged(Banner paramBanner) {
    if (paramBanner != null) {
      banner = paramBanner;
      setImage(banner.getImage());
      this.requestLayout();
    }
  }
  
  @Override
  public final boolean coversScreen(MouseEvent paramMouseEvent) { return false; }
  
  @Override
  public final boolean dispatchKeyDown(int paramInt) {
    boolean bool;
    if (paramInt == 8) {
      onFire();
      bool = true;
    } else {
      bool = super.dispatchKeyDown(paramInt);
    }
    return bool;
  }
  
  @Override
  protected final void propagateRender(int paramInt) {
    if ((!isEnabled()) && (SettingsStore.getCurrentRoot() == getRoot()) && (!SettingsStore.isPaused())) {
      AdsService.addLoadCount(paramInt);
    }
  }
  
  public final void onFire() {
	  SettingsStore.getLogger().info(">>>BannerFrame.onFire()");
	// Does nothing until a banner has arrived.
	if (banner != null){
	      SettingsStore.getLogger().info(new StringBuffer().append(">>>BannerFrame.onFire() following the link: ").append(ClipUtil.describe((Object) banner.getLink())).toString());
		  Shell.openUrl(banner.getLink(), false);
	}
  }
  
  @Override
  protected final void onAttached() {
    // Registers only when the parent's onAttached changed the invalidation state, and in that case
    // also invalidates again.
    boolean bool = isInvalidated();
    super.onAttached();
    if (bool != isInvalidated()) {
      invalidate();
      AdsService.addListener(this);
    } 
  }
  
  @Override
  protected final void onDetached() { AdsService.removeListener(this); }
}
