/*
 * Receives the server's reply for one image. On success it stores the image in "img_<id>", with
 * the bytes as record 1 and a timestamp as record 2, so that ImageLoadThread and ImageCacheCleaner
 * can read them later. Every outcome, including a rejection, ends in ImageCache.deliverResult.
 * That call notifies the current listener and starts the next queued request, so the queue keeps
 * advancing.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

import app.ui.AvatarDataListener;

final class ImageRemoteListener implements AvatarDataListener {
	private final Long imageId;

	ImageRemoteListener(final Long imageId) {
		this.imageId = imageId;
	}

	@Override
	public void onStart(final Class dataListener) {
	}

	@Override
	public void onReject(final Class dataListener,
								  final boolean inConnection) {
		Shell.getLogger().error("requestImageFromServer - reject");
		final AvatarInfo info = new AvatarInfo();
		// sessionId -1 with null data tells the waiting listener the request failed, while still
		// freeing the queue.
		info.sessionId = -1;
		info.token = "requestImageFromServer - reject";
		ImageCache.deliverResult(info, null);
	}

	@Override
	public void onResult(final AvatarInfo info, final byte[] data) {
		Shell.getLogger().debug(
				"got image response: " + info.sessionId + " " + info.token + " "
						+ data);
		// Only a reply with sessionId 1 is cached; any other reply is just passed on.
		if (info.sessionId == 1) {
			try {

				synchronized (ImageCache.getLock()) {
					final RecordStore rs = RecordStore.openRecordStore(
							"img_" + imageId, true);
					try {
						rs.addRecord(data, 0, data.length);
						final byte[] timestamp = ImageCache
							.getTimestampBytes();
						rs.addRecord(timestamp, 0, timestamp.length);
					} finally {
						rs.closeRecordStore();
					}
				}
			} catch (final Exception e) {
				Shell.getLogger().error(
						"Error saving image " + imageId + ": "
								+ e.toString());
				e.printStackTrace();
			}
		}
		// This runs even if saving failed, so the caller still gets the downloaded bytes.
		ImageCache.deliverResult(info, data);
	}
}
