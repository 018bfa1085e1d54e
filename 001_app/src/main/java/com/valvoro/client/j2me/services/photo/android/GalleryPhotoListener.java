package com.valvoro.client.j2me.services.photo.android;

import javax.microedition.io.InputConnection;

/**
 * Receives the photo picked from the gallery, as a connection to read it from.
 */
public interface GalleryPhotoListener {

	void onPhotoPicked(InputConnection connection);
}
