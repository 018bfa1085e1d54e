package app.ui;

/**
 * Base of the one-shot request callbacks a service keeps per class: onStart when the service
 * accepts the listener (the request goes out), onReject when it refuses it (report tells whether
 * the refusal should be shown, i.e. the service is active but a request of that class is pending).
 */
public interface Listener2 {

    void onStart(Class type);

    void onReject(Class type, boolean report);

}
