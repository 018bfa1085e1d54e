package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import app.ui.AvatarDataListener;

/**
 * Serialises local image loads: one runs at a time, and later requests wait in a FIFO queue.
 */
public final class ImageCache {

    private static AvatarDataListener currentListener;

    private static boolean busy = false;

    private static Vector queue = new Vector();

    private static Object lock = new Object();

    /**
     * Clears old images from avatar cache in a separate thread
     */
    public static void startCleanup() {
        new ImageCacheCleaner().start();
    }

    /**
     * Requests the image from the server; a successful response is stored in the local cache.
     * @param imageId
     * @param width
     * @param height
     * @param callbackWithNull
     */
    static void loadImage(final Long imageId, final Integer width, final Integer height, boolean callbackWithNull) {
        ImageManager.enqueueImage(new ImageRemoteListener(imageId), imageId, width, height, callbackWithNull);
    }

    /**
     * Returns data to the current listener and starts the next queued request
     * @param info
     * @param data
     */
    static void deliverResult(AvatarInfo info, byte[] data) {
    	// Only the listener of the load in progress is notified. The next queued request then
    	// replaces currentListener.
    	AvatarDataListener listener = currentListener;
    	if(listener != null) {
    		listener.onResult(info, data);
    	}
    	// busy stays true while the queue is non-empty, so requestImage keeps queueing until the
    	// queue drains.
    	synchronized (ImageCache.class) {
    	if(ImageCache.queue.size() > 0) {
    		PendingImageRequest pending = (PendingImageRequest) ImageCache.queue.elementAt(0);
    		ImageCache.queue.removeElementAt(0);
    		ImageCache.startLoad(pending.listener, pending.imageId, pending.width, pending.height, pending.refresh);
    	} else {
    		busy = false;
    	}
    	}
    }


    public static synchronized void requestImage(final AvatarDataListener listener, final Long id, final Integer width, final Integer height) {
        if(!ImageCache.busy) {
            ImageCache.busy = true;
            startLoad(listener, id, width, height, false);
        } else {
            final PendingImageRequest pr = new PendingImageRequest();
            pr.listener = listener;
            pr.imageId = id;
            pr.width = width;
            pr.height = height;
            // Queued requests always carry refresh false, the same as an immediate load.
            pr.refresh = false;
            ImageCache.queue.addElement(pr);
        }
    }
    private static void startLoad(final AvatarDataListener listener, final Long id, final Integer width, final Integer height, final boolean refresh) {
    	// Set before the thread starts, so that thread's deliverResult call reaches this listener.
    	ImageCache.currentListener = listener;
        new ImageLoadThread(id, listener, width, height, refresh).start();
    }

    /**
     * Reads the first 8 bytes as a big-endian long. A shorter record is logged and yields 0.
     */
    private static long readTimestamp(final byte[] record) {
        final ByteArrayInputStream bais = new ByteArrayInputStream(record);
        final DataInputStream dis = new DataInputStream(bais);
        long timestamp = 0;
        try {
            timestamp = dis.readLong();
        } catch(final IOException e) {
            Shell.getLogger().error("Error parsing timestamp from RMS");
        }
        return timestamp;
    }

    static long parseTimestamp(final byte[] record) {
        return ImageCache.readTimestamp(record);
    }

    /**
     * Sorts images by last access time, newest first; an image whose time
     * is already in the result is left out
     */
    static Vector sortByTime(final Vector images) {
        final Vector result = new Vector();
        for(int i = 0; i < images.size(); i++) {
            final ImageRecord current = (ImageRecord) images.elementAt(i);

            int index = 0;
            for(; index < result.size(); index++) {
                final long time1 = ((ImageRecord)result.elementAt(index)).lastAccess;
                final long time2 = current.lastAccess;
                int compr = 0;
                if(time1 > time2) compr = 1;
                else if(time1 < time2) compr = -1;
                // A newer time goes in front of the first older entry. For example, times 5, 9, 7
                // give 9, 7, 5.
                if (compr < 0) {
                    result.insertElementAt(current, index);
                    break;
                }
                if (compr == 0) {
                    // ignore this element (didn't insert it) - there is some images with same time
                    break;
                }

            }

            // if we haven't inserted it so far, then insert it at the end
            if(index >= result.size()) result.addElement(current);
        }
        return result;
    }

    /**
     * Creates byte array of current timestamp in long format
     * @return byte array containing current timestamp
     */
    private static byte[] createTimestampBytes() {
        // Produces 8 big-endian bytes, the layout readTimestamp decodes.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeLong(System.currentTimeMillis());
        } catch(final IOException e) {
        }
        return baos.toByteArray();
    }

    /**
     * Shared monitor for every img_ record store access by the load, save and cleanup threads.
     */
    static Object getLock() {
        return lock;
    }

    static byte[] getTimestampBytes() {
        return ImageCache.createTimestampBytes();
    }
}
