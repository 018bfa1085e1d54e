/*
 * Background worker for SnapshotScreen that shows a wait dialog, decodes the screen's image bytes,
 * scales the image to the preview widget's width and hands it to the widget.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class ImageLoaderThread extends Thread {

	private final SnapshotScreen screen;

	ImageLoaderThread(SnapshotScreen snapshotScreen) {
		this.screen = snapshotScreen;
	}

	@Override
	public final void run() {
		// Dialog and widget changes happen inside the shared SettingsStore lock, while decoding
		// and scaling run outside it.
		synchronized (SettingsStore.getLock()) {
			WindowManager.showTimedDialogDefault("", null);
		}
		final Image raw = Image.createImage(SnapshotScreen.getImageBytes(screen), 0,
				SnapshotScreen.getImageBytes(screen).length);
		final int maxWidth = SnapshotScreen.getPreviewImage(screen).bounds.width;
		final int maxHeight = -1;
		final Image image = ClipUtil.scaleImage(raw, maxWidth, maxHeight);
		synchronized (SettingsStore.getLock()) {
			WindowManager.refreshMainMenu();
			SnapshotScreen.getPreviewImage(screen).setImage(image);
		}
	}

}
