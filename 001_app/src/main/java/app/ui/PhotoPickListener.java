package app.ui;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

/**
 * The app.ui name of GalleryPhotoListener: receives the picked photo through onPhotoPicked.
 */
public interface PhotoPickListener extends GalleryPhotoListener {
}
