/*
 * Callback interface that passes one raw byte array to its implementer.
 */
package app.ui;

public interface RawBytesListener extends Listener2 {
    void onData(byte[] data);
}
