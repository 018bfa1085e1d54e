package app.ui;

/**
 * Listener2 callback that receives the whole Carrier array in one call.
 */
public interface ProductsCallback extends Listener2 {
    void onProductsReceived(Carrier[] products);
}
