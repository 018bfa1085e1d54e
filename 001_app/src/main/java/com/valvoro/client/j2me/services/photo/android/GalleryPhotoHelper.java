package com.valvoro.client.j2me.services.photo.android;

import javax.microedition.lcdui.Item;

import app.ui.GalleryPhotoCommand;

public class GalleryPhotoHelper {
	/**
	 * Does nothing when the handler class cannot be loaded. Otherwise the listener is wrapped in a
	 * GalleryPhotoCommand and set on the item.
	 */
	public static void bindListener(GalleryPhotoListener listener) {
		Item item = null;
		
		//the implementation is created by name; it stays null if the class cannot be loaded
		try {
			Class cl = Class.forName("com.valvoro.client.j2me.services.photo.android.PhotoHandler");
			if (cl != null) {
				item = (Item)(cl.newInstance());
			}
		} catch (Throwable x) {
			x.printStackTrace();
		}
		if (item != null) {
			item.setItemCommandListener(new GalleryPhotoCommand(listener));
			item.getLayout();
		}
	}
}
