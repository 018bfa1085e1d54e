/*
 * Registers itself with the gallery photo helper when constructed. When a photo arrives, it reads
 * the whole connection into memory, closes the stream and then the connection, and passes the
 * bytes to the source while holding the settings lock.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoHelper;
import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

/**
 * Starts a camera snapshot for the source. The capture comes through the photo helper; with no
 * handler class present nothing happens. The captured bytes go to source.uploadAvatar.
 */
public final class SnapshotSourceLauncher implements GalleryPhotoListener {
    private final SnapshotSource source;

    public SnapshotSourceLauncher(SnapshotSource source) {
        this.source = source;
        // Binding after source is assigned means a callback can never see a null source.
        GalleryPhotoHelper.bindListener(this);
    }

    @Override
    public final void onPhotoPicked(InputConnection connection) {
        try {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                final InputStream is = connection.openInputStream();
                try {
                    final byte[] buffer = new byte[0x40];
                    // The loop ends on -1 (end of stream) and also on a zero-length read. A
                    // 100-byte photo arrives as 64 bytes, then 36, then -1.
                    for (int n = is.read(buffer); n > 0; n = is.read(buffer)) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    is.close();
                }
            } finally {
                ((Connection) connection).close();
            }
            // Only the upload holds the SettingsStore lock; the reading and closing above happen
            // outside it.
            synchronized (SettingsStore.getLock()) {
                source.uploadAvatar(os.toByteArray());
            }
        } catch (Exception e) {
            // A failure in reading, closing or uploading is only logged, so no exception reaches
            // the photo helper and the photo is dropped.
            Shell.getLogger().error("snapshot - " + e);
        }
    }
}
