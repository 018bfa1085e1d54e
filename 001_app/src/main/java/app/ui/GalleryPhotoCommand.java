package app.ui;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Opens the gallery photo connection when the item's command fires.
 */
public final class GalleryPhotoCommand implements ItemCommandListener {
    private final GalleryPhotoListener listener;

    public GalleryPhotoCommand(final GalleryPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void commandAction(final Command command, final Item item) {
        InputConnection connection = null;
        try {
            // The connection class is loaded by name, so a missing class or failed instantiation
            // is only printed. In that case onPhotoPicked is never called.
            final Class connectionClass = Class.forName("com.valvoro.client.j2me.services.photo.android.GalleryPhotoInputConnection");
            connection = null;
            if (connectionClass != null) {
                connection = (InputConnection) connectionClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (connection != null)
            this.listener.onPhotoPicked(connection);
    }
}
