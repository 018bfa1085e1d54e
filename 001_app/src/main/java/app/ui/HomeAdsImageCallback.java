/*
 * Holds one home-ads reply until its image arrives, then stores it as a banner and moves
 * AdsService on to the next request.
 */
package app.ui;

final class HomeAdsImageCallback implements AvatarDataListener {

	private final AdsService service;

	private final String key;

	private final String subtitle;

	private final KeyValue[] items;

	private final Boolean adsRemoved;

	private final Integer count;

	HomeAdsImageCallback(AdsService paramAdsService, String paramString1,
			String paramString2, KeyValue[] paramArrayOfKeyValue,
			Boolean paramBoolean, Integer paramInteger) {
		this.service = paramAdsService;
		this.key = paramString1;
		this.subtitle = paramString2;
		this.items = paramArrayOfKeyValue;
		this.adsRemoved = paramBoolean;
		this.count = paramInteger;
	}

	@Override
	public final void onStart(Class paramClass) {
	}

	@Override
	public final void onResult(AvatarInfo paramHashtable, byte[] paramArrayOfByte) {
		try {
			// Both the state-1 flag and the type are read here, before advanceState below changes
			// them.
			Boolean localBoolean = service.state == 1 ? Boolean.TRUE
					: Boolean.FALSE;
			String str = service.getHomeAdsType();
			BannerManager.addBanner(key, paramArrayOfByte, subtitle, items,
					adsRemoved, localBoolean, count, str);
		} catch (Throwable localThrowable) {
			AdsService.logError(new StringBuffer().append(
					"onHomeAdsReceived - error: ").append(
					localThrowable.toString()).toString());
			localThrowable.printStackTrace();
		}
		// Runs even when storing fails, so an error does not stall the sequence.
		service.advanceState();
	}

	/**
	 * Only logs; this path does not advance the state.
	 */
	@Override
	public final void onReject(Class Class, boolean arrayOfByte) {
		AdsService.logError("Image request - reject");
	}
}
