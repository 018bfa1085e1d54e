/*
 * Callback interface that hands one byte array to its implementer.
 */
package app.ui;

public interface ImageBytesListener extends Listener2 {
    void onBytes(byte[] bytes);
}
