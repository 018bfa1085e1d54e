/*
 * Mutable holder for one avatar request, built through the package-private byte constructor.
 */
package app.ui;

final class AvatarRequest {
    AvatarDataListener listener;
    Long key;
    Integer width;
    Integer height;
    boolean pending;

    private AvatarRequest() {
    }

    AvatarRequest(byte unused) {
        this();
    }
}
