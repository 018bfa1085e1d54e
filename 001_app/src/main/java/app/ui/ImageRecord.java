/*
 * Entry collected by the cleaner: store name, last access time and size in bytes.
 */
package app.ui;

final class ImageRecord {
	String path;

	long lastAccess;

	int size;
}
