/*
 * Background worker that, while a session is active, waits for setBanner to hand it a banner
 * system and then asks that system for a banner on behalf of AdsService. run and setBanner share
 * this object's monitor. After each wake the system is cleared, so each handed-in system is used
 * once, and stopFetch ends the loop.
 */
package app.ui;

final class FetchBannerThread extends Thread {
  private BannerCallback banner;
  
  FetchBannerThread() {}
  
  final void setBanner(BannerCallback paramBannerCallback) {
	  synchronized (this) {
	  this.banner = paramBannerCallback;
	  notifyAll();
	  }
  }
  
  @Override
  public final void run() {
	  synchronized (this) {
    // wake the starter, then wait for banner systems handed in by setBanner
    notifyAll();
    while (AdsService.isSessionActive()) {
      try {
        wait(); } catch (InterruptedException localInterruptedException) {
          }
        if (banner != null && AdsService.isSessionActive() && AdsService.getService().active) {
        	AdsService.logInfo("fetching banner from FetchBannerThread");
          banner.onResult(AdsService.getService());
        }
      
      banner = null;
    } 
  }
	  }
}
