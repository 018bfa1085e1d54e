package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Shows the current banner. Registers with AdsService on layout and unregisters on dismiss.
 */
public final class BannerFrame extends ImageItem implements BannerListener{
  private Banner banner;
  
  public BannerFrame() { super((Image) null); }
  
  @Override
  public final void onBannerChanged(Banner paramBanner) {
    // A null banner keeps the previous image.
    if (paramBanner != null) {
      banner = paramBanner;
      setImage(banner.getImage());
      this.requestLayout();
    }
  }
  
  @Override
  public final boolean acceptsItem(MouseEvent paramMouseEvent) { return false; }
  
  @Override
  public final boolean onKeyPressed(int paramInt) {
    boolean bool;
    // Key 8 opens the link. Other keys go to the base item.
    if (paramInt == 8) {
      onFire();
      bool = true;
    } else {
      bool = super.onKeyPressed(paramInt);
    }
    return bool;
  }
  
  @Override
  public final void onPointerReleased(int paramInt) {
    // Counts only while disabled, on the current root and not paused.
    if ((!isEnabled()) && (SettingsStore.getCurrentRoot() == getRoot()) && (!SettingsStore.isPaused())) {
      AdsService.addLoadCount(paramInt);
    }
  }
  
  @Override
  public final void onFire() {
	  SettingsStore.getLogger().info(">>>BannerFrame.onFire()");
	if (banner != null){
	      SettingsStore.getLogger().info(new StringBuffer().append(">>>BannerFrame.onFire() following the link: ").append(ClipUtil.describe((Object) banner.getLink())).toString());
		  Shell.openUrl(banner.getLink(), false);
	}
  }
  
  @Override
  public final void onLayoutChanged() {
    boolean bool = isInvalidated();
    super.onLayoutChanged();
    // addListener ignores repeats, so registering again on each change is harmless.
    if (bool != isInvalidated()) {
      invalidate();
      AdsService.addListener(this);
    } 
  }
  
  @Override
  public final void onDismiss() { AdsService.removeListener(this); }
}
