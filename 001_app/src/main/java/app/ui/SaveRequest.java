package app.ui;

/** Single pending property save request. */
public final class SaveRequest {
    /**
     * One queued write. SaveWorker passes these four fields to Settings2.writeRmsValue.
     */
    public String key;
    public String rmsName;
    public Object value;
    public String category;
}
