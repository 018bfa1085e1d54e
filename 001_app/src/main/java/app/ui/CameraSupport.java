package app.ui;

/**
 * Whether a camera snapshot can be offered: the device reports video capture, and the photo
 * helper's handler class is present.
 */
public final class CameraSupport {

    public static boolean isAvailable() {
        return "true".equals(System.getProperty("supports.video.capture"));
    }

    public static boolean isReady() {
        try {
            return Class.forName("com.valvoro.client.j2me.services.photo.android.PhotoHandler") != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
