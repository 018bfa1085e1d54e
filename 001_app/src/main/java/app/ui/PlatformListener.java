package app.ui;

/**
 * Platform-wide notices.
 */
public interface PlatformListener {

    void onPlatformCode(int code);

    void onPlatformStatus(int status);

    /** Nothing came from the server within the idle timeout; the connection is being closed. */
    void onIdle();

}
