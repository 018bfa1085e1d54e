package app.ui;

public interface RecordCallback extends Listener2 {
    /**
     * Listener2 callback given the ObjectRef once a record has loaded.
     */
    void onRecordLoaded(ObjectRef response);
}
