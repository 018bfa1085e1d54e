/*
 * Callback with two notifications: readiness, and a loaded Image.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public interface ImageListener {
    void onReady();

    void onImage(Image img);
}
