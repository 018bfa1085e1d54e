/*
 * Delivers one new banner to each registered listener on its own thread, holding the SettingsStore
 * lock so the list cannot change mid-delivery.
 */
package app.ui;

final class BannerDispatchThread extends Thread
  {
    private final AdsService service;
    private final Banner banner;

    BannerDispatchThread(AdsService paramAdsService, Banner banner)
    {
    	service = paramAdsService;
        this.banner = banner;
    }

    @Override
    public final void run()
    {
      synchronized (SettingsStore.getLock())
      {
        for (int i = 0; i < AdsService.getListeners().count(); i++)
          ((BannerListener)AdsService.getListeners().get(i)).onBannerChanged(banner);
      }
    }
  }
