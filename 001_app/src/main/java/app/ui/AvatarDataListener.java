/*
 * Callback interface that receives avatar info together with its raw bytes.
 */
package app.ui;

public interface AvatarDataListener extends Listener2 {
    void onResult(AvatarInfo session, byte[] data);
}
