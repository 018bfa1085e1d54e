/*
 * Background thread that prunes the image record stores while holding ImageCache's lock, so no
 * load or save touches a store mid-scan. Each store whose name starts with "img_" keeps the image
 * bytes in record 1 and a last-access timestamp in record 2. A store is deleted if it lacks that
 * timestamp or was last used more than 604800000 ms (7 × 24 × 3600 × 1000, seven days) ago. The
 * surviving stores are then summed, and if they total over 3145728 bytes (3 MiB), the oldest ones
 * are removed until the newest ones fit.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

final class ImageCacheCleaner extends Thread {
	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		Shell.getLogger().debug("clearing old images...");
		final long currentTime = System.currentTimeMillis();
		synchronized (ImageCache.getLock()) {
			final String[] stores = RecordStore.listRecordStores();
			// listRecordStores returns null, not an empty array, when the MIDlet owns no stores.
			if (stores == null) {
				Shell.getLogger().debug("no old images");
				// no record stores
				return;
			}
			int totalSize = 0;
			final Vector images = new Vector();
			for (int i = 0; i < stores.length; i++) {
				final String storeName = stores[i];
				// The length check keeps substring from failing on short names, and it also skips
				// a store named exactly "img_".
				if ((storeName.length() > 4)
						&& ("img_".equals(storeName.substring(0, 4)))) {
					// check lifetime of the image
					Shell.getLogger().debug(
							"analyzing image " + storeName);
					boolean deleteRequired = false;
					long lastAccess = 0;
					RecordStore rs = null;
					try {
						rs = RecordStore.openRecordStore(
								storeName, false);
						// A single record means the image was saved without its timestamp record,
						// so its age cannot be judged.
						if (rs.getNumRecords() == 1) {
							// no last access specified - delete the image
							Shell.getLogger().debug(
									storeName
											+ " has no last access time and need to be deleted");
							deleteRequired = true;
						} else {
							lastAccess = ImageCache.parseTimestamp(rs
									.getRecord(2));
							// Example: an image last read eight days ago gives 691200000 ms, which
							// exceeds 604800000, so it is deleted.
							if (currentTime - lastAccess > 604800000L) {
								// need to delete the image
								Shell.getLogger().debug(
										storeName + " too old ("
												+ lastAccess
												+ ")  and needs to be deleted");
								deleteRequired = true;
							}
						}
						if (!deleteRequired) {
							// add the image to the list for further checks
							final int size = rs.getSize();
							totalSize += size;
							final ImageRecord ir = new ImageRecord();
							ir.path = storeName;
							ir.lastAccess = lastAccess;
							ir.size = size;
							images.addElement(ir);
						}
						// rs is nulled once closed so the catch block does not try to close it a
						// second time.
						rs.closeRecordStore();
						rs = null;
						// delete if required do it AFTER closing
						// recordstore
						if (deleteRequired) {
							RecordStore.deleteRecordStore(storeName);
						}
					} catch (final Exception e) {
						Shell.getLogger().error(
								"Error processing image "
										+ storeName + ": "
										+ e.toString());
						e.printStackTrace();
						// Closing on failure keeps the store from staying open, which would block
						// a later delete or reopen.
						if (rs != null) {
							try {
								rs.closeRecordStore();
							} catch (final Exception ce) {
								ce.printStackTrace();
							}
						}
					}
				} else {
					// not an image
					Shell.getLogger().debug(
							storeName + "  not image");
				}
			}
			Shell.getLogger().debug(
					"Total images size: " + totalSize);
			if (totalSize > 3145728) {
				Shell.getLogger().debug("images before sort:");
				for (int i = 0; i < images.size(); i++) {
					final ImageRecord storeRecord = (ImageRecord) images
					.elementAt(i);
					Shell.getLogger().debug(storeRecord.path + ": "
												+ storeRecord.lastAccess);
				}
				// sortByTime orders newest first and leaves out any record whose time matches one
				// already placed, so such records are not candidates for deletion below.
				final Vector sortedImages = ImageCache.sortByTime(images);
				Shell.getLogger().debug("images after sort:");
				for (int i = 0; i < sortedImages.size(); i++) {
					final ImageRecord storeRecord = (ImageRecord) sortedImages
					.elementAt(i);
					Shell.getLogger().debug(storeRecord.path + ": "
												+ storeRecord.lastAccess);
				}
				// need to delete some images
				int currentSize = 0;
				final int maxSize = Constants.cacheLimit;
				boolean deleteAll = false;
				// Example: sizes of 1.5 MiB, 1 MiB and 1 MiB, newest first, add up to 1572864,
				// then 2621440, then 3670016. The third total passes 3145728, so that image is
				// deleted.
				for (int i = 0; i < sortedImages.size(); i++) {
					final ImageRecord storeRecord = (ImageRecord) sortedImages
					.elementAt(i);
					if (!deleteAll) {
						currentSize += storeRecord.size;
						if (currentSize > 3145728) {
							Shell.getLogger().debug(
									"deleting images from "
											+ storeRecord.path);
							// From here on, every older image in the sorted list is deleted
							// whatever its size.
							deleteAll = true;
						}
					}
					if (deleteAll) {
						try {
							Shell.getLogger().debug(
									"deleting image "
											+ storeRecord.path);
							RecordStore
							.deleteRecordStore(storeRecord.path);
						} catch (final Exception e) {
							Shell.getLogger()
							.error(
									"Error deleting rms "
											+ storeRecord.path
											+ ": "
											+ e.toString());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
