package app.ui;

import app.ui.ss;

final class PendingImageRequest {
	/**
	 * Holds the arguments of a requestImage call until ImageCache is free.
	 */
	ss listener;

	Long imageId;

	Integer width;

	Integer height;

	boolean refresh;
}
