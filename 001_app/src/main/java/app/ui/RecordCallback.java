package app.ui;

public interface RecordCallback extends Listener2 {
    /**
     * Listener2 callback given the Response once a record has loaded.
     */
    void onRecordLoaded(Response response);
}
