/*
 * Turns captured snapshot bytes into a scaled preview inside a SnapshotDialog and shows it;
 * uploadAvatar feeds the same path. Null or empty data shows nothing.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class SnapshotCaptureListener implements SnapshotCallback, SnapshotSource {
    private final GameMenu host;

    SnapshotCaptureListener(GameMenu host) {
        this.host = host;
    }

    @Override
    public final void onSnapshotCaptured(byte[] data) {
        if (data != null && data.length > 0) {
            SnapshotDialog dialog = new SnapshotDialog(this);
            // The test# prints trace progress through decoding, scaling and dialog setup on the
            // console.
            System.out.println(new StringBuffer("test#1: ").append(data.length).toString());
            Image image = Image.createImage(data, 0, data.length);
            System.out.println("test#2");
            // The width is two thirds of the screen width, so a 240-pixel screen gives 160 pixels;
            // the height argument is passed as -1.
            ImageWidget item = new ImageWidget(ClipUtil.scaleImage(image, SettingsStore.getScreenWidth() * 2 / 3, -1));
            System.out.println("test#3");
            item.setAlignment(3);
            GameMenu.getSoftKeys(-14);
            dialog.addItem(item, "Snapshot", 545454548, -14);
            dialog.lockBoth();
            System.out.println("test#4");
            WindowManager.registerWindow(dialog, null);
            WindowManager.showWindow(dialog, false, WindowManager.defaultLevel, true);
        }
    }

    /** The launcher hands the captured bytes over under this name. */
    public final void uploadAvatar(byte[] payload) {
        onSnapshotCaptured(payload);
    }
}
