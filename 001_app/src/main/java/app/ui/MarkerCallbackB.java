package app.ui;

/**
 * A request callback that only needs the {@link Listener2} calls; it declares no methods.
 */
public interface MarkerCallbackB extends Listener2 {
}
