package app.ui;

/**
 * Listener2 callback that receives the whole ProductEntry array in one call.
 */
public interface ProductsCallback extends Listener2 {
    void onProductsReceived(ProductEntry[] products);
}
