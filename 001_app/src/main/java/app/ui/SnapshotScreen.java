/*
 * Preview window for a snapshot: it shows the image in a focusable widget above a single action
 * button. ImageLoaderThread decodes and scales the image the first time the window is shown, and
 * command 8 closes the window and hands control back to the source screen through
 * SnapshotSourceLauncher.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class SnapshotScreen extends MenuWindow {

	private ImageWidget previewImage;

	private byte[] imageBytes;
	/**
	 * Stops a second loader thread from starting when the window is shown again.
	 */
	boolean loading;

	private SnapshotSource parentScreen;
	private Grid contentGrid;

	public SnapshotScreen(byte[] imageData, final SnapshotSource parentScreen, final Object[] itemEntries, final int[] actionCodes, final FocusListener actionHandler) {
		loading = false;
		this.imageBytes = imageData;
		this.parentScreen = parentScreen;

		GameMenu.getSoftKeys(-14);

		contentGrid = new Grid(new int[] { -200 }, new int[] { -200, -201 });
		previewImage = new ImageWidget((Image) null);
		previewImage.setAlignment(1);
		previewImage.setFocusable(true);
		contentGrid.placeCell(previewImage, 0, 0);

		ActionButton[] buttons = new ActionButton[1];
		// Only the first entry of itemEntries and actionCodes is used, so each must have at least
		// one element.
		for (int i = 0; i <= 0; i++) {
			final String label = String.valueOf(itemEntries[i]);
			final ActionButton button = GameMenu.createLabel(label);
			button.setTag(actionCodes[i]);
			button.setAlignment(3);
			buttons[i] = button;
		}
		for (int i = 0; i <= 0; i++) {
			buttons[i].childListener = actionHandler;
		}

		final Group buttonGroup = GameMenu.createContainer();
		buttonGroup.addChildren(buttons);
		contentGrid.placeCell(buttonGroup, 0, 1);

		addItem(contentGrid, "_snapshotpreviewcaption", 34, -14);
	}

	/**
	 * Static accessors that let ImageLoaderThread read the bytes and reach the preview widget.
	 */
	static byte[] getImageBytes(SnapshotScreen screen) {
		return screen.imageBytes;
	}

	static ImageWidget getPreviewImage(SnapshotScreen screen) {
		return screen.previewImage;
	}

	@Override
	public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
		switch (command) {
		case 8:
			close2(0);
			final SnapshotSource parent = parentScreen;
			new SnapshotSourceLauncher(parent);
			break;
		}
	}

	@Override
	public final void onShow(boolean show) {
		super.onShow(show);
		// The flag is set before the thread starts, so any later onShow call, whatever its
		// argument, starts no second loader.
		if (!loading) {
			loading = true;
			new ImageLoaderThread(this).start();
		}
	}

	@Override
	public final void applyValue(int value) {
	}

}
