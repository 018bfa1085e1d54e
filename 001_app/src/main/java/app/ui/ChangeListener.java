package app.ui;

/**
 * A listener that gets informed of any change.
 * When implemented by the application code, the method {@link #onChanged()}
 * is called, usually to inform of some change in the business logic.
 */
public interface ChangeListener {
   /**
    * Notifies listener that property or model has changed its state.
    */
    void onChanged();
}
