package app.ui;

public interface ItemsCallback extends Listener2 {
    /**
     * Listener2 callback given the response together with the loaded MoneyOperation array.
     */
    void onItemsLoaded(ObjectRef response, MoneyOperation[] items);
}
