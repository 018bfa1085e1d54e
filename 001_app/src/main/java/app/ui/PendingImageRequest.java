/*
 * Arguments of an image request that ImageCache queues while another load runs.
 */
package app.ui;

import app.ui.AvatarDataListener;

final class PendingImageRequest {
	AvatarDataListener listener;

	Long imageId;

	Integer width;

	Integer height;

	boolean refresh;
}
