/*
 * Background thread that tries to serve one image from its local record store. It marks the image
 * as recently used and otherwise falls back to a server request.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

import app.ui.AvatarDataListener;

final class ImageLoadThread extends Thread {

    private final Long imageId;

    private final AvatarDataListener listener;

    private final Integer width;

    private final Integer height;

    private final boolean refresh;

    ImageLoadThread(final Long id, final AvatarDataListener l, final Integer width2, final Integer height2, final boolean refresh) {
        this.imageId = id;
        this.listener = l;
        this.width = width2;
        this.height = height2;
        this.refresh = refresh;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        byte[] imageData = null;
        try {
            synchronized (ImageCache.getLock()) {
                // The store is opened without creating it, so a missing image throws here and
                // reaches the server fallback below.
                final RecordStore rs = RecordStore.openRecordStore("img_"
                        + imageId, false);
                try {
                    Shell.getLogger().debug(
                            "loading cached image " + imageId);
                    imageData = rs.getRecord(1);
                    final byte[] timestamp = ImageCache.getTimestampBytes();
                    // Rewriting record 2 with the current time keeps ImageCacheCleaner from
                    // expiring an image that is still in use.
                    rs.setRecord(2, timestamp, 0, timestamp.length);
                } finally {
                    rs.closeRecordStore();
                }
            }

            final AvatarInfo info = new AvatarInfo();
            // sessionId 1 is the same success code that ImageRemoteListener uses for a good server
            // reply.
            info.sessionId = 1;
            ImageCache.deliverResult(info, imageData);
        } catch(final Exception e) {
            // can't load locally - should request from server
            Shell.getLogger().debug(
                    "Can't locally load image " + imageId);
            e.printStackTrace();
            // The refresh flag becomes ImageManager's callbackWithNull argument for the server
            // request.
            ImageCache.loadImage(imageId, width, height, refresh);
        }
    }
}
