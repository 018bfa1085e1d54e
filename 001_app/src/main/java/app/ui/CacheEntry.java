/*
 * Pairs a cached image with the time it was last stored or read.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class CacheEntry {
    Image image;
    long timestamp;

    public CacheEntry() {
    }
}
