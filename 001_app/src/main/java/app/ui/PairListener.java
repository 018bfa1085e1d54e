/*
 * Callback that receives one row index and one column index.
 */
package app.ui;

public interface PairListener {

    void onPair(int row, int col);

}
