package app.ui;

public interface ItemCallback extends Listener2 {
    /**
     * Listener2 callback given the ObjectRef once an item has loaded.
     */
    void onItemLoaded(ObjectRef response);
}
