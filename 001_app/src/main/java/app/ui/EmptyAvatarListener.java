/*
 * Image listener whose two callbacks do nothing, for callers that must pass a listener but need no
 * reaction.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class EmptyAvatarListener implements ImageListener {
    public EmptyAvatarListener() {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onImage(Image image) {
    }
}
