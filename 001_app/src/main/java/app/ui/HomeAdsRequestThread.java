/*
 * Sends the home-ads request for the current state off the caller's thread, after waiting up to
 * two seconds on its own monitor.
 */
package app.ui;

final class HomeAdsRequestThread extends Thread {

    private final AdsService service;

    HomeAdsRequestThread(AdsService paramAdsService) {
        this.service = paramAdsService;
    }

    @Override
    public final void run() {
        synchronized (this) {
            try {
                wait(2000L);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        service.sendHomeAdsRequest();
    }
}
